package com.sysalor.quickart.ui.activity.studio

/** One share button of the preview sheet: its icon, its label and what a tap on it does. */
internal class DismissDialogClickListener(
    val iconRes: Int,
    val label: String,
    private val action: () -> Unit,
) {
    fun onClick() = action()
}
