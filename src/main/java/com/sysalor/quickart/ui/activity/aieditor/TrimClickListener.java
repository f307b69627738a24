/*
 * Click listener for AIEditorTrimActivity. It forwards the activity and the clicked view to one of
 * three static handlers on that class, chosen by the type set at construction.
 */
package com.sysalor.quickart.ui.activity.aieditor;

import android.view.View;

public final class TrimClickListener implements View.OnClickListener {

    public final int type;
    public final com.sysalor.quickart.ui.activity.aieditor.AIEditorTrimActivity activity;

    public TrimClickListener(com.sysalor.quickart.ui.activity.aieditor.AIEditorTrimActivity AIEditorTrimActivity, int i) {
        this.type = i;
        this.activity = AIEditorTrimActivity;
    }

    @Override
    public final void onClick(android.view.View view) {
        // Type 0 calls forwardBackClick and type 1 calls forwardActionClick. Any other value, such
        // as 2, calls forwardTogglePlay.
        switch (this.type) {
            case 0:
                com.sysalor.quickart.ui.activity.aieditor.AIEditorTrimActivity.forwardBackClick(this.activity, view);
                return;
            case 1:
                com.sysalor.quickart.ui.activity.aieditor.AIEditorTrimActivity.forwardActionClick(this.activity, view);
                return;
            default:
                com.sysalor.quickart.ui.activity.aieditor.AIEditorTrimActivity.forwardTogglePlay(this.activity, view);
                return;
        }
    }
}
