/*
 * One click listener type shared by many main-screen views. Each instance is made with an action
 * code from 0 to 9 that picks the NativeMainActivity handler for the tabs, settings, task reward
 * or one of the search controls.
 */
package com.sysalor.quickart.ui.activity;

import android.view.View;

public final class MainActivityClickListener implements View.OnClickListener {

    public final int action;
    public final NativeMainActivity activity;

    public MainActivityClickListener(NativeMainActivity activity, int action) {
        super();
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Each case returns at once, so only the matching handler runs; for example action 4 calls
        // only onTaskRewardClick.
        switch (action) {
            case 0: {
                NativeMainActivity.onTemplateTabClick(activity, view);
                return;
            }
            case 1: {
                NativeMainActivity.onAiVideoTabClick(activity, view);
                return;
            }
            case 2: {
                NativeMainActivity.onStudioTabClick(activity, view);
                return;
            }
            case 3: {
                NativeMainActivity.onSettingsClick(activity, view);
                return;
            }
            case 4: {
                NativeMainActivity.onTaskRewardClick(activity, view);
                return;
            }
            case 5: {
                NativeMainActivity.onSearchHintClick(activity, view);
                return;
            }
            case 6: {
                NativeMainActivity.onSearchIconClick(activity, view);
                return;
            }
            case 7: {
                NativeMainActivity.onSearchBoxClick(activity, view);
                return;
            }
            case 8: {
                NativeMainActivity.onSearchClearClick(activity, view);
                return;
            }
            case 9: {
                NativeMainActivity.onSearchCancelClick(activity, view);
                return;
            }
        }
        // Reached by any code outside 0 to 9, such as 10 or -1, so back-to-top is the fallback
        // handler.
        NativeMainActivity.onBackToTopClick(activity, view);
    }
}
