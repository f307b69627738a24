/*
 * Per-frame animator listener for the inspiration list dialog. Action 0 sends each frame to the
 * opening handler and any other action sends it to the closing handler, together with the dialog
 * and the fragment.
 */
package com.sysalor.quickart.ui.activity;

import android.animation.ValueAnimator;
import android.app.Dialog;

public final class InspirationAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final int action;
    public final Dialog dialog;
    public final NativeAiVideoFragment fragment;

    public InspirationAnimatorListener(Dialog dialog, NativeAiVideoFragment fragment, int action) {
        super();
        this.action = action;
        this.dialog = dialog;
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // Runs on every animation frame, so the chosen handler is called many times during one
        // animation.
        if (this.action == 0) {
            NativeAiVideoFragment$showInspirationListDialog$animateClose$1.openInspirationListDialog(dialog, fragment, animator);
        } else {
            NativeAiVideoFragment.closeInspirationListDialog(dialog, fragment, animator);
        }
    }
}
