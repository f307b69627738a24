package com.sysalor.quickart.ui.activity;

import android.view.View;

import com.sysalor.quickart.ui.activity.gallery.NativeSelectPictureActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Click listener for bottom sheets that passes the dialog and clicked view to one of three static
 * handlers, picked by a type fixed at construction.
 */
public final class BottomSheetClickListener implements View.OnClickListener {
    public final int type;
    public final BottomSheetDialog dialog;

    public BottomSheetClickListener(BottomSheetDialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 goes to NativeAiVideoFragment and 1 to cancel; any other value, such as 2 or -1,
        // reaches the confirm handler.
        switch (type) {
            case 0:
                NativeAiVideoFragment.showInspirationDetailClick(dialog, view);
                return;
            case 1:
                NativeSelectPictureActivity.onSheetCancelClick(dialog, view);
                return;
            default:
                NativeSelectPictureActivity.onSheetConfirmClick(dialog, view);
                return;
        }
    }
}
