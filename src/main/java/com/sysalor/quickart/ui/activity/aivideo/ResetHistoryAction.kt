/*
 * Empties the sheet's prompt history, rewinds its cursor to zero and clears the prompt.
 */
package com.sysalor.quickart.ui.activity.aivideo

class ResetHistoryAction(private val sheet: NativeAiVideoContinuationBottomSheet) : () -> Unit {
    override fun invoke() = with(sheet) {
        history.clear(); historyIndex = 0; setPrompt("")
    }
}
