/*
 * Closes the inspiration sheet by fading the dialog dim from dimMax to zero while sliding the
 * sheet down by its height, both over 200 ms, then dismissing the dialog. The closing flag and the
 * dim animator live in Ref objects shared with the caller.
 */
package com.sysalor.quickart.ui.activity

import android.animation.ValueAnimator
import android.app.Dialog
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import kotlin.jvm.internal.Ref

private class ShowInspirationListDialogAnimateClose(
    private val closing: Ref.BooleanRef,
    private val dimAnimator: Ref.ObjectRef<ValueAnimator?>,
    private val dimMax: Float,
    private val root: FrameLayout,
    private val sheetHeightPx: Int,
    private val dialog: Dialog,
    private val fragment: NativeAiVideoFragment
) : () -> Unit {
    override fun invoke() {
        // The flag is set before anything starts and is never reset here, so repeated calls run
        // only one close.
        if (closing.element) return
        closing.element = true
        // Any running dim animator is cancelled first, so only one animator sets the dim.
        dimAnimator.element?.cancel()
        dimAnimator.element = ValueAnimator.ofFloat(dimMax, 0f).apply {
            duration = 200L
            addUpdateListener { showInspirationListDialogSetDim(dialog, fragment, it.animatedValue as Float) }
            start()
        }
        // Sliding down by sheetHeightPx moves the sheet a full sheet height from where it rests.
        root.animate()
            .translationY(sheetHeightPx.toFloat())
            .setDuration(200L)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction {
                // The dim animator is stopped and its ref cleared before dismissing, so nothing
                // keeps changing the dim of a dismissed dialog.
                dimAnimator.element?.cancel()
                dimAnimator.element = null
                dialog.dismiss()
            }
            .start()
    }
}
