package com.sysalor.quickart.ui.activity;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Click listener with two untyped payload fields, cast by type before each call to a static
 * NativeAiVideoFragment handler.
 */
public final class NativeAiVideoClickListener implements View.OnClickListener {
    public final int type;
    public final Object first;
    public final Object second;

    public NativeAiVideoClickListener(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        // The payloads must match the type: 0 needs (fragment, View), 1 needs (Function1, String),
        // and any other value needs (fragment, Function0). A mismatch throws ClassCastException on
        // click.
        switch (type) {
            case 0:
                NativeAiVideoFragment.onViewCreatedClick((NativeAiVideoFragment) first, (View) second, view);
                return;
            case 1:
                NativeAiVideoFragment.onTagItemClick((Function1) first, (String) second, view);
                return;
            default:
                NativeAiVideoFragment.onConfirmActionClick((NativeAiVideoFragment) first, (Function0) second, view);
                return;
        }
    }
}
