package com.sysalor.quickart.ui.activity;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Insets listener that stores which system-bar sides to pad and their base margins. On each
 * dispatch it passes these, with the view and insets, to BaseActivity.applySystemBarInsetsHandler
 * and returns that result.
 */
public final class WindowInsetsListener implements OnApplyWindowInsetsListener {
    public final boolean applyTop;
    public final int topMargin;
    public final boolean applyBottom;
    public final int bottomMargin;

    /**
     * The parameter order differs from the field order: both margins come first, then the flags.
     * Swapped int margins still compile.
     */
    public WindowInsetsListener(int topMargin, int bottomMargin, boolean applyTop, boolean applyBottom) {
        this.applyTop = applyTop;
        this.topMargin = topMargin;
        this.applyBottom = applyBottom;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return BaseActivity.applySystemBarInsetsHandler(applyTop, topMargin, applyBottom, bottomMargin, view, insets);
    }
}
