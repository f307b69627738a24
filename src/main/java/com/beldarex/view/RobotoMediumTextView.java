/*
 * Applies the Roboto Medium font from the app's assets to an AppCompat text view. Each constructor
 * runs setup, which loads the font once into a static field and reuses it for every later
 * instance. Runtime failures are logged and leave the default typeface in place.
 */
package com.beldarex.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.beldarex.tool.EdLog;

/**
 * Custom typeface Textview
 */
public class RobotoMediumTextView extends AppCompatTextView {
    /**
     * Shared by all instances of this class, so the asset is read only once per process after the
     * first successful load.
     */
    private static Typeface fontFace = null;


    public RobotoMediumTextView(Context context) {
        super(context);
        setup(context);
    }

    public RobotoMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public RobotoMediumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    private void setup(Context context) {
        try {
            // If createFromAsset throws, the field stays null and the next instance tries the load
            // again.
            if (fontFace == null) {
                fontFace = Typeface.createFromAsset(context.getAssets(), "font/Roboto-Medium.ttf");
            }
            setTypeface(fontFace);
        } catch (RuntimeException rone) {
            EdLog.e("RobotoMediumTextView", rone.getMessage());
        }
    }
}
