/*
 * Extension functions on NativeTemplateCreateActivity manage the prompt input through the
 * activity's promptInput, binding views and mode fields. Rounded tag spans are drawn over prompt
 * tag matches only when functionType is "element". A row of "@PicN" chips is rebuilt for uploaded
 * images, and tapping a chip inserts its label at the cursor. Prompt text can be set
 * programmatically while isApplyingPromptHistory is raised, and a runnable posted to promptInput
 * can be cancelled.
 */
package com.sysalor.quickart.ui.activity.template

import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.widget.RoundedTagSpan

internal fun NativeTemplateCreateActivity.applyPromptTagSpans(editable: Editable) {
    // Old spans are removed first so repeated calls never stack spans; this also clears them when
    // functionType is not "element".
    editable.getSpans(0, editable.length, RoundedTagSpan::class.java).forEach { editable.removeSpan(it) }
    if (!functionType.equals("element", ignoreCase = true)) return
    val density = resources.displayMetrics.density
    val typeface = resources.getFont(R.font.poppins_regular)
    // range.last is inclusive, so the span end is last + 1; a match over 3..7 gets span [3, 8).
    promptTagRegex.findAll(editable).forEach {
        editable.setSpan(
            RoundedTagSpan(density, typeface),
            it.range.first,
            it.range.last + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}

internal fun NativeTemplateCreateActivity.cancelPendingPrompt() {
    // Clearing the field after removing callbacks makes a second call a no-op.
    pendingPromptRunnable?.let { promptInput.removeCallbacks(it) }
    pendingPromptRunnable = null
}

internal fun NativeTemplateCreateActivity.updatePromptTags() {
    val isElementMode = functionType.equals("element", ignoreCase = true)
    val tagMode = isElementTagMode
    hasAnyUploadedImage()
    val historySize = promptHistory.size
    val elementTagMode = isElementMode && tagMode
    val tagModes = ElementPromptMode(elementTagMode, !elementTagMode && historySize > 0)
    binding.promptTagScroll.isVisible = tagModes.showTagChips
    // Chips are rebuilt from scratch on each call and cleared even when the row is hidden.
    binding.promptTagContainer.removeAllViews()
    if (!binding.promptTagScroll.isVisible) return

    // Only keys below itemCount that are uploaded get a chip; labels are 1-based, so key 0 becomes
    // "@Pic1", and index counts kept chips, so the first chip gets no start margin.
    imagePaths.entries.filter { it.key < itemCount && isUploaded(it.key) }
        .forEachIndexed { index, entry ->
            val label = "@Pic${entry.key + 1}"
            val tag = AppCompatTextView(this).apply {
                text = label
                gravity = Gravity.CENTER
                textSize = 10f
                typeface = resources.getFont(R.font.poppins_semibold)
                setTextColor(Color.WHITE)
                includeFontPadding = false
                setPadding(dpToPx(8), 0, dpToPx(8), 0)
                setBackgroundResource(R.drawable.bg_elem_tag)
                setOnClickListener { insertPromptTag(label) }
            }
            binding.promptTagContainer.addView(
                tag,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    dpToPx(20),
                ).apply {
                    marginStart = if (index == 0) 0 else dpToPx(4)
                }
            )
        }
}

internal fun NativeTemplateCreateActivity.setPromptTextAndSelect(text: String, atEnd: Boolean) {
    // The flag stays true for the whole setText call, so anything reading it during the text
    // change sees true.
    isApplyingPromptHistory = true
    promptInput.setText(text)
    val length = promptInput.text?.length ?: 0
    promptInput.setSelection(if (atEnd) length else 0)
    isApplyingPromptHistory = false
}

internal fun NativeTemplateCreateActivity.supportsPromptTags(): Boolean {
    // Returns true unless either type matches an excluded value, ignoring case.
    return !platformType.equals("imagesgenerate", ignoreCase = true) &&
        !platformType.equals("changefacevideo", ignoreCase = true) &&
        !platformType.equals("videofaceswap", ignoreCase = true) &&
        !functionType.equals("fusion", ignoreCase = true) &&
        !functionType.equals("effect", ignoreCase = true)
}


internal fun NativeTemplateCreateActivity.insertPromptTag(tag: String) {
    val editable = promptInput.text ?: return
    // A negative selection falls back to 0, and an end before start collapses to a plain insertion
    // at start.
    val start = promptInput.selectionStart.takeIf { it >= 0 } ?: 0
    val end = promptInput.selectionEnd.takeIf { it >= start } ?: start
    // Add a leading space only when the tag would touch a preceding non-space character.
    val prefix = if (start > 0 && editable.getOrNull(start - 1)?.isWhitespace() == false) " " else ""
    // Any selected text is replaced and a trailing space is always added; with "a" before the
    // cursor, "@Pic1" yields "a @Pic1 ".
    editable.replace(start, end, "$prefix$tag ")
}
