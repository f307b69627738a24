package com.sysalor.quickart.ui.activity;

import android.animation.ValueAnimator;
import android.app.Dialog;

/**
 * Animator update listener that sends each frame, with its dialog and NativeAiVideoFragment, to
 * one of two static handlers picked by the type fixed at construction.
 */
public final class AnimatedDialogUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int type;
    public final Dialog dialog;
    public final NativeAiVideoFragment fragment;

    public AnimatedDialogUpdateListener(Dialog dialog, NativeAiVideoFragment fragment, int type) {
        this.type = type;
        this.dialog = dialog;
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // Only type 0 picks the close-animation handler; every other value, not just 1, goes to
        // onDialogAnimationUpdate.
        switch (type) {
            case 0:
                NativeAiVideoFragment$showInspirationListDialog$animateClose$1.a(dialog, fragment, animator);
                return;
            default:
                NativeAiVideoFragment.onDialogAnimationUpdate(dialog, fragment, animator);
                return;
        }
    }
}
