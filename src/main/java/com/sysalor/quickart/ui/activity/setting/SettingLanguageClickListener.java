/*
 * Click listener for the language setting header that sends a click to the activity's back handler
 * for code 0 and to its apply handler for any other code, passing the activity and the clicked
 * view.
 */
package com.sysalor.quickart.ui.activity.setting;

import android.view.View;

/** Setting language option click listener. */
public final class SettingLanguageClickListener implements View.OnClickListener {
    public final NativeLanguageSettingActivity activity;
    public final int actionType;

    public SettingLanguageClickListener(NativeLanguageSettingActivity activity, int actionType) {
        this.activity = activity;
        this.actionType = actionType;
    }

    @Override
    public final void onClick(View v) {
        switch (actionType) {
            case 0:
                NativeLanguageSettingActivity.onHeaderBackClick(activity, v);
                break;
            // Codes other than 0 all apply, so a new action needs its own case above this one.
            default:
                NativeLanguageSettingActivity.onHeaderApplyClick(activity, v);
                break;
        }
    }
}
