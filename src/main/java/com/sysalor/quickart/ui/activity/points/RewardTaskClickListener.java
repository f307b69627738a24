/*
 * Holds an activity and an action code, and on click passes both the activity and the clicked view
 * to one of three static NativeRewardTaskActivity handlers.
 */
package com.sysalor.quickart.ui.activity.points;

import android.view.View;

/*
 * Forwards clicks to a NativeRewardTaskActivity handler chosen by action.
 */
public final class RewardTaskClickListener implements View.OnClickListener {
    public final NativeRewardTaskActivity activity;
    public final int action;

    public RewardTaskClickListener(NativeRewardTaskActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 goes to the more button and action 1 to the header back handler.
        switch (action) {
            case 0:
                NativeRewardTaskActivity.onMoreButtonClick(activity, view);
                return;
            case 1:
                NativeRewardTaskActivity.onHeaderBackClick(activity, view);
                return;
            // Every other value, negatives included, goes to the details header handler.
            default:
                NativeRewardTaskActivity.onDetailsHeaderClick(activity, view);
                return;
        }
    }
}
