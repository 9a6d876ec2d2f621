/*
 * A text view whose font is loaded from app assets at the path named by the sf_pro_bold string
 * resource. All three constructors, including those used when inflating from XML, store the
 * context and call initview.
 */
package com.selvodor.watchgallery.customecontrol.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.selvodor.watchgallery.R;

public class TextviewSFPROBold extends AppCompatTextView {

    Typeface typeface;
    private Context context;

    public TextviewSFPROBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initview(context);
    }

    public TextviewSFPROBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initview(context);
    }

    public TextviewSFPROBold(Context context) {
        super(context);
        this.context = context;
        initview(context);
    }

    private void initview(Context context) {
        // Each instance builds its own Typeface from the asset; a missing asset makes
        // createFromAsset throw, so the view cannot be created.
        typeface = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.sf_pro_bold));
        super.setTypeface(typeface);
    }
}
