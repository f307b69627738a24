/*
 * Routes a click on either of two guide buttons to a static handler on NativeGuideActivity, picked
 * by an action code fixed at construction.
 */
package com.sysalor.quickart.ui.activity.guide;

import android.view.View;

// 辅助类，统一处理两个按钮的点击事件
public final class GuideClickListener implements View.OnClickListener {
    public final NativeGuideActivity activity;
    public final int action; // 0: next, 1: skip

    public GuideClickListener(NativeGuideActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // Any code other than 0 goes to the skip handler, not only 1.
        if (action == 0) {
            NativeGuideActivity.onNextClick(activity, v);
        } else {
            NativeGuideActivity.onSkipClick(activity, v);
        }
    }
}
