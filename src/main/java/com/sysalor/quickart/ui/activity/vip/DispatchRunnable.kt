package com.sysalor.quickart.ui.activity.vip

import android.animation.ValueAnimator
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sysalor.quickart.R
import com.obsavel.libenjoyvideoeditor.EditorMediaCallBack
import com.obsavel.libenjoyvideoeditor.EnClipAIFrameInfillExport
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.sysalor.quickart.ui.dialog.DimAnimatorListener
import com.sysalor.quickart.ui.dialog.DimDialog
import kotlin.math.max

/**
 * Runnable that dispatches on [opcode] to one of several deferred calls,
 * passing [first] and [second] as their arguments.
 */
class DispatchRunnable(
    val opcode: Int,
    val first: Any,
    val second: Any
) : Runnable {

    /**
     * Every branch casts first and second without a check, so a wrong pair for the opcode throws
     * ClassCastException when run, not when the runnable is built.
     */
    override fun run() {
        when (opcode) {
            // VipTextHelper lambdas: run with first cast to TextView, second to helper.
            OP_SET_GRADIENT -> VipTextHelper.applyGradient(
                first as TextView,
                second as VipTextHelper
            )
            OP_CROSSFADE -> NativeVipActivity.crossfadeTextView(
                first as TextView,
                second as String
            )
            OP_APPLY_GRADIENT -> {
                val tv = first as TextView
                val dialog = second as NativeVipRetainDialog

                // The gradient spans the widest laid-out line, not the whole text width, so
                // multi-line text gets the full colour range on its longest row.
                val width = tv.layout?.let { layout ->
                    if (layout.lineCount > 0) {
                        var max = layout.getLineWidth(0)
                        for (i in 1 until layout.lineCount) {
                            max = max(max, layout.getLineWidth(i))
                        }
                        max
                    } else {
                        // A layout with zero lines falls back to measuring the raw text with the
                        // view's paint, the same as when there is no layout yet.
                        tv.paint.measureText(tv.text.toString())
                    }
                } ?: tv.paint.measureText(tv.text.toString())

                // A zero width, as for empty text, would give LinearGradient equal start and end
                // points; clamping to 1px keeps it valid.
                val w = width.coerceAtLeast(1f)
                // The shader is set on the shared paint, so it replaces any earlier shader and
                // stays until set again.
                tv.paint.shader = LinearGradient(
                    0f,
                    0f,
                    w,
                    0f,
                    intArrayOf(
                        ContextCompat.getColor(dialog.context, R.color.theme_gradient_start),
                        ContextCompat.getColor(dialog.context, R.color.theme_gradient_end)
                    ),
                    null,
                    Shader.TileMode.CLAMP
                )
                // Changing the paint shader does not redraw the view by itself, so the redraw is
                // requested here.
                tv.invalidate()
            }

            // DimDialog slide-up: animates the root view in and fades the dim amount up.
            OP_ON_SLIDE_UP -> {
                val dialog = first as DimDialog
                val view = second as View
                // While the flag is set, a second slide-up for the same dialog does nothing.
                if (dialog.isDismissAnimating) return
                val h = view.height
                // A height of 0 means the view is not measured yet, so sliding from 0 would not
                // move it; the end state is applied directly instead.
                if (h <= 0) {
                    // Not laid out yet — apply the final state without animating.
                    view.translationY = 0f
                    dialog.applyDimAmount(dialog.dimAmount)
                    return
                }
                // The flag is set before the animation starts and nothing here clears it, so this
                // path runs once until other code resets it.
                dialog.isDismissAnimating = true
                // The view starts one full height below its place and slides up to 0, e.g. a 600px
                // view moves from 600 to 0 over 250 ms.
                view.translationY = h.toFloat()
                view.animate()
                    .translationY(0f)
                    .setDuration(250L)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
                // Any running dim animation is cancelled first so two animators do not write the
                // dim amount at once.
                dialog.dimAnimator?.cancel()
                // The dim fades from 0 to the dialog's target over the same 250 ms as the slide,
                // so both finish together.
                dialog.dimAnimator = ValueAnimator.ofFloat(0f, dialog.dimAmount).apply {
                    duration = 250L
                    // The listener is built with 1 for this slide-up path.
                    addUpdateListener(DimAnimatorListener(dialog, 1))
                    start()
                }
            }

            // Calls EditorMediaCallBack.notifyEffectRefreshComplete with the callback and its EffectOperateType.
            OP_EDITOR_MEDIA_CALLBACK -> EditorMediaCallBack.notifyEffectRefreshComplete(
                first as EditorMediaCallBack,
                second as EffectOperateType
            )

            // Any other opcode falls through to the frame-infill export callback.
            else -> EnClipAIFrameInfillExport.notifyExportError(
                first as EnClipAIFrameInfillExport,
                second as String
            )
        }
    }

    /**
     * Opcodes 0 to 3 and 28 pick the matching when branch in run, and any other value goes to the
     * else branch (opcodes 4 to 27 called Facebook, Guava, datatransport and Vungle SDK internals and
     * are dropped).
     */
    companion object {
        private const val OP_SET_GRADIENT = 0
        private const val OP_CROSSFADE = 1
        private const val OP_APPLY_GRADIENT = 2
        private const val OP_ON_SLIDE_UP = 3
        private const val OP_EDITOR_MEDIA_CALLBACK = 28
    }

}
