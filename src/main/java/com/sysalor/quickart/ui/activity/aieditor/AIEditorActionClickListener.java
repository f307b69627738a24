/*
 * Click listener bound to one AIEditorActivity that turns action codes 0 to 8 into calls to the
 * matching static handler, passing the activity and the clicked view. Every other value, including
 * negatives, runs the create handler.
 */
package com.sysalor.quickart.ui.activity.aieditor;

import android.view.View;

public final class AIEditorActionClickListener implements View.OnClickListener {
    /**
     * This number is the only link between caller and handler, so renumbering a case silently
     * rewires listeners already created with that value.
     */
    public final int action;

    public final AIEditorActivity activity;

    public AIEditorActionClickListener(
            final AIEditorActivity activity,
            final int action
    ) {
        this.action = action;

        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 0:
                AIEditorActivity.onDoneClick(this.activity, view);
                break;
            case 1:
                AIEditorActivity.onVideoAreaClick(this.activity, view);
                break;
            case 2:
                AIEditorActivity.onSaveClick(this.activity, view);
                break;
            case 3:
                AIEditorActivity.onRetryClick(this.activity, view);
                break;
            case 4:
                AIEditorActivity.onSwitchModeClick(this.activity, view);
                break;
            case 5:
                AIEditorActivity.onTogglePlayClick(this.activity, view);
                break;
            case 6:
                AIEditorActivity.onTopBarClick(this.activity, view);
                break;
            case 7:
                AIEditorActivity.onPointsClick(this.activity, view);
                break;
            case 8:
                AIEditorActivity.onExportClick(this.activity, view);
                break;
            // The create handler has no case number; adding an action needs a new case, not reuse
            // of this fallback.
            default:
                AIEditorActivity.onCreateClick2(this.activity, view);
                break;
        }
    }
}
