/*
 * Routes an activity result to one of two static handlers on AIEditorActivity, passing the stored
 * activity first, with the handler fixed by the type given at construction.
 */
package com.sysalor.quickart.ui.activity.aieditor;

public final class ActivityResultHandler implements androidx.activity.result.ActivityResultCallback {

    public final int type;
    public final com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity activity;

    public ActivityResultHandler(com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity AIEditorActivity, int i) {
        this.type = i;
        this.activity = AIEditorActivity;
    }

    @Override
    public void onActivityResult(Object activityResult) {
        // Only type 1 reaches handleVipSaleResult; any other value, such as 0, reaches
        // handleLaunchResult. The raw result is cast to ActivityResult, so any other object would
        // throw ClassCastException.
        switch (this.type) {
            case 1:
                com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity.handleVipSaleResult(this.activity, (androidx.activity.result.ActivityResult) activityResult);
                return;
            default:
                com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity.handleLaunchResult(this.activity, (androidx.activity.result.ActivityResult) activityResult);
                return;
        }
    }
}
