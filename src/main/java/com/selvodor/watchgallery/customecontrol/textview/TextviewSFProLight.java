/*
 * A text view whose font is loaded from app assets at the path held in the sf_pro_light string
 * resource. All three constructors, including those used for XML inflation, store the context and
 * call initview.
 */
package com.selvodor.watchgallery.customecontrol.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.selvodor.watchgallery.R;

public class TextviewSFProLight extends AppCompatTextView {
    Typeface typeface;
    private Context context;

    public TextviewSFProLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initview(context);
    }

    public TextviewSFProLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initview(context);
    }

    public TextviewSFProLight(Context context) {
        super(context);
        this.context = context;
        initview(context);
    }

    private void initview(Context context) {
        // A new Typeface is created for each instance; a missing asset makes createFromAsset
        // throw, so construction fails.
        typeface = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.sf_pro_light));
        super.setTypeface(typeface);
    }
}
