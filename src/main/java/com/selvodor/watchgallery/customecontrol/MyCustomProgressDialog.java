/*
 * A loading dialog that cannot be cancelled, with a transparent window and a status text. Text
 * passed to the constructor is stored and applied in onCreate once the progress layout is
 * inflated; updatetext changes it later.
 */
package com.selvodor.watchgallery.customecontrol;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.selvodor.watchgallery.R;
import com.selvodor.watchgallery.customecontrol.textview.TextviewSFPRORegular;

public class MyCustomProgressDialog extends ProgressDialog {
    private ImageView imgLogo;
    private ContentLoadingProgressBar progressBar;

    private String Loadstr = "";
    private Context c;
    TextviewSFPRORegular tv_data;

    public MyCustomProgressDialog(Context context) {
        super(context);
        // Clears the default dialog background so only the custom layout is drawn.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        this.c = context;
    }

    public MyCustomProgressDialog(Context context, String Loading) {
        super(context);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        this.c = context;
        this.Loadstr = Loading;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_progressview);
        // The back key and outside touches cannot close it; only dismiss does.
        setCancelable(false);
        tv_data = findViewById(R.id.tv_dataload);
        tv_data.setText(Loadstr);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Works only after onCreate has run, because tv_data is null until then; Loadstr is updated
     * too, so a recreated dialog shows the latest text.
     */
    public void updatetext(String str) {
        Loadstr = str;
        tv_data.setText(str);
    }

    @Override
    public void show() {
        try {
            // A second show on a visible dialog is skipped, and exceptions thrown by show are
            // printed, not passed on.
            if (!super.isShowing()) {
                super.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
