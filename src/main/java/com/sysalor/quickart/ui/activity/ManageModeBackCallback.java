package com.sysalor.quickart.ui.activity;

import androidx.activity.OnBackPressedCallback;

/**
 * Back callback that turns off manage mode in the studio fragment.
 */
public final class ManageModeBackCallback extends OnBackPressedCallback {
    public final NativeStudioFragment fragment;

    public ManageModeBackCallback(NativeStudioFragment fragment) {
        // Starts disabled, so back presses pass through until something enables this callback.
        super(false);
        this.fragment = fragment;
    }

    @Override
    public final void handleOnBackPressed() {
        fragment.setManageMode(false);
    }
}
