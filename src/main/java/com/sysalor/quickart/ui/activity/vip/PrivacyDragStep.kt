/*
 * Applies each drag step to the dialog, truncating the float step toward zero before adding it to
 * the current height.
 */
package com.sysalor.quickart.ui.activity.vip

internal class PrivacyDragStep(
    private val dialog: NativeVipRetainDialog,
) : (Float) -> Unit {
    override fun invoke(step: Float) {
        dialog.updatePrivacyHeight(dialog.currentHeight + step.toInt())
    }
}
