/*
 * Shows a help sheet at the bottom that covers 85% of the screen height. It holds a fixed title, a
 * scrolling column with a screenshot and titled guidance paragraphs, and a bottom bar with one
 * button. All views are built in onCreate. The scroll area starts under the title and runs to the
 * bottom, and the bottom bar is layered over its lower part in the same FrameLayout. The button's
 * click goes to DialogClickListener with action 2.
 */
package com.sysalor.quickart.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.graphics.toColorInt
import com.sysalor.quickart.R
import com.sysalor.quickart.utils.ViewInsetsUtils

class TutorialDialog(context: Context) : Dialog(context) {
    /**
     * Rounds to the nearest pixel: 48 dp at density 3.0 gives 144.0 + 0.5 = 144.5, truncated to
     * 144.
     */
    private fun Context.dpToPx(dp: Int): Int {
        return (dp.toFloat() * resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Goes through getString, so a plain String comes back and any styling in the resource is
     * dropped.
     */
    private fun getText(@StringRes id: Int): String {
        return context.getString(id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val root = FrameLayout(context).apply {
            background = GradientDrawable().apply {
                setColor("#FF161616".toColorInt())
                // Only the first four values, the top-left and top-right x/y radii, are nonzero,
                // so the bottom corners stay square.
                cornerRadii = floatArrayOf(
                    context.dpToPx(34).toFloat(),
                    context.dpToPx(34).toFloat(),
                    context.dpToPx(34).toFloat(),
                    context.dpToPx(34).toFloat(),
                    0f,
                    0f,
                    0f,
                    0f
                )
            }
        }

        // The title is pinned at 48 dp from the top. The scroll view is added after it and begins
        // at 119 dp, so scrolled content starts below the title area.
        root.addView(
            TextView(context).apply {
                text = getText(R.string.how_to_use)
                gravity = Gravity.CENTER
                textSize = 26f
                maxLines = 2
                typeface = Typeface.DEFAULT_BOLD
                setTextColor(Color.WHITE)
                includeFontPadding = false
                setPadding(context.dpToPx(24), 0, context.dpToPx(24), 0)
            },
            FrameLayout.LayoutParams(-1, -2, Gravity.TOP).apply {
                topMargin = context.dpToPx(48)
            }
        )

        root.addView(
            ScrollView(context).apply {
                isVerticalScrollBarEnabled = false
                overScrollMode = View.OVER_SCROLL_NEVER
                clipToPadding = false
                // The 112 dp bottom padding, with clipToPadding off, lets the last paragraph
                // scroll up clear of the bottom bar that overlays the lower part, while content
                // still draws through the padded area.
                setPadding(0, 0, context.dpToPx(4), context.dpToPx(112))
                addView(
                    LinearLayout(context).apply {
                        orientation = LinearLayout.VERTICAL
                        setPadding(context.dpToPx(24), 0, context.dpToPx(24), 0)
                    addView(
                            ImageView(context).apply {
                                setImageResource(R.drawable.quickart_help_body_screenshot)
                                adjustViewBounds = true
                                scaleType = ImageView.ScaleType.FIT_CENTER
                            },
                            LinearLayout.LayoutParams(-1, -2).apply {
                                topMargin = context.dpToPx(10)
                            }
                        )
                        addView(
                            createTitleText(getText(R.string.txxjab)),
                            LinearLayout.LayoutParams(-1, -2).apply {
                                topMargin = context.dpToPx(20)
                            }
                        )
                        addView(
                            createBodyText(getText(R.string.txxjac)),
                            LinearLayout.LayoutParams(-1, -2).apply {
                                topMargin = context.dpToPx(6)
                            }
                        )
                        addView(
                            createTitleText(getText(R.string.txxjag)),
                            LinearLayout.LayoutParams(-1, -2).apply {
                                topMargin = context.dpToPx(20)
                            }
                        )
                        // Fills the format slots of txxjah with three other strings in order; the
                        // same three fill txxjap and txxjaq below.
                        val waoGuidance = context.getString(
                            R.string.txxjah,
                            getText(R.string.txxjai),
                            getText(R.string.txxjaj),
                            getText(R.string.txxjak)
                        )
                        addView(
                            createBodyText(waoGuidance),
                            LinearLayout.LayoutParams(-1, -2).apply {
                                topMargin = context.dpToPx(6)
                            }
                        )
                        addView(
                            createTitleText(getText(R.string.txxjal)),
                            LinearLayout.LayoutParams(-1, -2).apply {
                                topMargin = context.dpToPx(20)
                            }
                        )
                        // Four lines are joined with newlines into one body paragraph, and the
                        // first of them gets a fixed literal as its format argument.
                        val promptGuidance = context.getString(R.string.txxjam, "@PicX") + "\n" +
                            context.getString(R.string.txxjap, getText(R.string.txxjai), getText(R.string.txxjaj), getText(R.string.txxjak)) + "\n" +
                            context.getString(R.string.txxjaq, getText(R.string.txxjai), getText(R.string.txxjaj), getText(R.string.txxjak)) + "\n" +
                            getText(R.string.txxjan)
                        addView(
                            createBodyText(promptGuidance),
                            LinearLayout.LayoutParams(-1, -2).apply {
                                topMargin = context.dpToPx(6)
                            }
                        )
                    },
                    FrameLayout.LayoutParams(-1, -2)
                )
            },
            FrameLayout.LayoutParams(-1, -1).apply {
                topMargin = context.dpToPx(119)
            }
        )

        val bottomBar = FrameLayout(context).apply {
            // The gradient runs top to bottom from fully transparent to opaque in the sheet's
            // colour, so scrolled text fades out under the button instead of being cut off
            // sharply.
            background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    "#00161616".toColorInt(), // Transparent
                    "#CC161616".toColorInt(),
                    "#FF161616".toColorInt()
                )
            )
            setPadding(
                context.dpToPx(24),
                context.dpToPx(24),
                context.dpToPx(24),
                context.dpToPx(24)
            )
        }

        bottomBar.addView(
            TextView(context).apply {
                text = getText(R.string.xyaa)
                gravity = Gravity.CENTER
                textSize = 18f
                typeface = Typeface.DEFAULT_BOLD
                setTextColor(Color.WHITE)
                includeFontPadding = false
                setBackgroundResource(R.drawable.quickart_dialog_fill_fe)
                setOnClickListener(DialogClickListener(this@TutorialDialog, 2))
            },
            FrameLayout.LayoutParams(context.dpToPx(240), context.dpToPx(54), Gravity.CENTER_HORIZONTAL)
        )

        // Added last, so it draws above the scroll view in the FrameLayout.
        root.addView(
            bottomBar,
            FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM)
        )

        setContentView(root)
        ViewInsetsUtils.applyInsetsToDialog(this)

        window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setGravity(Gravity.BOTTOM)
        }
        // A 2400 px tall display gives 2400 × 0.85 = 2040 px, while the width stays match-parent.
        val height = (context.resources.displayMetrics.heightPixels * 0.85f).toInt()
        window?.setLayout(-1, height)
    }

    /**
     * Section headings, larger and brighter than the paragraphs from createBodyText.
     */
    private fun createTitleText(text: CharSequence): TextView {
        return TextView(context).apply {
            this.text = text
            textSize = 14f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor("#FFECECEC".toColorInt())
            includeFontPadding = false
        }
    }

    private fun createBodyText(text: CharSequence): TextView {
        return TextView(context).apply {
            this.text = text
            textSize = 12f
            setTextColor("#99FFFFFF".toColorInt())
            includeFontPadding = false
            // Each line gets 2 dp, converted to pixels, of extra spacing with a multiplier of 1,
            // and the text can be selected and copied.
            setLineSpacing(context.dpToPx(2).toFloat(), 1f)
            setTextIsSelectable(true)
        }
    }

    companion object {
        const val NONE = 0
    }
}
