package com.beldarex.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * TextView with the regular face, loaded once into a static field and shared by all instances.
 */
public class RobotoBoldButton extends AppCompatButton {
    private static Typeface fontFace = null;


    public RobotoBoldButton(Context context) {
        super(context);
        setup(context);
    }

    public RobotoBoldButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public RobotoBoldButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    private void setup(Context context) {
        try {
            // Only the first successful load reads the asset; a failed load leaves the field null,
            // so the next instance retries.
            if (fontFace == null) {
                fontFace = Typeface.createFromAsset(context.getAssets(), "font/Roboto-Bold.ttf");
            }
            setTypeface(fontFace);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
