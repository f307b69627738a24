package com.sysalor.quickart.ui.activity;

import androidx.activity.OnBackPressedCallback;

/**
 * Back callback whose handler does nothing, so while it is enabled it consumes back presses.
 */
public final class NoOpBackCallback extends OnBackPressedCallback {
    @Override
    public final void handleOnBackPressed() {
        // 空实现
    }

    public NoOpBackCallback(boolean enabled) {
        super(enabled);
    }
}
