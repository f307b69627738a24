/*
 * Touch listener that hands each touch event and its view to one of two NativeAiVideoFragment
 * handlers chosen by an action code. It returns that handler's result as the consumed flag the
 * view system reads.
 */
package com.sysalor.quickart.ui.activity;

import android.view.MotionEvent;
import android.view.View;

public final class AiVideoTouchListener implements View.OnTouchListener {
    public final int action;

    public final NativeAiVideoFragment fragment;

    public AiVideoTouchListener(
            final NativeAiVideoFragment fragment,
            final int action
    ) {
        this.action = action;

        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(
            final View view,
            final MotionEvent event
    ) {
        switch (this.action) {
            case 0:
                return NativeAiVideoFragment.onGenerateTouch(this.fragment, view, event);
            // Any action other than 0 reaches the prompt handler.
            default:
                return NativeAiVideoFragment.onPromptTouch(this.fragment, view, event);
        }
    }
}
