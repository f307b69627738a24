/*
 * Click listener with two payload slots, target and extra, whose meaning changes with the action
 * code: the fragment and a view, a Function1 and a string, or the fragment and a Function0. Each
 * case casts both slots and passes them with the clicked view to a static handler in
 * NativeAiVideoFragment.
 */
package com.sysalor.quickart.ui.activity;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AiVideoClickListener implements View.OnClickListener {
    public final int action;

    public final Object target;

    public final Object extra;

    public AiVideoClickListener(
            final int action,
            final Object target,
            final Object extra
    ) {
        this.action = action;

        this.target = target;

        this.extra = extra;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 0:
                NativeAiVideoFragment.onRootLayoutClick(
                        (NativeAiVideoFragment) this.target,
                        (View) this.extra,
                        view
                );
                break;
            case 1:
                NativeAiVideoFragment.onPromptChipClick(
                        (Function1) this.target,
                        (String) this.extra,
                        view
                );
                break;
            // Every action other than 0 and 1 expects the fragment in target and a Function0 in
            // extra.
            default:
                NativeAiVideoFragment.onHistoryClick(
                        (NativeAiVideoFragment) this.target,
                        (Function0) this.extra,
                        view
                );
                break;
        }
    }
}
