/*
 * Click listener that passes a stored Function0 and the clicked view to one of two static history
 * handlers in NativeAiVideoFragment, chosen by an action code. The callback itself is not invoked
 * here but handed on.
 */
package com.sysalor.quickart.ui.activity;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class CallbackClickListener implements View.OnClickListener {
    public final int action;

    public final Function0 callback;

    public CallbackClickListener(
            final Function0 callback,
            final int action
    ) {
        this.action = action;

        this.callback = callback;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 0:
                NativeAiVideoFragment.invokeOpenHistoryClick(this.callback, view);
                break;
            default:
                NativeAiVideoFragment.onOpenHistoryClick(this.callback, view);
                break;
        }
    }
}
