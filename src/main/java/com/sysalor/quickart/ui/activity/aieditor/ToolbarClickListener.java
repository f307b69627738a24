/*
 * Click listener that turns a type number, fixed at construction, into a call on one of ten static
 * AIEditorActivity handlers, passing the activity and the clicked view. The type alone selects the
 * action, so each distinct action needs its own instance. A wrong number does not fail; it
 * silently runs a different handler.
 */
package com.sysalor.quickart.ui.activity.aieditor;

import android.view.View;

public final class ToolbarClickListener implements View.OnClickListener {

    public final int type;
    public final com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity activity;

    public ToolbarClickListener(com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity AIEditorActivity, int i) {
        this.type = i;
        this.activity = AIEditorActivity;
    }

    @Override
    public final void onClick(android.view.View view) {
        // Every case returns at once, so exactly one handler runs per click.
        switch (this.type) {
            case 0:
                com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity.onImageAreaClick(this.activity, view);
                return;
            case 1:
                com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity.onVideoAreaClick(this.activity, view);
                return;
            case 2:
                com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity.onOptionClick(this.activity, view);
                return;
            case 3:
                com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity.onVideoCropClick(this.activity, view);
                return;
            case 4:
                com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity.onActionClick(this.activity, view);
                return;
            case 5:
                com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity.onVideoReplaceClick(this.activity, view);
                return;
            case 6:
                com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity.onEntryClick(this.activity, view);
                return;
            case 7:
                com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity.onTopBarClick(this.activity, view);
                return;
            case 8:
                com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity.onControlClick(this.activity, view);
                return;
            // Any type outside 0 to 8, such as 9 or -1, falls through to here and runs
            // handleCreateClick, so an unmatched number still runs this handler instead of doing
            // nothing.
            default:
                com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity.handleCreateClick(this.activity, view);
                return;
        }
    }
}
