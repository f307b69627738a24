/*
 * Moves the history cursor back one step and shows the entry just before it.
 */
package com.sysalor.quickart.ui.activity.aivideo

class StepBackAction(private val sheet: NativeAiVideoContinuationBottomSheet) : () -> Unit {
    override fun invoke() = with(sheet) {
        if (history.isEmpty()) return@with
        // From cursor 2 it drops to 1 and shows history[0]; from 1 it drops to 0 and the prompt
        // clears.
        if (historyIndex >= 1) historyIndex--
        setPrompt(if (historyIndex >= 1) history[historyIndex - 1] else "")
    }
}
