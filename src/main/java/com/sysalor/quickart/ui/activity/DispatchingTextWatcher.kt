/*
 * One TextWatcher shared by several screens, where the integer kind picks which class target is
 * cast to and what each callback updates. The target must be the class its kind expects, or the
 * cast throws ClassCastException on the first matching callback. Kinds 2 and 7 pair
 * beforeTextChanged with afterTextChanged to keep the prior text for undo. Kinds 0, 3 and 4 act in
 * onTextChanged, and the rest act in afterTextChanged, where any kind outside 0 to 7 is treated as
 * a TextInputDialog.
 */
package com.sysalor.quickart.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity
import com.sysalor.quickart.ui.activity.report.NativeReportActivity
import com.sysalor.quickart.ui.activity.report.NativeReportBottomSheet
import com.sysalor.quickart.ui.activity.template.ActionRunnable
import com.sysalor.quickart.ui.activity.template.LegacyNativeTemplateCreateActivity
import com.sysalor.quickart.ui.activity.template.NativeTemplateCreateActivity
import com.sysalor.quickart.ui.activity.template.cancelPendingPrompt
import com.sysalor.quickart.ui.activity.template.applyPromptTagSpans
import com.sysalor.quickart.ui.activity.template.updateGenerateButton
import com.sysalor.quickart.ui.activity.template.updatePromptControls
import com.sysalor.quickart.ui.activity.videoextend.VideoExtendActivity
import com.sysalor.quickart.ui.dialog.TextInputDialog

/** 按 [kind] 把输入框的文本变化分派给 [target] 对应的页面处理。 */
class DispatchingTextWatcher(val target: View.OnCreateContextMenuListener, val kind: Int) : TextWatcher {
    /**
     * The pre-edit text is kept in promptBeforeText unless suppressPromptRecord is set, and
     * afterTextChanged compares the new text against it.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        when (kind) {
            2 -> (target as AIEditorActivity).let { if (!it.suppressPromptRecord) it.promptBeforeText = s?.toString() ?: "" }
            7 -> (target as VideoExtendActivity).let { if (!it.suppressPromptRecord) it.promptBeforeText = s?.toString() ?: "" }
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (kind) {
            0 -> (target as NativeAiVideoFragment).let {
                // When the typewriter controller reports pending output and snapshots are not
                // suppressed, flushPending runs before the count and snapshot are taken.
                if (!it.suppressPromptSnapshot && it.typewriterController?.pending == true) it.typewriterController?.flushPending()
                val text = s?.toString() ?: ""
                it.renderPromptCount(text.length)
                // The selection falls back to the text end when the binding or field is null, for
                // example 12 and 12 for a 12-character prompt.
                it.recordPromptSnapshot(
                    text,
                    it.binding?.etPrompt?.selectionStart ?: text.length,
                    it.binding?.etPrompt?.selectionEnd ?: text.length
                )
            }
            3 -> (target as NativeReportActivity).inputReason = s?.toString() ?: ""
            4 -> (target as NativeReportBottomSheet).inputText = s?.toString() ?: ""
        }
    }

    override fun afterTextChanged(s: Editable?) {
        when (kind) {
            // These kinds do their work in onTextChanged and are listed here only to keep them out
            // of the else branch.
            0, 3, 4 -> {}
            1 -> (target as NativeMainActivity).let {
                val hasText = !s.isNullOrEmpty()
                it.binding.ivSearchClear.visibility = if (it.isTemplateSearchMode && hasText) View.VISIBLE else View.GONE
                if (it.isTemplateSearchMode) it.templateFragment.onSearchKeywordChanged(s?.toString() ?: "")
            }
            // A prompt entry is recorded only when the text actually differs from
            // promptBeforeText, but the count is refreshed on every change.
            7 -> if (s != null) (target as VideoExtendActivity).let { if (!it.suppressPromptRecord && it.promptBeforeText != s.toString()) it.vm.recordPrompt(it.promptBeforeText); it.applyCount(s) }
            // Kind 2 follows the same rule through recordUndo, and also refreshes highlighting and
            // the create button state.
            2 -> if (s != null) (target as AIEditorActivity).let { if (!it.suppressPromptRecord && it.promptBeforeText != s.toString()) it.vm.recordUndo(it.promptBeforeText); it.applyHighlightAndCount(s); it.updateCreateButtonState() }
            6 -> {
                // The history step is skipped while isApplyingPromptHistory is set, but tag spans,
                // prompt controls and the generate button are still updated on every change.
                val text = s?.toString().orEmpty()

                (target as NativeTemplateCreateActivity).let {
                    // 输入停止 500ms 后再记录提示词历史
                    if (!it.isApplyingPromptHistory) {
                        it.cancelPendingPrompt()
                        val runnable = ActionRunnable(1, it, text)
                        it.pendingPromptRunnable = runnable
                        it.promptInput.postDelayed(runnable, 500)
                    }

                    s?.let { editable -> it.applyPromptTagSpans(editable) }
                    it.updatePromptControls(text); it.updateGenerateButton()
                }
            }
            // Kind 5 mirrors kind 6 but hands the delayed history record to schedulePromptHistory.
            // The else branch below enables confirm only when the text is non-null and has a
            // non-whitespace character.
            5 -> { val text = s?.toString().orEmpty(); (target as LegacyNativeTemplateCreateActivity).let { if (!it.isApplyingPromptHistory) it.schedulePromptHistory(text); s?.let { ed -> it.applyPromptTagSpans(ed) }; it.renderPromptTools(text); it.updateGenerateState() } }
            else -> (target as TextInputDialog).setConfirmEnabled(!(s == null || s.isBlank()))
        }
    }

}
