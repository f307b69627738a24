/*
 * Animator listener that hides the activity's slide guide once an animation ends; start, cancel
 * and repeat events are ignored.
 */
package com.sysalor.quickart.ui.activity.template

import android.animation.Animator

class TemplateAnimatorListener(
    private val activity: NativeTemplateCreateActivity,
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        activity.hideSlideGuide()
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
