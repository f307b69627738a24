/*
 * Base class for bottom dialogs whose root view slides in and out while the window dim fades.
 * Subclasses call attachRoot, which registers the root, parks it below the screen and sets the dim
 * to zero. show() then posts the slide-up to that root. dismiss() fades the dim to 0 and slides
 * the root down over 200 ms when animateDismiss is set and the window is still usable. Otherwise
 * it falls back to dismissSafely.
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
import com.sysalor.quickart.ui.activity.vip.DispatchRunnable
import com.sysalor.quickart.utils.findActivity

/**
 * 浮层 Dialog 统一基类，内部已做好以下安全处理：
 * 1. show()：前置检查 isDestroyed / isFinishing，包裹 try-catch
 * 2. dismiss()：isAttachedToWindow() 兜底检查，不满足动画条件时退回 super.dismiss()
 */
@Suppress("DEPRECATION")
abstract class DimDialog(context: Context) : Dialog(context) {

    var rootView: View? = null
    /**
     * Target dim level. The dismiss animation fades from this value down to 0.
     */
    var dimAmount = 0.5f
    var dimAnimator: ValueAnimator? = null
    /**
     * Set when the dismiss animation starts, so any later dismiss() call goes straight to
     * dismissSafely instead of restarting the animation.
     */
    var dismissing = false
    var animateDismiss = false
    /** Set by the root's slide-up (DispatchRunnable kind 3) so it runs once per dialog. */
    var isDismissAnimating = false

    // ---- 公共API：show/dismiss 安全包装 ----

    override fun show() {
        val ctx = context
        val act = ctx.findActivity()
        // 第一层：提前拦截，Activity 已销毁直接返回
        if (act != null && (act.isFinishing || act.isDestroyed)) return
        // 第二层：转调 super.show()，内部异常不影响调用方
        try {
            super.show()
        } catch (e: Exception) {
            return
        }
        val root = rootView ?: return
        // Posted so it runs after layout, once the root has a height. It is skipped when
        // attachRoot was never called.
        root.post(DispatchRunnable(3, this, root))
    }

    /**
     * dismiss 安全版本，带兜底检查；条件满足时执行下滑与遮罩渐隐动画。
     */
    override fun dismiss() {
        val root = rootView
        // Dismisses at once when the dialog is already dismissing, has no root, is not showing,
        // has animation off, or has a root not yet laid out.
        if (dismissing || root == null || !isShowing || !animateDismiss || root.height <= 0) {
            dismissSafely()
            return
        }
        val ctx = context
        val act = ctx.findActivity()
        if (act != null && (act.isFinishing || act.isDestroyed)) {
            dismissSafely()
            return
        }
        val decorView = window?.peekDecorView()
        if (decorView != null && !decorView.isAttachedToWindow) {
            dismissSafely()
            return
        }
        dismissing = true
        // Cancels any running dim animator, so two animators never write the dim at the same time.
        dimAnimator?.cancel()
        dimAnimator = ValueAnimator.ofFloat(dimAmount, 0f).apply {
            duration = 200
            addUpdateListener(DimAnimatorListener(this@DimDialog, 0))
            start()
        }
        // Slides the root down by its own height. For example, a 900px root ends at translationY
        // 900, just below its resting place.
        root.animate()
            .translationY(root.height.toFloat())
            .setInterpolator(AccelerateInterpolator())
            .setDuration(200)
            .withEndAction(ActionRunnable(this, 1))
            .start()
    }

    /**
     * 设置根 View 与遮罩度，并将根 View 移到屏幕底部之外。
     */
    fun attachRoot(dim: Float, root: View) {
        rootView = root
        dimAmount = dim

        window?.let { win ->
            win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            win.setGravity(Gravity.BOTTOM)
            win.setWindowAnimations(0)
            win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val lp = win.attributes
            // The dim starts at 0 so the show animation can raise it. FLAG_DIM_BEHIND is needed
            // for dimAmount to have any effect.
            lp.dimAmount = 0f
            win.attributes = lp
        }

        // Moves the root a full screen height down, so it starts hidden before it slides up.
        root.translationY = context.resources.displayMetrics.heightPixels.toFloat()
    }

    fun dismissSafely() {
        try {
            // Calls Dialog's own dismiss, bypassing the animated dismiss() in this class.
            super.dismiss()
        } catch (_: IllegalArgumentException) {
            // 窗口尚未 attach 或已被移除
        }
    }

    fun applyDimAmount(amount: Float) {
        val win = window ?: return
        val decorView = win.peekDecorView() ?: return
        // Skips updates once the window is detached, for example late animator frames after close.
        // runCatching drops any error raised while setting the attributes.
        if (!decorView.isAttachedToWindow) return
        runCatching {
            val lp = win.attributes
            lp.dimAmount = amount
            win.attributes = lp
        }
    }
}
