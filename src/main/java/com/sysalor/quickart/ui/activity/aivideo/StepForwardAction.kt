/*
 * Shows the history entry at the cursor and then advances it, stopping past the last entry.
 */
package com.sysalor.quickart.ui.activity.aivideo

class StepForwardAction(private val sheet: NativeAiVideoContinuationBottomSheet) : () -> Unit {
    override fun invoke() = with(sheet) {
        if (history.isNotEmpty() && historyIndex < history.size) setPrompt(history[historyIndex++])
    }
}
