/*
 * Back handler bound to one studio fragment, whose superclass is constructed with false.
 */
package com.sysalor.quickart.ui.activity;

import androidx.activity.q_2;

public final class StudioBackCallback extends q_2 {
    public final NativeStudioFragment fragment;

    public StudioBackCallback(final NativeStudioFragment fragment) {
        super(false);
        this.fragment = fragment;
    }

    // Back press leaves manage mode.
    @Override
    public final void a() {
        this.fragment.setManageMode(false);
    }
}
