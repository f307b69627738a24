/*
 * Click listener for the studio fragment's controls. Action codes 0 to 5 pick the manage-mode,
 * delete, cancel, VIP button, VIP banner and reward task handlers, and any other code opens
 * settings.
 */
package com.sysalor.quickart.ui.activity;

import android.view.View;

public final class StudioClickListener implements View.OnClickListener {

    public final int action;
    public final NativeStudioFragment fragment;

    public StudioClickListener(NativeStudioFragment fragment, int action) {
        super();
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The codes are checked in order and only one branch runs; for example action 3 calls
        // onVipButtonClick and nothing else.
        if (this.action == 0) {
            NativeStudioFragment.onBackOrExitManageClick(fragment, view);
        } else if (this.action == 1) {
            NativeStudioFragment.onDeleteSelectedClick(fragment, view);
        } else if (this.action == 2) {
            NativeStudioFragment.onCancelManageClick(fragment, view);
        } else if (this.action == 3) {
            NativeStudioFragment.onVipButtonClick(fragment, view);
        } else if (this.action == 4) {
            NativeStudioFragment.onVipBannerClick(fragment, view);
        } else if (this.action == 5) {
            NativeStudioFragment.onRewardTaskClick(fragment, view);
        } else {
            NativeStudioFragment.onSettingsClick(fragment, view);
        }
    }
}
