/*
 * Activity result callback that casts each result to ActivityResult and hands it to
 * AIEditorActivity. Action 1 goes to the VIP sale handler; any other action goes to the points
 * purchase handler.
 */
package com.sysalor.quickart.ui.activity.aieditor;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class AIEditorResultCallback implements ActivityResultCallback {
    public final int action;

    public final AIEditorActivity activity;

    public AIEditorResultCallback(
            final AIEditorActivity activity,
            final int action
    ) {
        this.action = action;

        this.activity = activity;
    }

    @Override
    public void onActivityResult(final Object result) {
        switch (this.action) {
            case 1:
                AIEditorActivity.onVipSaleResult(
                        this.activity,
                        (ActivityResult) result
                );
                break;
            // Action 0 has no case of its own and, like any value but 1, reaches the points
            // handler.
            default:
                AIEditorActivity.onPointsPurchaseResult(
                        this.activity,
                        (ActivityResult) result
                );
                break;
        }
    }
}
