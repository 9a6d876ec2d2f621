/*
 * A text view whose font is loaded from app assets at the path held in the sf_pro_regular string
 * resource. It is used for the progress dialog's status text. All three constructors store the
 * context and call initview.
 */
package com.selvodor.watchgallery.customecontrol.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.selvodor.watchgallery.R;

public class TextviewSFPRORegular extends AppCompatTextView {

    Typeface typeface;
    private Context context;

    public TextviewSFPRORegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initview(context);
    }

    public TextviewSFPRORegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initview(context);
    }

    public TextviewSFPRORegular(Context context) {
        super(context);
        this.context = context;
        initview(context);
    }

    private void initview(Context context) {
        // A new Typeface is built per instance; a missing asset makes createFromAsset throw, so
        // inflating the view fails.
        typeface = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.sf_pro_regular));
        super.setTypeface(typeface);
    }
}
