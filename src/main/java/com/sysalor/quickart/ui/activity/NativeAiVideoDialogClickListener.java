package com.sysalor.quickart.ui.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener that hands its dialog and the clicked view to one of two static
 * NativeAiVideoFragment handlers, chosen by type.
 */
public final class NativeAiVideoDialogClickListener implements View.OnClickListener {
    public final int type;
    public final Dialog dialog;

    public NativeAiVideoDialogClickListener(Dialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 dismisses the model selector; every other value, not only 1, goes to
        // onDialogCloseClick.
        switch (type) {
            case 0:
                NativeAiVideoFragment.dismissModelSelectorTitle(dialog, view);
                return;
            default:
                NativeAiVideoFragment.onDialogCloseClick(dialog, view);
                return;
        }
    }
}
