/*
 * Read-only bottom sheet that explains three features with an image and titled paragraphs, all
 * built from string resources in onCreate. Root is a FrameLayout with three layers: a title pinned
 * near the top, a ScrollView of the content below it, and a gradient layer holding a dismiss
 * button pinned to the bottom over the scrolling content. The window is transparent, full width,
 * anchored to the bottom and 85% of the screen height. Nothing here is stored in fields; every
 * view is created anew each time onCreate runs.
 */
package com.sysalor.quickart.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.sysalor.quickart.R

public class InfoDialog(context: Context) : Dialog(context) {

    /**
     * Rounds to the nearest pixel: at density 1.5, 7 dp is 10.5, plus 0.5 is 11 px.
     */
    fun dpToPx(dp: Int): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Resolves a string resource with no format arguments; formatted strings call
     * context.getString directly below.
     */
    fun getStringRes(res: Int): String {
        return context.getString(res)
    }

    /**
     * Section heading style, used for each of the three headings in the scroll content.
     */
    fun createTitleView(text: String): TextView {
        return TextView(context).apply {
            this.text = text
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTypeface(Typeface.DEFAULT_BOLD)
            setTextColor(Color.parseColor("#FFECECEC"))
            includeFontPadding = false
        }
    }

    /**
     * Body text style with 2 dp of extra line spacing. The text is selectable so the user can copy
     * it.
     */
    fun createDescriptionView(text: String): TextView {
        return TextView(context).apply {
            this.text = text
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(Color.parseColor("#99FFFFFF"))
            includeFontPadding = false
            setLineSpacing(dpToPx(2).toFloat(), 1f)
            setTextIsSelectable(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, which runs at the end of this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val root = FrameLayout(context).apply {
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#FF161616"))
                // The radii are x/y pairs for top-left, top-right, bottom-right and bottom-left,
                // so only the top corners are rounded.
                cornerRadii = floatArrayOf(
                    dpToPx(34).toFloat(), dpToPx(34).toFloat(),
                    dpToPx(34).toFloat(), dpToPx(34).toFloat(),
                    0f, 0f, 0f, 0f
                )
            }
        }

        // The title sits directly on root, outside the ScrollView, so it stays fixed while the
        // content scrolls. It is capped at two lines.
        val titleDp = TextView(context).apply {
            text = getStringRes(R.string.because2_1)
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f)
            setMaxLines(2)
            setTypeface(Typeface.DEFAULT_BOLD)
            setTextColor(Color.WHITE)
            includeFontPadding = false
            setPadding(dpToPx(24), 0, dpToPx(24), 0)
        }
        root.addView(
            titleDp,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP
            ).also {
                // The ScrollView below starts at a fixed 119 dp, so the gap from the title's top
                // edge to the content is always 71 dp and is not measured from the title's actual
                // height.
                it.topMargin = dpToPx(48)
            }
        )

        val description = ScrollView(context).apply {
            isVerticalScrollBarEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
            clipToPadding = false
            // The 112 dp bottom padding, with clipToPadding off, lets the last paragraph scroll up
            // above the 102 dp button layer instead of ending hidden behind it.
            setPadding(0, 0, dpToPx(4), dpToPx(112))

            val content = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(dpToPx(24), 0, dpToPx(24), 0)

                // adjustViewBounds with a match-parent width and wrap-content height scales the
                // image's height to keep its aspect ratio.
                addView(ImageView(context).apply {
                    setImageResource(R.mipmap.because2)
                    adjustViewBounds = true
                    scaleType = ImageView.ScaleType.FIT_CENTER
                }, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).also { it.topMargin = dpToPx(10) })

                // Each section is a heading with 20 dp above it, followed by a description 6 dp
                // below.
                addView(
                    createTitleView(getStringRes(R.string.replace)),
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).also { it.topMargin = dpToPx(20) }
                )
                addView(
                    createDescriptionView(getStringRes(R.string.replace_desc)),
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).also { it.topMargin = dpToPx(6) }
                )

                addView(
                    createTitleView(getStringRes(R.string.beauty)),
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).also { it.topMargin = dpToPx(20) }
                )
                // beauty_desc is a format string, filled with for_1, for_2 and for_3 in that
                // order.
                addView(
                    createDescriptionView(
                        context.getString(
                            R.string.beauty_desc,
                            getStringRes(R.string.for_1),
                            getStringRes(R.string.for_2),
                            getStringRes(R.string.for_3)
                        )
                    ),
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).also { it.topMargin = dpToPx(6) }
                )

                addView(
                    createTitleView(getStringRes(R.string.restoration)),
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).also { it.topMargin = dpToPx(20) }
                )
                // Four resources are joined with newlines. restoration_desc gets a fixed handle
                // string as its one argument, desc1 and desc2 both get the same three for_
                // strings, and desc3 takes no arguments.
                addView(
                    createDescriptionView(
                        context.getString(R.string.restoration_desc, "@ExampleApp") + "\n" +
                                context.getString(
                                    R.string.restoration_desc1,
                                    getStringRes(R.string.for_1),
                                    getStringRes(R.string.for_2),
                                    getStringRes(R.string.for_3)
                                ) + "\n" +
                                context.getString(
                                    R.string.restoration_desc2,
                                    getStringRes(R.string.for_1),
                                    getStringRes(R.string.for_2),
                                    getStringRes(R.string.for_3)
                                ) + "\n" +
                                getStringRes(R.string.restoration_desc3)
                    ),
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).also { it.topMargin = dpToPx(6) }
                )
            }
            addView(
                content,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
        // Match-parent height with a 119 dp top margin fills the rest of the window below the
        // title area.
        root.addView(
            description,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).also { it.topMargin = dpToPx(119) }
        )

        // The gradient runs top to bottom from transparent through mostly opaque to opaque, in the
        // same colour as root's fill, so scrolled text fades out behind the button.
        val fadeLayer = FrameLayout(context).apply {
            background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    Color.parseColor("#00161616"),
                    Color.parseColor("#CC161616"),
                    Color.parseColor("#FF161616")
                )
            )
            // The layer's height comes from this padding plus the 54 dp button: 24 + 54 + 24 = 102
            // dp, which the ScrollView's 112 dp bottom padding exceeds.
            setPadding(dpToPx(24), dpToPx(24), dpToPx(24), dpToPx(24))
        }
        fadeLayer.addView(
            TextView(context).apply {
                text = getStringRes(R.string.ixksjdpos1)
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                setTypeface(Typeface.DEFAULT_BOLD)
                setTextColor(Color.WHITE)
                includeFontPadding = false
                setBackgroundResource(R.drawable.shape_task_notification_button)
                // The only close control inside the sheet; it calls dismiss directly.
                setOnClickListener { dismiss() }
            },
            FrameLayout.LayoutParams(
                dpToPx(240),
                dpToPx(54),
                Gravity.CENTER_HORIZONTAL
            )
        )
        // Added last, so FrameLayout draws it above the ScrollView, and bottom gravity keeps it at
        // the window's lower edge.
        root.addView(
            fadeLayer,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
        )

        setContentView(root)
        com.sysalor.quickart.utils.WindowInsetsHelper.applyEdgeToEdgePadding(this)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setGravity(Gravity.BOTTOM)
        // 85% of the screen height: a 2400 px tall screen gives a 2040 px window.
        val targetHeight = (context.resources.displayMetrics.heightPixels * 0.85f).toInt()
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, targetHeight)
    }

    companion object {
        const val defaultState = 0
    }
}
