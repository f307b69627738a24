package com.sysalor.quickart.ui.activity;

import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * Click listener that passes a Function0 callback and the clicked view to one of two static
 * NativeAiVideoFragment handlers.
 */
public final class NativeAiVideoFunctionClickListener implements View.OnClickListener {
    public final int type;
    public final Function0 callback;

    public NativeAiVideoFunctionClickListener(int type, Function0 callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 opens history; every other value, not only 1, runs the dismiss-action handler.
        switch (type) {
            case 0:
                NativeAiVideoFragment.onHistoryClick(callback, view);
                return;
            default:
                NativeAiVideoFragment.onDismissActionClick(callback, view);
                return;
        }
    }
}
