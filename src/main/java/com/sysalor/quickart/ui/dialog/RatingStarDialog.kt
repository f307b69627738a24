/*
 * Builds in code a full-width dialog pinned to the screen bottom. It holds a title, a subtitle, a
 * row of five tappable stars and an arrow that slides back and forth beside them. onCreate logs a
 * display event, assembles every view under a FrameLayout root, sets it as content and then sizes
 * the window. Each star gets a ClickActionListener built from its index, the count 5 and this
 * dialog. dismiss stops the arrow animation before closing.
 */
package com.sysalor.quickart.ui.dialog

import app.analytics.EventTracker
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.avatar.ClickActionListener
import com.sysalor.quickart.utils.WindowInsetsHelper

class RatingStarDialog(
    context: Context,
    prefix: String,
    val onRatingSelected: (Double) -> Unit
) : Dialog(context) {

    var selectedIndex = 0
    /**
     * Holds the five star views in creation order, so each list position matches the index given
     * to that star's listener.
     */
    val starViews = mutableListOf<ImageView>()
    /**
     * Set only in onCreate; dismiss uses a safe call, so dismissing before onCreate just skips the
     * animation clear.
     */
    var arrowView: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView below, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back press and outside touches will not close the dialog; it closes only through a
        // dismiss call.
        setCancelable(false)

        EventTracker.logEvent(context, "aAI绘图_二次过滤_页面展示")

        val root = FrameLayout(context).apply {
            // Turned off so the arrow's translation can draw past its parent's bounds without
            // being cut.
            clipChildren = false
            clipToPadding = false
        }

        // Bottom container
        val bottomContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            // The 55 dp bottom padding is matched by the arrow's bottomMargin, which lines the
            // arrow up with the star row.
            setPadding(0, dpToPx(48), 0, dpToPx(55))
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#FF161616"))
                // Four x/y radius pairs in the order top-left, top-right, bottom-right,
                // bottom-left: the top corners round at 34 dp and the bottom ones stay square.
                cornerRadii = floatArrayOf(
                    dpToPx(34).toFloat(), dpToPx(34).toFloat(),
                    dpToPx(34).toFloat(), dpToPx(34).toFloat(),
                    0f, 0f, 0f, 0f
                )
            }
        }

        val title = TextView(bottomContainer.context).apply {
            // The title resource is a format string filled with the app name.
            text = bottomContainer.context.getString(
                R.string.n_2_dealer_feedback_title,
                bottomContainer.context.getString(R.string.n_appname)
            )
            gravity = Gravity.CENTER
            textSize = 26f
            typeface = context.resources.getFont(R.font.roboto_bold_1)
            setTextColor(Color.WHITE)
            includeFontPadding = false
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { marginStart = dpToPx(24); marginEnd = dpToPx(24) }
        }
        bottomContainer.addView(title)

        val titleSpace = View(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(14)
            )
        }
        bottomContainer.addView(titleSpace)

        val subtitle = TextView(bottomContainer.context).apply {
            // The two subtitle pieces are joined with no separator, so any spacing must live in
            // the resources.
            text = bottomContainer.context.getString(R.string.n_1_dealer_feedback_subtitle1) + bottomContainer.context.getString(R.string.n_1_dealer_feedback_subtitle2)
            gravity = Gravity.CENTER
            textSize = 14f
            typeface = context.resources.getFont(R.font.nunito_normal_1)
            // White at 0x99 alpha, about 60% opacity.
            setTextColor(Color.parseColor("#99FFFFFF"))
            includeFontPadding = false
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { marginStart = dpToPx(24); marginEnd = dpToPx(24) }
        }
        bottomContainer.addView(subtitle)

        val subtitleSpace = View(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(22)
            )
        }
        bottomContainer.addView(subtitleSpace)

        // Star row - 5 stars
        val starRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
        for (i in 0 until 5) {
            val star = ImageView(starRow.context).apply {
                setImageResource(R.drawable.lib_rating_star_empty)
                scaleType = ImageView.ScaleType.FIT_CENTER
                setOnClickListener(ClickActionListener(i, 5, this@RatingStarDialog))
            }
            starViews.add(star)
            starRow.addView(star, LinearLayout.LayoutParams(dpToPx(40), dpToPx(40)).apply {
                // Only inner margins are set, so adjacent stars sit 4 dp apart and the outer edges
                // get none: the row is 5×40 + 4×4 = 216 dp wide.
                if (i > 0) marginStart = dpToPx(2)
                if (i < 4) marginEnd = dpToPx(2)
            })
        }
        // The row spans full width minus 56 dp on each side, and its center gravity keeps the 216
        // dp of stars centered.
        bottomContainer.addView(starRow, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(40)
        ).apply { marginStart = dpToPx(56); marginEnd = dpToPx(56) })

        root.addView(bottomContainer, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
        ))

        // Arrow - drawn on top of bottomContainer
        arrowView = ImageView(root.context).apply {
            setImageResource(R.drawable.lib_rating_star_guid_icon)
            scaleType = ImageView.ScaleType.FIT_CENTER
            val isRtl = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
            if (isRtl) scaleX = -1f
            // Slides 15 dp toward the end edge (negative x in RTL) over 600 ms, reversing each
            // time and repeating forever.
            val anim = TranslateAnimation(
                0f, if (isRtl) -dpToPx(15).toFloat() else dpToPx(15).toFloat(), 0f, 0f
            ).apply {
                duration = 600
                repeatCount = Animation.INFINITE
                repeatMode = Animation.REVERSE
            }
            startAnimation(anim)
        }
        root.addView(arrowView, FrameLayout.LayoutParams(
            dpToPx(40), dpToPx(40), Gravity.BOTTOM or Gravity.END
        ).apply {
            // The arrow has the same 40 dp height as the star row and the same 55 dp bottom offset
            // as the container padding, so it sits level with the stars.
            bottomMargin = dpToPx(55)
            marginEnd = dpToPx(20)
        })

        setContentView(root)
        WindowInsetsHelper.applyEdgeToEdgePadding(this)
        // The transparent window background lets the rounded top corners show; the window then
        // spans full width, wraps its content height and docks at the bottom.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
    }

    override fun dismiss() {
        // Stops the endlessly repeating arrow animation before the dialog closes.
        arrowView?.clearAnimation()
        super.dismiss()
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 15 dp gives 41.25 + 0.5 = 41.75, which
     * truncates to 41.
     */
    fun dpToPx(dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
