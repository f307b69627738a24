/*
 * Bottom-sheet style dialog base that slides its content view in from below and, when allowed,
 * fades the dim and slides the content out before the real dismissal. A subclass calls setupWindow
 * with its root view before show: that stores the view, sets the window dim to 0 and moves the
 * view below the screen. show then posts an ActionRunnable to that view. dismiss either drops the
 * dialog at once through dismissNow, or runs a 200 ms fade and slide whose end action is a
 * FinishRunnable that clears animator and calls dismissNow.
 */
package com.sysalor.quickart.ui.dialog

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import com.sysalor.quickart.ui.activity.template.ActionRunnable
import com.sysalor.quickart.utils.findActivity

abstract class BaseDialog(context: Context) : Dialog(context) {
    /**
     * Only setupWindow sets this; while it is null, show posts no runnable and dismiss goes
     * straight to dismissNow.
     */
    @set:JvmName("setContentRootView")
    var contentView: View? = null
    /**
     * Target dim that the dismiss fade starts from, while the window itself starts at 0.
     */
    var dimAmount: Float = 0.5f
    var animator: ValueAnimator? = null
    var dismissing = false
    var animateDismiss = false
    /** Set once the content's slide-in starts (ActionRunnable kind 5), so it runs once. */
    var enterAnimationStarted = false

    fun dismissNow() {
        // Any IllegalArgumentException from the platform dismiss is swallowed, so this can be
        // called again after the window is already gone.
        try {
            super.dismiss()
        } catch (_: IllegalArgumentException) {
        }
    }

    fun applyDimAmount(value: Float) {
        val target = window ?: return
        val decorView = target.peekDecorView() ?: return
        // This runs on every frame of the dismiss dim animator, which can outlive the window, so a
        // detached decor gets no attribute write.
        if (!decorView.isAttachedToWindow) {
            return
        }
        runCatching {
            target.attributes = target.attributes.apply {
                dimAmount = value
            }
        }
    }

    fun setupWindow(dimAmount: Float, root: View) {
        contentView = root
        this.dimAmount = dimAmount
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(0)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            attributes = attributes.apply {
                this.dimAmount = 0f
            }
        }
        // Start off-screen below; the content slides in once shown
        root.translationY = context.resources.displayMetrics.heightPixels.toFloat()
    }

    override fun show() {
        val activity = context.findActivity()
        if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
            return
        }
        try {
            super.show()
        } catch (_: Exception) {
            return
        }
        val content = contentView ?: return
        content.post(ActionRunnable(5, this@BaseDialog, content))
    }

    override fun dismiss() {
        val content = contentView
        // Any of these means no slide is possible or wanted: a second call during the animation,
        // no content, not showing, animation turned off, or content not yet laid out.
        if (dismissing || content == null || !isShowing || !animateDismiss || content.height <= 0) {
            dismissNow()
            return
        }
        val activity = context.findActivity()
        val activityGone = activity != null && (activity.isFinishing || activity.isDestroyed)
        // A null window or decor gives null, not false, so it does not count as gone.
        val windowGone = window?.peekDecorView()?.isAttachedToWindow == false
        if (activityGone || windowGone) {
            dismissNow()
            return
        }
        // Fade out the dim and slide the content down, then dismiss for real
        dismissing = true
        animator?.cancel()
        animator = ValueAnimator.ofFloat(dimAmount, 0f).apply {
            duration = 200L
            addUpdateListener { animation ->
                applyDimAmount(animation.animatedValue as Float)
            }
            start()
        }
        // The slide distance is the content's own height: content 800 px tall ends at translationY
        // 800, fully below its resting place at the bottom.
        content.animate()
            .translationY(content.height.toFloat())
            .setDuration(200L)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction(FinishRunnable(this@BaseDialog, 1))
            .start()
    }
}
