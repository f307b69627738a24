/*
 * Holds a Function0 callback and an action code, and passes the callback and clicked view on to
 * one of three static NativeSettingActivity handlers.
 */
package com.sysalor.quickart.ui.activity.setting;

import android.view.View;

import kotlin.jvm.functions.Function0;

/*
 * Forwards clicks with a callback to a NativeSettingActivity handler chosen by action.
 */
public final class SettingCallbackClickListener implements View.OnClickListener {
    public final Function0 callback;
    public final int action;

    public SettingCallbackClickListener(Function0 callback, int action) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // The callback is not invoked here and is handed on unchanged.
        switch (action) {
            case 0:
                NativeSettingActivity.onMenuRowClick(callback, view);
                return;
            case 1:
                NativeSettingActivity.onGradientButtonClick(callback, view);
                return;
            // Every action other than 0 or 1 goes to the social icon handler.
            default:
                NativeSettingActivity.onSocialIconClick(callback, view);
                return;
        }
    }
}
