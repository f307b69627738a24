/*
 * Bottom sheet-style dialog built in code that shows a title, a looping Lottie animation, a
 * description and a turn-on button in one vertical column. The button only invokes callback and
 * doesn't dismiss the dialog, so closing it after the tap is left to the callback. The window is
 * transparent, full-width and bottom-gravity so the rounded top corners of the column show.
 */
package com.sysalor.quickart.ui.dialog

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.sysalor.quickart.R
import com.sysalor.quickart.utils.WindowInsetsHelper

/**
 * callback may be null, in which case the button does nothing.
 */
class TaskNotificationDialog(context: Context, val callback: (() -> Unit)?) : Dialog(context) {

    /**
     * Rounds to the nearest pixel, e.g. 24dp at density 2.75 is 66 + 0.5, truncated to 66px.
     */
    private fun dpToPx(dp: Int): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, since window features can't be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(dpToPx(24), dpToPx(40), dpToPx(24), dpToPx(20))
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#FF161616"))
                // Only the top-left and top-right corners get the 34dp radius; the bottom pair
                // stays square against the screen edge.
                cornerRadii = floatArrayOf(dpToPx(34).toFloat(), dpToPx(34).toFloat(), dpToPx(34).toFloat(), dpToPx(34).toFloat(), 0f, 0f, 0f, 0f)
            }
        }

        val titleView = TextView(root.context).apply {
            text = context.getString(R.string.quick_art_task_notification_title)
            gravity = Gravity.CENTER
            textSize = 26f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(Color.WHITE)
            includeFontPadding = false
            // One line with an end ellipsis, because the row height is fixed at 30dp and a wrapped
            // title would be clipped.
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
        root.addView(titleView, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            dpToPx(30)
        ))

        // Loads the animation from the assets path and loops it indefinitely; playAnimation is
        // called before the view is attached, so it plays as soon as it is shown.
        val lottieView = LottieAnimationView(root.context).apply {
            setAnimation("animation/anime_task_notification_tip.zip")
            repeatCount = ValueAnimator.INFINITE
            scaleType = ImageView.ScaleType.CENTER_CROP
            playAnimation()
        }
        val imageLp = LinearLayout.LayoutParams(
            dpToPx(284),
            dpToPx(150)
        ).apply {
            topMargin = dpToPx(34)
        }
        root.addView(lottieView, imageLp)

        val contentView = TextView(root.context).apply {
            text = context.getString(R.string.quick_art_task_notification_desc)
            gravity = Gravity.CENTER
            textSize = 14f
            setTextColor(Color.parseColor("#99FFFFFF"))
            includeFontPadding = false
            setLineSpacing(0f, 1.2f)
        }
        val contentLp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = dpToPx(34)
        }
        root.addView(contentView, contentLp)

        val btnTurnOn = TextView(root.context).apply {
            text = context.getString(R.string.quick_art_turn_on)
            gravity = Gravity.CENTER
            textSize = 18f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(Color.WHITE)
            includeFontPadding = false
            setBackgroundResource(R.drawable.bg_business_dialog_btn_process)
            // Leaves the dialog open; only the callback can close it.
            setOnClickListener {
                callback?.invoke()
            }
        }
        val btnLp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            dpToPx(54)
        ).apply {
            topMargin = dpToPx(34)
        }
        root.addView(btnTurnOn, btnLp)

        setContentView(root)

        WindowInsetsHelper.applyEdgeToEdgePadding(this)

        // Transparency lets the rounded root corners show; the MATCH_PARENT width and bottom
        // gravity make it a full-width sheet at the screen bottom.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        window?.setGravity(Gravity.BOTTOM)
    }
}
