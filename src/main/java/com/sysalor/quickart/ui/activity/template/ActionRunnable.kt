/*
 * Runs one of six deferred UI actions chosen by kind, casting first and second to the types that
 * kind needs. Kinds 0 and 1 pass a string to a template activity, kinds 2 to 4 style or fill a
 * TextView, and kind 5 plays a dialog's enter animation.
 */
package com.sysalor.quickart.ui.activity.template

import android.animation.ValueAnimator
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.vip.NativeVipActivity
import com.sysalor.quickart.ui.activity.vip.NativeVipRetainDialog
import com.sysalor.quickart.ui.activity.vip.VipTextHelper
import com.sysalor.quickart.ui.dialog.BaseDialog

class ActionRunnable(
    private val kind: Int,
    private val first: Any,
    private val second: Any
) : Runnable {

    /**
     * Takes its arguments in reverse order and passes them on to the primary constructor.
     */
    constructor(second: String, first: Any, kind: Int) : this(kind, first, second)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // A first or second of the wrong type throws ClassCastException. A kind outside 0–5 does
        // nothing.
        when (kind) {
            0 -> (first as LegacyNativeTemplateCreateActivity).schedulePromptHistory(second as String)
            1 -> (first as NativeTemplateCreateActivity).pushPromptHistory(second as String)
            2 -> VipTextHelper.applyGradient(first as TextView, second as VipTextHelper)
            3 -> NativeVipActivity.setTextAndFadeIn(first as TextView, second as String)
            4 -> {
                val tv = first as TextView
                val dialog = second as NativeVipRetainDialog
                val layout = tv.layout
                // Uses the widest laid-out line, so lines of 120 and 200 px give 200. Before
                // layout, it falls back to measuring the whole text as a single line.
                val contentWidth = if (layout != null && layout.lineCount > 0) {
                    (0 until layout.lineCount).maxOf { layout.getLineWidth(it) }
                } else {
                    tv.paint.measureText(tv.text.toString())
                }
                // coerceAtLeast(1f) keeps the gradient's end x above its start x even for empty
                // text. CLAMP repeats the edge colours past either end.
                tv.paint.setShader(
                    LinearGradient(
                        0f, 0f, contentWidth.coerceAtLeast(1f), 0f,
                        intArrayOf(
                            ContextCompat.getColor(dialog.context, R.color.crb_reason_title_gradient_start),
                            ContextCompat.getColor(dialog.context, R.color.crb_reason_title_gradient_end)
                        ),
                        null,
                        Shader.TileMode.CLAMP
                    )
                )
                tv.invalidate()
            }
            5 -> {
                val dialog = first as BaseDialog
                val contentView = second as View
                // The flag is set only when the animation really starts, so it runs at most once
                // per dialog.
                if (!dialog.enterAnimationStarted) {
                    val height = contentView.height
                    // A height of zero means the view is not laid out yet. The content is shown in
                    // place with full dim, and the flag stays false.
                    if (height <= 0) {
                        contentView.setTranslationY(0f)
                        dialog.applyDimAmount(dialog.dimAmount)
                    } else {
                        dialog.enterAnimationStarted = true
                        // Starts one full height below rest. A 600 px view begins at 600 and
                        // slides to 0 in 250 ms.
                        contentView.setTranslationY(height.toFloat())
                        contentView.animate().translationY(0f).setDuration(250L)
                            .setInterpolator(DecelerateInterpolator()).start()
                        // Cancels any earlier dim animator so two animators never write the dim
                        // value at once.
                        dialog.animator?.cancel()
                        ValueAnimator.ofFloat(0f, dialog.dimAmount).apply {
                            duration = 250L
                            addUpdateListener { dialog.applyDimAmount(it.animatedValue as Float) }
                            start()
                        }.let { dialog.animator = it }
                    }
                }
            }
        }
    }
}
