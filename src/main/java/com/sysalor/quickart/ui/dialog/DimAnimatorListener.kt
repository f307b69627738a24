/*
 * Passes each animated Float from a ValueAnimator to the dialog's applyDimAmount, updating the
 * window dim frame by frame for either kind.
 */
package com.sysalor.quickart.ui.dialog

import android.animation.ValueAnimator

class DimAnimatorListener(
    private val dialog: DimDialog,
    private val kind: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> dialog.applyDimAmount(animation.animatedValue as Float)
            else -> dialog.applyDimAmount(animation.animatedValue as Float)
        }
    }
}
