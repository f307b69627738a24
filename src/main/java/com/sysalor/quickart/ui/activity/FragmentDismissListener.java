/*
 * Dismiss listener for a video fragment's dialogs that routes by action code: 0 goes to the
 * history handler, 1 to the detail dialog handler, and any other value to the inspiration list
 * handler.
 */
package com.sysalor.quickart.ui.activity;

import android.content.DialogInterface;

public final class FragmentDismissListener implements DialogInterface.OnDismissListener {

    public final int action;
    public final NativeAiVideoFragment fragment;

    public FragmentDismissListener(NativeAiVideoFragment fragment, int action) {
        super();
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The fragment and the dialog are passed unchanged to whichever handler is chosen.
        if (this.action == 0) {
            NativeAiVideoFragment$initActions$openHistory$1.showVoiceInterface(fragment, dialog);
        } else if (this.action == 1) {
            NativeAiVideoFragment.onDetailDialogDismiss(fragment, dialog);
        } else {
            NativeAiVideoFragment.onInspirationListDismissed(fragment, dialog);
        }
    }
}
