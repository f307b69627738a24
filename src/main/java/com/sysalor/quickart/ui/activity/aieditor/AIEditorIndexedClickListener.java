/*
 * Click listener that carries an index alongside the activity and passes it, with the clicked
 * view, to the tab, item or image-area handler chosen by the action code.
 */
package com.sysalor.quickart.ui.activity.aieditor;

import android.view.View;

public final class AIEditorIndexedClickListener implements View.OnClickListener {
    public final int action;

    public final AIEditorActivity activity;

    /**
     * Passed unchanged to the handler; nothing here checks its range.
     */
    public final int index;

    public AIEditorIndexedClickListener(
            final AIEditorActivity activity,
            final int index,
            final int action
    ) {
        this.action = action;

        this.activity = activity;

        this.index = index;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 0:
                AIEditorActivity.onTabClick(this.activity, this.index, view);
                break;
            case 1:
                AIEditorActivity.onItemClick(this.activity, this.index, view);
                break;
            default:
                AIEditorActivity.onImageAreaClick(this.activity, this.index, view);
                break;
        }
    }
}
