/*
 * Shows a full-screen modal with a centered indeterminate spinner over a colored backdrop,
 * blocking the screen while work runs; the constructor flag decides whether back and outside taps
 * can close it.
 */
package com.sysalor.quickart.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ProgressBar

class LoadingDialog(context: Context, cancelable: Boolean) : Dialog(context) {

    init {
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
    }

    /**
     * Converts dp to pixels, rounding to nearest: at density 2.75, 40 dp gives 40 * 2.75 + 0.5 =
     * 110.5, truncated to 110.
     */
    private fun Int.dpToPx() = (this * context.resources.displayMetrics.density + 0.5f).toInt()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val root = FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.parseColor("#8A000000"))
        }

        val bgView = FrameLayout(root.context).apply {
            addView(ProgressBar(context).apply {
                isIndeterminate = true
            }, FrameLayout.LayoutParams(40.dpToPx(), 40.dpToPx(), Gravity.CENTER))
        }
        root.addView(bgView, FrameLayout.LayoutParams(80.dpToPx(), 80.dpToPx(), Gravity.CENTER))

        setContentView(root)
        // The window background is cleared and its dim turned off, so the root's color is the only
        // tint and the platform's frame and dim do not add to it.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setDimAmount(0f)
        // Called after setContentView so the window, and the root with it, spans the whole screen
        // instead of wrapping the 80dp box.
        window?.setLayout(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
    }
}
