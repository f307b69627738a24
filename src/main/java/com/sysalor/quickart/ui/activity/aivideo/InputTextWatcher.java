/*
 * Watches the continuation sheet's text field; only afterTextChanged does any work. After each
 * change it resizes the text and refreshes the sheet's count view, its history buttons and its
 * send button.
 */
package com.sysalor.quickart.ui.activity.aivideo;

public final class InputTextWatcher implements android.text.TextWatcher {
    public final android.widget.EditText editText;
    public final com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoContinuationBottomSheet sheet;

    public InputTextWatcher(android.widget.EditText editText, com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoContinuationBottomSheet AiVideoContinuationSheet) {
        this.editText = editText;
        this.sheet = AiVideoContinuationSheet;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(android.text.Editable editable) {
        // Empty or null text shows at 14 sp and any text at 13 sp, since setTextSize(float) takes
        // scaled pixels.
        float textSize = (editable == null || editable.length() == 0) ? 14f : 13f;
        this.editText.setTextSize(textSize);
        // While the sheet's updatingText flag is set, the change is not added to history; only the
        // views refresh.
        if (this.sheet.updatingText) {
            this.sheet.updateCountView();
            this.sheet.updateHistoryButtons();
            this.sheet.updateSendButton();
            return;
        }
        // A null editable is recorded in history as an empty string.
        String obj = editable != null ? editable.toString() : null;
        this.sheet.addToHistory(obj == null ? "" : obj);
        this.sheet.updateCountView();
        this.sheet.updateHistoryButtons();
        this.sheet.updateSendButton();
    }
}
