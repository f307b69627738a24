/*
 * Holds an activity and an action code and passes the activity and clicked view to one of two
 * static NativeSettingActivity handlers.
 */
package com.sysalor.quickart.ui.activity.setting;

import android.view.View;

/*
 * Forwards clicks to a NativeSettingActivity handler chosen by action.
 */
public final class SettingActivityClickListener implements View.OnClickListener {
    public final NativeSettingActivity activity;
    public final int action;

    public SettingActivityClickListener(NativeSettingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                NativeSettingActivity.onHeaderBackClick(activity, view);
                return;
            // Any action other than 0 goes to the device row handler.
            default:
                NativeSettingActivity.onDeviceRowClick(activity, view);
                return;
        }
    }
}
