/*
 * Forwards each update's animated value, cast to Float, to the activity's translateSlideViews.
 */
package com.sysalor.quickart.ui.activity.template

import android.animation.ValueAnimator

class SlideGuideAnimatorListener(
    private val activity: NativeTemplateCreateActivity,
    private val property: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (property) {
            // The cast fails with ClassCastException unless the animator produces Float values,
            // such as one made with ValueAnimator.ofFloat.
            0 -> activity.translateSlideViews(animation.animatedValue as Float)
            else -> activity.translateSlideViews(animation.animatedValue as Float)
        }
    }
}
