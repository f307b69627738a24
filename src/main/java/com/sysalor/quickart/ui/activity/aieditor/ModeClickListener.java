/*
 * Click listener for one image slot. It stores the activity, the slot index and a type, and
 * forwards each click to one static AIEditorActivity handler together with that index and the
 * clicked view.
 */
package com.sysalor.quickart.ui.activity.aieditor;

import android.view.View;

public final class ModeClickListener implements View.OnClickListener {

    public final int type;
    public final com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity activity;
    public final int index;

    /**
     * The index comes before the type here, so swapping the two arguments silently picks the wrong
     * slot or handler.
     */
    public ModeClickListener(com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity AIEditorActivity, int index, int type) {
        this.type = type;
        this.activity = AIEditorActivity;
        this.index = index;
    }

    @Override
    public final void onClick(android.view.View view) {
        // Type 0 calls onImageSlotClick and type 1 calls onImageSlotReplace. Any other value, such
        // as 2, calls onImageSlotDelete.
        switch (this.type) {
            case 0:
                com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity.onImageSlotClick(this.activity, this.index, view);
                return;
            case 1:
                com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity.onImageSlotReplace(this.activity, this.index, view);
                return;
            default:
                com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity.onImageSlotDelete(this.activity, this.index, view);
                return;
        }
    }
}
