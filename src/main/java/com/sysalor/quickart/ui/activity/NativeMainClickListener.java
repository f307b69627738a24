package com.sysalor.quickart.ui.activity;

import android.view.View;

/**
 * Click listener for NativeMainActivity that routes the activity and clicked view to one of six
 * static handlers, chosen by the type fixed at construction.
 */
public final class NativeMainClickListener implements View.OnClickListener {
    public final int type;
    public final NativeMainActivity activity;

    public NativeMainClickListener(NativeMainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 4 pick reward tasks and the four tabs; any other code, such as 5 or -1, opens
        // the VIP entry.
        switch (type) {
            case 0:
                NativeMainActivity.onRewardTaskClick(activity, view);
                return;
            case 1:
                NativeMainActivity.onHomeTabClick(activity, view);
                return;
            case 2:
                NativeMainActivity.onCreateTabClick(activity, view);
                return;
            case 3:
                NativeMainActivity.onStudioTabClick(activity, view);
                return;
            case 4:
                NativeMainActivity.onMineTabClick(activity, view);
                return;
            default:
                NativeMainActivity.onVipEntryClick(activity, view);
                return;
        }
    }
}
