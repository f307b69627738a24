/*
 * Sends a click to one of two static handlers on the legacy create activity, passing the stored
 * activity and tag along with the clicked view.
 */
package com.sysalor.quickart.ui.activity.template;

import android.view.View;

public final class ActivityClickListener implements View.OnClickListener {

    public final LegacyNativeTemplateCreateActivity activity;
    public final int mode;
    public final String tag;

    public ActivityClickListener(LegacyNativeTemplateCreateActivity activity, int mode, String tag) {
        this.mode = mode;
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public final void onClick(View view) {
        // Only mode 0 reaches the tag handler; every other mode value, not just 1, goes to the
        // ratio handler.
        switch (this.mode) {
            case 0:
                LegacyNativeTemplateCreateActivity.onTagClick(this.activity, this.tag, view);
                return;
            default:
                LegacyNativeTemplateCreateActivity.onRatioClicked(this.activity, this.tag, view);
        }
    }
}
