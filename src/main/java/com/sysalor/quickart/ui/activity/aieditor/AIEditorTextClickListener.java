/*
 * Click listener tying an AIEditorActivity to a prompt edit field. It sends each click, with both
 * objects and the view, to the undo, redo or clear prompt handler chosen by the action code.
 */
package com.sysalor.quickart.ui.activity.aieditor;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public final class AIEditorTextClickListener implements View.OnClickListener {
    public final int action;

    public final AIEditorActivity activity;

    public final AppCompatEditText editText;

    public AIEditorTextClickListener(
            final AIEditorActivity activity,
            final AppCompatEditText text,
            final int action
    ) {
        this.action = action;

        this.activity = activity;

        this.editText = text;
    }

    /**
     * Shorthand that fixes action 2, so this listener always clears the prompt. Its parameters
     * come edit field first, the reverse of the three-argument constructor.
     */
    public AIEditorTextClickListener(
            final AppCompatEditText editText,
            final AIEditorActivity activity
    ) {
        this.action = 2;

        this.editText = editText;

        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 0:
                AIEditorActivity.onUndoPromptClick(
                        this.editText,
                        this.activity,
                        view
                );
                break;
            case 1:
                AIEditorActivity.onRedoPromptClick(
                        this.editText,
                        this.activity,
                        view
                );
                break;
            // Action 2 and any value outside 0 and 1 clear the prompt.
            default:
                AIEditorActivity.onClearPromptClick(
                        this.editText,
                        this.activity,
                        view
                );
                break;
        }
    }
}
