/*
 * Closes the inspiration list dialog with a 200 ms animation. The window dim fades from dimMax to
 * zero while the sheet slides down by its own height. The dialog is dismissed when the slide ends.
 * The closing flag and the dim animator live in Ref holders shared with the caller.
 */
package com.sysalor.quickart.ui.activity

import android.animation.ValueAnimator
import android.app.Dialog
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import kotlin.jvm.internal.Ref

@Suppress("UnusedReceiverParameter")
private fun NativeAiVideoFragment.showInspirationListDialogSetDim(
    dialog: Dialog,
    e: Float
) {
    dialog.window?.setDimAmount(e)
}

// Fades the dim out and slides the sheet down before dismissing; runs only once.
private fun NativeAiVideoFragment.showInspirationListDialogAnimateClose(
    closing: Ref.BooleanRef,
    dimAnimator: Ref.ObjectRef<ValueAnimator?>,
    dimMax: Float,
    root: FrameLayout,
    sheetHeightPx: Int,
    dialog: Dialog
) {
    if (closing.element) return
    closing.element = true
    // A running dim animator is cancelled first so that two animators never set the dim at once.
    dimAnimator.element?.cancel()
    dimAnimator.element = ValueAnimator.ofFloat(dimMax, 0f).apply {
        duration = 200L
        addUpdateListener { showInspirationListDialogSetDim(dialog, it.animatedValue as Float) }
        start()
    }
    root.animate()
        .translationY(sheetHeightPx.toFloat())
        .setDuration(200L)
        .setInterpolator(AccelerateInterpolator())
        .withEndAction {
            // Clearing the shared ref stops any dim updates and drops the animator before the
            // dialog closes.
            dimAnimator.element?.cancel()
            dimAnimator.element = null
            dialog.dismiss()
        }
        .start()
}
