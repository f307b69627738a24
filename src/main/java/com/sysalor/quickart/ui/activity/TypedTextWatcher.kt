/*
 * One TextWatcher serves several screens: the mode fixed at construction decides which class the
 * listener is cast to and which callbacks do work. Mode 1 saves the prompt before an edit and
 * records an undo entry after it. Modes 0, 2 and 3 copy text on each change. Modes 4 and 5
 * schedule prompt history and refresh tag spans and controls after each change. Any other mode
 * enables the feedback submit button only for non-blank text.
 */
package com.sysalor.quickart.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity
import com.sysalor.quickart.ui.activity.report.NativeReportActivity
import com.sysalor.quickart.ui.activity.report.NativeReportBottomSheet
import com.sysalor.quickart.ui.activity.template.LegacyNativeTemplateCreateActivity
import com.sysalor.quickart.ui.activity.template.NativeTemplateCreateActivity
import com.sysalor.quickart.ui.activity.template.applyPromptTagSpans
import com.sysalor.quickart.ui.activity.template.cancelPendingPrompt
import com.sysalor.quickart.ui.activity.template.pushPromptHistory
import com.sysalor.quickart.ui.activity.template.updateGenerateButtonState
import com.sysalor.quickart.ui.activity.template.updatePromptControls
import com.sysalor.quickart.ui.dialog.FeedbackDialog

// mode 决定 listener 的实际类型及处理方式
class TypedTextWatcher(
    private val listener: View.OnCreateContextMenuListener,
    private val mode: Int
) : TextWatcher {
    /**
     * Only mode 1 acts here, saving the text as it was before the edit unless recording is
     * suppressed; afterTextChanged compares against this value.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        when (mode) {
            1 -> if (!(listener as AIEditorActivity).suppressPromptRecord) {
                (listener as AIEditorActivity).promptBeforeText = s?.toString().orEmpty()
            }
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (mode) {
            0 -> {
                val text = s?.toString().orEmpty()
                val fragment = listener as NativeAiVideoFragment
                val binding = fragment.binding
                fragment.renderPromptCount(text.length)
                // Without a binding the selection falls back to the text end, so text "abc" is
                // recorded with selection 3 to 3.
                val selectionStart = binding?.etPrompt?.selectionStart ?: text.length
                val selectionEnd = binding?.etPrompt?.selectionEnd ?: text.length
                fragment.recordPromptSnapshot(text, selectionStart, selectionEnd)
            }

            2 -> {
                (listener as NativeReportActivity).inputReason = s?.toString().orEmpty()
            }

            3 -> {
                (listener as NativeReportBottomSheet).inputText = s?.toString().orEmpty()
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        when (mode) {
            0 -> Unit

            1 -> {
                val activity = listener as AIEditorActivity
                val editable = s ?: return
                // An undo entry is pushed only when the text really differs from the saved
                // before-text, so setting the same value again adds nothing.
                if (!activity.suppressPromptRecord && activity.promptBeforeText != editable.toString()) {
                    activity.vm.recordUndo(activity.promptBeforeText)
                }
                // Highlighting and the create button are refreshed even when recording is
                // suppressed.
                activity.applyHighlightAndCount(editable)
                activity.updateCreateButtonState()
            }

            4 -> {
                val legacy = listener as LegacyNativeTemplateCreateActivity
                val rawText = s?.toString().orEmpty()
                // While a history entry is being applied, scheduling is skipped so that restoring
                // an entry does not push it back onto the history.
                if (!legacy.isApplyingPromptHistory) {
                    legacy.schedulePromptHistory(rawText)
                }
                s?.let { legacy.applyPromptTagSpans(it) }
                legacy.renderPromptTools(rawText)
                legacy.updateGenerateState()
            }

            2 -> Unit
            3 -> Unit

            5 -> {
                val native = listener as NativeTemplateCreateActivity
                val rawText = s?.toString().orEmpty()
                if (!native.isApplyingPromptHistory) {
                    // This is a debounce: the earlier pending push is cancelled and a new one is
                    // posted 500 ms later. The new push captures rawText from this call, so a
                    // burst of typing records only its final text.
                    native.cancelPendingPrompt()
                    native.pendingPromptRunnable = Runnable {
                        native.pushPromptHistory(rawText)
                    }.apply {
                        native.promptInput.postDelayed(this, 500)
                    }
                }
                s?.let { native.applyPromptTagSpans(it) }
                native.updatePromptControls(rawText)
                native.updateGenerateButtonState()
            }

            else -> (listener as FeedbackDialog).setSubmitEnabled(!s.isNullOrBlank())
        }
    }
}
