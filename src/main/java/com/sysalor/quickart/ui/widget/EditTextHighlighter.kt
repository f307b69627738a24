/*
 * Keeps one highlight span, one deferred action and a remembered text on an EditText, and tears
 * them all down together. reset() removes any queued reset runnable from the main-thread handler,
 * strips the highlight span and drops the action and ranges. It scrolls to the end only when the
 * field still holds the remembered text, then forgets that text. flushPending() does nothing
 * unless an action is pending; otherwise it resets first and only then runs the saved action, so
 * the action sees cleared state.
 */
package com.sysalor.quickart.ui.widget

import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import kotlin.math.max

class EditTextHighlighter(
    editText: AppCompatEditText
) {
    private val editText: EditText = editText
    private val handler = Handler(Looper.getMainLooper())
    private val resetTask = Runnable { reset() }
    private var pending = false
    private var highlightSpan: ForegroundColorSpan? = null
    private var pendingRanges: List<IntRange> = emptyList()
    private var spanIndex = 0
    private var lastText: String = ""

    // Scrolls so that the line holding the character before offset sits at the bottom of the view.
    fun scrollToBottom(offset: Int) {
        val layout = editText.layout ?: return
        val height = editText.height - editText.compoundPaddingTop - editText.compoundPaddingBottom
        if (height <= 0) return
        val lastLine = 
            layout.getLineForOffset(
                (offset - 1).coerceIn(
                    0,
                    layout.text.length
                )
            )
        // The view is pinned to the top when content is shorter than it. Example: a line bottom of
        // 500 px with 300 px of inner height gives scrollY 200; a line bottom of 200 px gives
        // -100, clamped to 0.
        val scrollY = max(layout.getLineBottom(lastLine) - height, 0)
        if (scrollY != editText.scrollY) {
            editText.scrollTo(0, scrollY)
        }
    }

    fun flushPending() {
        if (!pending) return
        // Captured before reset(), because reset() sets pendingAction to null.
        val action = pendingAction
        reset()
        action?.invoke()
    }

    private var lastChangeTime = 0L
    private var pendingAction: (() -> Unit)? = null

    fun clearHighlight() {
        val span = highlightSpan
        if (span != null) {
            (editText.text as? Spannable)?.let { spannable ->
                runCatching {
                    // If removal throws, the failure is swallowed and highlightSpan is still
                    // cleared below.
                    spannable.removeSpan(span)
                }
            }
        }
        highlightSpan = null
    }

    fun reset() {
        handler.removeCallbacks(resetTask)
        clearHighlight()
        pending = false
        pendingAction = null
        val currentText = editText.text?.toString().orEmpty()
        // lastText is emptied right after this check, so a second reset() scrolls only when the
        // field itself is empty.
        if (currentText == lastText) {
            scrollToBottom(lastText.length)
        }
        lastText = ""
        pendingRanges = emptyList()
        spanIndex = 0
    }
}
