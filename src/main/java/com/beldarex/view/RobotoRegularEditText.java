/*
 * Applies the Roboto Regular font from the app's assets to an AppCompat edit field. Each
 * constructor runs setup after the superclass has been built, and setup loads the font again for
 * every instance.
 */
package com.beldarex.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.beldarex.tool.EdLog;

/**
 * Custom typeface EditText view
 */
public class RobotoRegularEditText extends AppCompatEditText {
    public RobotoRegularEditText(Context context) {
        super(context);
        setup(context);
    }

    public RobotoRegularEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public RobotoRegularEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    private void setup(Context context) {
        try {
            Typeface fontFace = Typeface.createFromAsset(context.getAssets(), "font/Roboto-Regular.ttf");
            setTypeface(fontFace);
        } catch (RuntimeException rone) {
            EdLog.e("RobotoRegularEditText", rone.getMessage());
        }
    }
}
