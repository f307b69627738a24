/*
 * Extension functions for the template screen's prompt box: an undo/redo history of prompt texts,
 * the counter and undo, redo and clear buttons that reflect it, and a row of @Pic tag chips for
 * uploaded images. pushPromptHistory records a committed text and refreshes the controls,
 * setPromptText writes text back while flagging the change, and refreshPromptTags rebuilds the
 * chip row.
 */
package com.sysalor.quickart.ui.activity.template

import android.graphics.Color
import android.text.Editable
import android.text.Spanned
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.widget.RoundedTagSpan

// Re-applies tag spans to every prompt tag match; only element prompts get them.

internal fun NativeTemplateCreateActivity.isPromptEnabled(): Boolean {
    // Returns false, matching case-insensitively, for three platform types and for the fusion and
    // effect function types.
    return !platformType.equals("imagesgenerate", ignoreCase = true) &&
        !platformType.equals("changefacevideo", ignoreCase = true) &&
        !platformType.equals("videofaceswap", ignoreCase = true) &&
        !functionType.equals("fusion", ignoreCase = true) &&
        !functionType.equals("effect", ignoreCase = true)
}

internal fun NativeTemplateCreateActivity.commitPendingPrompt() {
    // A commit happens only while a prompt runnable is pending; pushPromptHistory then cancels it.
    pendingPromptRunnable ?: return
    pushPromptHistory(promptInput.text?.toString().orEmpty())
}

internal fun NativeTemplateCreateActivity.pushPromptHistory(text: String) {
    cancelPendingPrompt()
    // Empty text, and text equal to the entry at the current index, leave the history unchanged.
    if (text.isEmpty()) return
    if (promptHistory.getOrNull(promptHistoryIndex) == text) return
    // The history is seeded with an empty entry at index 0, so undoing the first real text can
    // return to an empty prompt.
    if (promptHistory.isEmpty()) {
        promptHistory.add("")
        promptHistoryIndex = 0
    }
    // Adding after an undo drops every entry past the current index, which clears the redo path.
    while (promptHistory.size > promptHistoryIndex + 1) {
        promptHistory.removeAt(promptHistory.lastIndex)
    }
    promptHistory.add(text)
    // The history is capped at 50 entries by dropping the oldest. For example, adding a 51st entry
    // removes index 0, and the index becomes 49.
    if (promptHistory.size > 50) {
        promptHistory.removeAt(0)
    }
    promptHistoryIndex = promptHistory.lastIndex
    updatePromptControls(text)
}

internal fun NativeTemplateCreateActivity.setPromptText(text: String, moveToEnd: Boolean) {
    // The flag is true only while setText runs, so code reacting to this change can tell it apart
    // from typing.
    isApplyingPromptHistory = true
    promptInput.setText(text)
    val textLength = promptInput.text?.length ?: 0
    promptInput.setSelection(if (moveToEnd) textLength else 0)
    isApplyingPromptHistory = false
}

internal fun NativeTemplateCreateActivity.updatePromptControls(text: String) {
    val state = NativeTemplateHelper.buildPromptState(
        historySize = promptHistory.size,
        historyIndex = promptHistoryIndex,
        text = text
    )
    val photoReferenceEnabled = functionType.equals("element", ignoreCase = true) &&
        isElementTagMode
    imagePaths.values.any { it.isNotBlank() }
    // The controls are hidden in element tag mode and while the history is empty.
    val showControls = !photoReferenceEnabled &&
        promptHistory.size > 0
    binding.tvPromptCount.text = state.counter
    binding.tvPromptCount.visibility = if (showControls) View.VISIBLE else View.GONE
    binding.btnClearPrompt.visibility = if (showControls) View.VISIBLE else View.GONE
    binding.btnUndoPrompt.visibility = if (showControls) View.VISIBLE else View.GONE
    binding.btnRedoPrompt.visibility = if (showControls) View.VISIBLE else View.GONE
    // The enabled state and the active or disabled icons both come from the same buildPromptState
    // result.
    binding.btnUndoPrompt.isEnabled = state.canUndo
    binding.btnRedoPrompt.isEnabled = state.canRedo
    binding.btnUndoPrompt.setImageResource(
        if (state.canUndo) R.drawable.ic_element_prompt_undo_active else R.drawable.ic_element_prompt_undo_disabled
    )
    binding.btnRedoPrompt.setImageResource(
        if (state.canRedo) R.drawable.ic_element_prompt_redo_active else R.drawable.ic_element_prompt_redo_disabled
    )
}

internal fun NativeTemplateCreateActivity.updateElementTagIcon() {
    binding.ivElementTag.setImageResource(
        if (isElementTagMode) R.drawable.ic_element_photo_reference else R.drawable.ic_element_tag
    )
}

internal fun NativeTemplateCreateActivity.refreshPromptTags() {
    val isElementFunction = functionType.equals("element", ignoreCase = true)
    val isTagMode = isElementTagMode
    hasAnyUploadedImage()
    val photoReferenceEnabled = isElementFunction && isTagMode
    // Chip visibility uses the same two conditions as the prompt controls: photo reference mode,
    // and otherwise a non-empty history.
    val mode = ElementPromptMode(
        photoReferenceEnabled,
        !photoReferenceEnabled && promptHistory.size > 0
    )
    val shouldShowTags = mode.showTagChips
    binding.promptTagScroll.visibility = if (shouldShowTags) View.VISIBLE else View.GONE
    // The container is cleared on every call, so repeated calls rebuild the row instead of
    // appending to it.
    binding.tagContainer.removeAllViews()
    if (shouldShowTags) {
        // Chips are made only for uploaded images with an index below itemCount, and the label is
        // 1-based, so index 0 gives @Pic1. The order counts only kept entries, so the first chip
        // gets no start margin.
        imagePaths.entries
            .filter { (index, _) -> index < itemCount && isUploaded(index) }
            .forEachIndexed { order, (index, _) ->
                val tagText = "@Pic${index + 1}"
                val tv = AppCompatTextView(this).apply {
                    text = tagText
                    gravity = android.view.Gravity.CENTER
                    textSize = 10f
                    typeface = resources.getFont(R.font.gotham_bold)
                    setTextColor(Color.WHITE)
                    includeFontPadding = false
                    setPadding(dpToPx(8), 0, dpToPx(8), 0)
                    setBackgroundResource(R.drawable.bg_template_tag)
                    // Tapping a chip animates it and shows a toast of the tip text followed by the
                    // tag.
                    setOnClickListener {
                        applyClickScale(it)
                        toast(getString(R.string.tip_powering_insert) + tagText)
                    }
                }
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dpToPx(20)).apply {
                    marginStart = if (order == 0) 0 else dpToPx(4)
                }
                binding.tagContainer.addView(tv, lp)
            }
    }
}
