/*
 * A text view whose font is loaded from app assets at the path held in the sf_pro_regular_italik
 * string resource. All three constructors, including the XML inflation ones, store the context and
 * then call initview.
 */
package com.selvodor.watchgallery.customecontrol.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.selvodor.watchgallery.R;

public class TextviewSFPRORegularItalic extends AppCompatTextView {

    Typeface typeface;
    private Context context;

    public TextviewSFPRORegularItalic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initview(context);
    }

    public TextviewSFPRORegularItalic(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initview(context);
    }

    public TextviewSFPRORegularItalic(Context context) {
        super(context);
        this.context = context;
        initview(context);
    }

    private void initview(Context context) {
        // Every instance builds its own Typeface from the asset; if the asset is missing,
        // createFromAsset throws and the view is not created.
        typeface = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.sf_pro_regular_italik));
        super.setTypeface(typeface);
    }
}
