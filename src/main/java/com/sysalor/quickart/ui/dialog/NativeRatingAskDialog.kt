/*
 * Builds a dark rating prompt entirely in code as a vertical stack: fixed-height spacers, a title
 * that includes the app name, a gradient "rate" pill, and a smaller secondary text. Tapping the
 * pill runs `onPositiveClick` and then dismisses the dialog. The secondary text's click is handed
 * to `ClickDispatcher`. Tapping outside the panel cancels the dialog. The window is made full
 * width and as tall as its content before `attachRoot` and the inset helper are applied.
 */
package com.sysalor.quickart.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.aieditor.ClickDispatcher
import com.sysalor.quickart.utils.WindowInsetsHelper

class NativeRatingAskDialog(
    context: Context,
    val prefix: String,
    val onPositiveClick: (() -> Unit)? = null,
    val onNegativeClick: (() -> Unit)? = null
) : DimDialog(context) {
    /**
     * Rounds half up to whole pixels, e.g. 34dp at density 2.75 gives 93.5 + 0.5 = 94.0, so 94px.
     */
    private fun dpToPx(dp: Int): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(true)

        // Shared action for the pill: the optional callback runs first, then the dialog is
        // dismissed, so the callback sees the dialog still showing.
        val content: (View) -> Unit = {
            onPositiveClick?.invoke()
            dismiss()
        }

        val dialogRoot = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#FF161616"))
                val radiusPx = dpToPx(34).toFloat()
                // `cornerRadii` takes four x/y pairs in the order top-left, top-right,
                // bottom-right, bottom-left. Only the two top corners get the 34dp radius, so the
                // panel's bottom edge stays square.
                cornerRadii = floatArrayOf(
                    radiusPx, radiusPx,
                    radiusPx, radiusPx,
                    0f, 0f,
                    0f, 0f
                )
            }

            // Spacers are 1px-wide empty views whose fixed height sets each vertical gap; this one
            // is 48dp above the title.
            addView(View(context), LinearLayout.LayoutParams(1, dpToPx(48)))

            val titleTextView = TextView(context).apply {
                // The title string is formatted with the app name as its argument.
                text = context.getString(R.string.anal_rate_romance_arcana, context.getString(R.string.app_name))
                gravity = Gravity.CENTER
                textSize = 26f
                typeface = context.resources.getFont(R.font.dejavu_sans_bold)
                setTextColor(Color.WHITE)
                this.includeFontPadding = false
            }
            addView(titleTextView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                marginStart = dpToPx(24)
                marginEnd = dpToPx(24)
            })

            addView(View(context), LinearLayout.LayoutParams(1, dpToPx(22)))

            // The clickable frame is 252x70dp around a 240x54dp pill, so taps up to 6dp beside it
            // and 8dp above or below it still count.
            val digitsTextView = FrameLayout(context).apply {
                isClickable = true
                isFocusable = true
                setOnClickListener { content(it) }
                
                addView(TextView(context).apply {
                    text = context.getString(R.string.anal_rate_us)
                    gravity = Gravity.CENTER
                    textSize = 18f
                    typeface = context.resources.getFont(R.font.dejavu_sans_bold)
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
                        // A radius of 27dp is half the pill's 54dp height, which makes both ends
                        // fully round.
                        cornerRadius = dpToPx(27).toFloat()
                    }
                }, FrameLayout.LayoutParams(dpToPx(240), dpToPx(54), Gravity.CENTER))
            }
            addView(digitsTextView, LinearLayout.LayoutParams(dpToPx(252), dpToPx(70)).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            })

            addView(View(context), LinearLayout.LayoutParams(1, dpToPx(12)))

            val negativeTextView = TextView(context).apply {
                text = context.getString(R.string.anal_rate_no_i_like_romance)
                gravity = Gravity.CENTER
                textSize = 14f
                typeface = context.resources.getFont(R.font.title_bold_font)
                setTextColor(Color.parseColor("#CCFFFFFF"))
                this.includeFontPadding = false
                isClickable = true
                isFocusable = true
                // Unlike the pill, this click does not dismiss the dialog here; it is passed to
                // `ClickDispatcher` with 13, this dialog and this view.
                setOnClickListener(ClickDispatcher(13, this@NativeRatingAskDialog, this))
            }
            addView(negativeTextView, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = dpToPx(24)
                marginEnd = dpToPx(24)
            })

            addView(View(context), LinearLayout.LayoutParams(1, dpToPx(26)))
        }

        setContentView(dialogRoot)
        // Set after `setContentView` so the window spans the full width while its height wraps the
        // panel.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        attachRoot(0.5f, dialogRoot)
        WindowInsetsHelper.applyEdgeToEdgePadding(this)
    }

    companion object {
        const val ZERO = 0
    }
}
