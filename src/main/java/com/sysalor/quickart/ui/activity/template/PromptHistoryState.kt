package com.sysalor.quickart.ui.activity.template

/** Prompt box controls: the "n/500" counter and which of clear, record, undo and redo are enabled. */
data class PromptHistoryState(
    val counter: String,
    val canClear: Boolean,
    val canRecord: Boolean,
    val canUndo: Boolean,
    val canRedo: Boolean,
    val undoVisible: Boolean
)
