/*
 * Lets a TextView's font be loaded from an asset path, such as the paths in Global.fontsPath, and
 * applied with a given style.
 */
package com.dalletia.sole.custom_view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that takes its font from the app's assets.
 */
public class TypefaceTextView extends TextView {

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call loads a new Typeface from the assets before applying it.
     */
    public void setTypeface(Context context, String assetPath, int style) {
        setTypeface(Typeface.createFromAsset(context.getAssets(), assetPath), style);
    }
}
