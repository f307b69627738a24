/*
 * A show listener that holds a bottom sheet dialog and an activity and hands them on to
 * NativeSettingActivity when the dialog appears.
 */
package com.sysalor.quickart.ui.activity.setting;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class SettingDialogShowListener implements DialogInterface.OnShowListener {
    public final NativeSettingActivity activity;
    public final BottomSheetDialog dialog;

    public SettingDialogShowListener(NativeSettingActivity activity, BottomSheetDialog bottomSheetDialog) {
        this.dialog = bottomSheetDialog;
        this.activity = activity;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // The argument order is the stored dialog, then the activity, then the DialogInterface
        // from the show event.
        NativeSettingActivity.onDisclaimerDialogShow(this.dialog, this.activity, dialogInterface);
    }
}
