/*
 * Click listener tied to one edit text and the editor activity. On each click it passes both, plus
 * the clicked view, to one of three static AIEditorActivity handlers, chosen by a stored type. One
 * constructor fixes the type, and the other takes it as its last argument.
 */
package com.sysalor.quickart.ui.activity.aieditor;

import android.view.View;

public final class TextFieldClickListener implements View.OnClickListener {

    public final int type;
    public final androidx.appcompat.widget.AppCompatEditText editText;
    public final com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity activity;

    /**
     * This two-argument form always selects type 2, which lands in the default branch and runs
     * onRefPicClick.
     */
    public TextFieldClickListener(androidx.appcompat.widget.AppCompatEditText appCompatEditText, com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity AIEditorActivity) {
        this.type = 2;
        this.editText = appCompatEditText;
        this.activity = AIEditorActivity;
    }

    /**
     * The argument order differs from the other constructor: activity, then edit text, then type.
     * Passing 0 or 1 reaches onPromptClick or onPromptFieldClick.
     */
    public TextFieldClickListener(com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity AIEditorActivity, androidx.appcompat.widget.AppCompatEditText appCompatEditText, int i) {
        this.type = i;
        this.activity = AIEditorActivity;
        this.editText = appCompatEditText;
    }

    @Override
    public final void onClick(android.view.View view) {
        // Types 0 and 1 are explicit; anything else runs onRefPicClick.
        switch (this.type) {
            case 0:
                com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity.onPromptClick(this.editText, this.activity, view);
                return;
            case 1:
                com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity.onPromptFieldClick(this.editText, this.activity, view);
                return;
            default:
                com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity.onRefPicClick(this.editText, this.activity, view);
                return;
        }
    }
}
