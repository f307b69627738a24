/*
 * Back callback with an empty handler; the enabled flag passed to the constructor decides whether
 * back presses reach it.
 */
package com.sysalor.quickart.ui.activity;

import androidx.activity.OnBackPressedCallback;

public final class EmptyBackCallback extends OnBackPressedCallback {
    public EmptyBackCallback(final boolean enabled) {
        super(enabled);
    }

    @Override
    public final void handleOnBackPressed() {
        // Block built-in back.
    }
}
