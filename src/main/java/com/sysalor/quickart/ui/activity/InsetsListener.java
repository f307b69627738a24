/*
 * Window insets listener that stores two paddings and two flags. On each insets pass it delegates
 * to BaseActivity.applySystemBarPadding with them plus the view and insets, and returns that
 * method's result.
 */
package com.sysalor.quickart.ui.activity;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final boolean isEdgeToEdge;

    public final int topPadding;

    public final boolean isImeVisible;

    public final int bottomPadding;

    /**
     * The constructor takes top then bottom padding, then the two flags, which differs from the
     * delegate's argument order. Because both ints and both booleans are interchangeable to the
     * compiler, swapped arguments are not caught.
     */
    public InsetsListener(
            final int topPadding,
            final int bottomPadding,
            final boolean isEdgeToEdge,
            final boolean isImeVisible
    ) {
        this.isEdgeToEdge = isEdgeToEdge;

        this.topPadding = topPadding;

        this.isImeVisible = isImeVisible;

        this.bottomPadding = bottomPadding;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(
            final View view,
            final WindowInsetsCompat insets
    ) {
        return BaseActivity.applySystemBarPadding(
                this.isEdgeToEdge,
                this.topPadding,
                this.isImeVisible,
                this.bottomPadding,
                view,
                insets
        );
    }
}
