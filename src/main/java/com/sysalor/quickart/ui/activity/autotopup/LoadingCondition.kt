package com.sysalor.quickart.ui.activity.autotopup

/**
 * Loop condition of the loading animation: keeps going while the layout is ready and the
 * current height is below the maximum.
 */
internal class LoadingCondition(
    private val dialog: NativeAutoTopUpDialog,
) : () -> Boolean {
    /**
     * Stops as soon as the layout is not ready or the height reaches the maximum.
     */
    override fun invoke(): Boolean = dialog.layoutReady && dialog.currentHeight < dialog.maxHeight
}
