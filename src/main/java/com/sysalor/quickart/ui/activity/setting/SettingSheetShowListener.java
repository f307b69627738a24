/*
 * Show listener that, once the bottom sheet appears, passes the sheet, the setting activity and
 * the shown dialog to the activity's disclaimer handler.
 */
package com.sysalor.quickart.ui.activity.setting;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/** Shared helper for Setting screen. */
public final class SettingSheetShowListener implements DialogInterface.OnShowListener {
    public final BottomSheetDialog sheet;
    public final NativeSettingActivity activity;

    public SettingSheetShowListener(NativeSettingActivity a, BottomSheetDialog s) {
        this.sheet = s;
        this.activity = a;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // Hands over both the stored sheet and the dialog argument, which the handler receives as
        // separate values.
        NativeSettingActivity.onDisclaimerDialogShow(sheet, activity, dialog);
    }
}
