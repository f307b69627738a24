/*
 * Builds its whole layout in onCreate: a dark vertical panel with a title, a gradient confirm pill
 * inside a larger tap frame, and a plain-text decline link, separated by fixed-height spacer
 * views. Both taps are handed to listener objects that receive this dialog, and no click handling
 * is written in this class. After the content is set, the window is made full width and insets are
 * applied.
 */
package com.sysalor.quickart.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.aieditor.AIEditorClickListener
import com.sysalor.quickart.utils.ViewInsetsUtils

/**
 * Rating prompt with a gradient confirm button and a text decline button.
 * Layout is built in code.
 */
class RatingAskDialog(
    context: Context,
    val prefix: String,
    val onConfirmed: (() -> Unit)? = null,
    val onDismissed: (() -> Unit)? = null
) : BaseDialog(context) {
    companion object {
        const val NO_FLAGS = 0
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 34dp is 93.5 + 0.5 and becomes 94 px.
     */
    fun dpToPx(dp: Int): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This call must come before setContentView, because a window feature cannot be requested
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(true)

        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#FF161616"))
                val r = dpToPx(34).toFloat()
                // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left,
                // so only the two top corners are rounded.
                cornerRadii = floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
            }
        }

        // Top spacer (48dp)
        root.addView(View(context), LinearLayout.LayoutParams(
            1, dpToPx(48)
        ))

        // Title
        val titleView = TextView(root.context).apply {
            text = context.getString(R.string.rating_enjoying_title, context.getString(R.string.app_name))
            gravity = Gravity.CENTER
            textSize = 26f
            typeface = resources.getFont(R.font.metropolis_medium)
            setTextColor(Color.WHITE)
            includeFontPadding = false
        }
        root.addView(titleView, LinearLayout.LayoutParams(-1, -2).apply {
            marginStart = dpToPx(24)
            marginEnd = dpToPx(24)
        })

        // Spacer (22dp)
        root.addView(View(root.context), LinearLayout.LayoutParams(
            1, dpToPx(22)
        ))

        // Confirm button (gradient)
        val yesButton = FrameLayout(context).apply {
            // The frame, not the text, takes the click, so the tap area is the whole 252x70dp box
            // and not only the visible pill.
            isClickable = true
            isFocusable = true
            setOnClickListener(DialogClickListener(RatingAskContentAction(this@RatingAskDialog, root), 5))
        }
        val yesText = TextView(yesButton.context).apply {
            text = yesButton.context.getString(R.string.rating_yes)
            gravity = Gravity.CENTER
            textSize = 18f
            typeface = resources.getFont(R.font.metropolis_medium)
            setTextColor(Color.WHITE)
            includeFontPadding = false
            maxLines = 2
            background = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(
                    Color.parseColor("#FF4C3DFF"),
                    Color.parseColor("#FFFF7474"),
                    Color.parseColor("#FFFFCA4F")
                )
            ).apply {
                // 27dp is half of the 54dp pill height, which gives fully rounded ends.
                cornerRadius = dpToPx(27).toFloat()
            }
        }
        // The 240x54dp pill is centred in the 252x70dp frame, leaving 6dp of tappable margin on
        // each side and 8dp above and below.
        yesButton.addView(yesText, FrameLayout.LayoutParams(
            dpToPx(240), dpToPx(54), Gravity.CENTER
        ))
        root.addView(yesButton, LinearLayout.LayoutParams(dpToPx(252), dpToPx(70)).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        })

        // Spacer (12dp)
        root.addView(View(root.context), LinearLayout.LayoutParams(
            1, dpToPx(12)
        ))

        // Decline button (text style)
        val noText = TextView(root.context).apply {
            text = context.getString(R.string.rating_not_really)
            gravity = Gravity.CENTER
            textSize = 14f
            typeface = resources.getFont(R.font.metropolis_regular)
            setTextColor(Color.parseColor("#CCFFFFFF"))
            includeFontPadding = false
            isClickable = true
            isFocusable = true
            // Decline uses a different listener class from confirm and passes it both the dialog
            // and this text view.
            setOnClickListener(AIEditorClickListener(14, this@RatingAskDialog, this))
        }
        root.addView(noText, LinearLayout.LayoutParams(-1, -2).apply {
            marginStart = dpToPx(24)
            marginEnd = dpToPx(24)
        })

        // Bottom spacer (26dp)
        root.addView(View(root.context), LinearLayout.LayoutParams(
            1, dpToPx(26)
        ))

        setContentView(root)
        // Full-width window that wraps its content height
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        applyOutlineRadius(0.5f, root)
        ViewInsetsUtils.applyInsetsToDialog(this)
    }
}
