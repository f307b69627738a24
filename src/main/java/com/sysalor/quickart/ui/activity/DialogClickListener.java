/*
 * Click listener holding one Dialog that forwards each click to one of two NativeAiVideoFragment
 * handlers, chosen by an action code, passing the dialog and the clicked view.
 */
package com.sysalor.quickart.ui.activity;

import android.app.Dialog;
import android.view.View;

public final class DialogClickListener implements View.OnClickListener {
    public final int action;

    public final Dialog dialog;

    public DialogClickListener(
            final Dialog dialog,
            final int action
    ) {
        this.action = action;

        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 0:
                NativeAiVideoFragment.dismissDialog(this.dialog, view);
                break;
            // Any action other than 0 lands here.
            default:
                NativeAiVideoFragment.onModelOverlayDismissClick(this.dialog, view);
                break;
        }
    }
}
