/*
 * Runnable that forwards run() to one of four static handlers chosen by a type code, casting the
 * stored target to the type that handler expects. A target of the wrong type fails with
 * ClassCastException only when run() executes.
 */
package com.sysalor.quickart.ui.activity;

import android.widget.ImageView;

public final class ActivityRunnable implements Runnable {
    public final int type;

    public final Object target;

    public ActivityRunnable(
            final Object target,
            final int type
    ) {
        this.type = type;

        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                BaseActivity.recreateIfAlive((BaseActivity) this.target);
                break;
            case 1:
                NativeMainActivity.hideBackToTopView((ImageView) this.target);
                break;
            case 2:
                NativeStudioFragment.runAppBarIdleCheck((NativeStudioFragment) this.target);
                break;
            // Any type other than 0, 1 or 2 lands here and treats the target as a
            // NormalWebViewActivity.
            default:
                NormalWebViewActivity.notifyPermissionResult((NormalWebViewActivity) this.target);
                break;
        }
    }
}
