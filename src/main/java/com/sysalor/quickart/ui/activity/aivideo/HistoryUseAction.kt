/*
 * Passes the chosen entry's text to the sheet's onUse callback, then dismisses the sheet.
 */
package com.sysalor.quickart.ui.activity.aivideo

import history.TextHistory

internal class HistoryUseAction(private val sheet: NativeAiVideoHistorySheet) : (TextHistory) -> Unit {
    override fun invoke(entry: TextHistory) {
        sheet.onUse(entry.content)
        sheet.dismiss()
    }
}
