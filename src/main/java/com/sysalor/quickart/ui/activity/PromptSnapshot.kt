/*
 * Immutable value holding prompt text plus selection start and end offsets, compared field by
 * field.
 */
package com.sysalor.quickart.ui.activity

data class PromptSnapshot(
    val text: String,
    val selectionStart: Int,
    val selectionEnd: Int
)
