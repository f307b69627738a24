package com.sysalor.quickart.ui.activity.autotopup

/** Grows the bottom sheet by the given increment. */
internal class HeightIncrementCallback(
    private val dialog: NativeAutoTopUpDialog,
) : (Float) -> Unit {
    override fun invoke(incrementHeight: Float) {
        // The float increment is truncated toward zero, so an increment of 2.9 grows the height by
        // 2.
        dialog.updateBottomHeight(dialog.currentHeight + incrementHeight.toInt())
    }
}
