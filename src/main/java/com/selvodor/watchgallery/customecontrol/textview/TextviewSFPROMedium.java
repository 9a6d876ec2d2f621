/*
 * A text view whose font is loaded from app assets at the path held in the sf_pro_medium string
 * resource. All three constructors, including those the layout inflater calls, store the context
 * and then call initview.
 */
package com.selvodor.watchgallery.customecontrol.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.selvodor.watchgallery.R;

public class TextviewSFPROMedium extends AppCompatTextView {

    Typeface typeface;
    private Context context;

    public TextviewSFPROMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initview(context);
    }

    public TextviewSFPROMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initview(context);
    }

    public TextviewSFPROMedium(Context context) {
        super(context);
        this.context = context;
        initview(context);
    }

    private void initview(Context context) {
        // A new Typeface is created for every instance; if the asset is missing, createFromAsset
        // throws and construction fails.
        typeface = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.sf_pro_medium));
        super.setTypeface(typeface);
    }
}
