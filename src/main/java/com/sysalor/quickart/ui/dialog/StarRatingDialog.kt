/*
 * Bottom-anchored rating dialog built entirely in onCreate: a dark panel with a title, a two-part
 * hint and a row of five star images, overlaid by an arrow that slides back and forth at the
 * panel's bottom-end corner. Each star gets a click listener made with its index, the star count
 * and this dialog, and the stars are kept in starViews in the same order. The arrow's endless
 * animation starts during layout and is stopped in dismiss(). An analytics event is logged each
 * time onCreate runs.
 */
package com.sysalor.quickart.ui.dialog

import analytics.AnalyticsLogger
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.avatar.AvatarItemClickListener
import com.sysalor.quickart.utils.ViewInsetsUtils

/**
 * Rating dialog with five stars and a bouncing arrow.
 *
 * @param onRated callback invoked with the chosen rating
 */
class StarRatingDialog(
    context: Context,
    prefix: String,
    val onRated: (Int) -> Unit
) : Dialog(context) {

    /**
     * Same rounding conversion as RatingAskDialog: 40dp at density 2.75 is 110 + 0.5, which gives
     * 110 px.
     */
    fun dpToPx(dp: Int): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    /**
     * Public and mutable; this class itself only initialises it to 0.
     */
    var rating = 0
    /**
     * Nullable because the arrow is only created in onCreate.
     */
    var arrowView: ImageView? = null
    /**
     * Filled in index order 0 to 4 in onCreate, so a star's position here equals the index given
     * to its click listener.
     */
    val starViews = ArrayList<ImageView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Neither the back key nor a tap outside closes this dialog.
        setCancelable(false)

        AnalyticsLogger.logEvent(context, "aAI绘图_二次过滤_页面展示")

        // Root container — bottom-sheet style (rounded top corners, anchored at bottom)
        val rootWrapper = FrameLayout(context).apply {
            // With clipping off, the arrow can draw outside its own 40dp box while its translation
            // animation runs.
            clipChildren = false
            clipToPadding = false
        }

        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            // The 55dp bottom padding is matched by the arrow's bottom margin further down.
            setPadding(0, dpToPx(48), 0, dpToPx(55))
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#FF161616"))
                val r = dpToPx(34).toFloat()
                cornerRadii = floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
            }
        }

        // Title
        val titleView = TextView(root.context).apply {
            text = context.getString(R.string.rating_enjoying_title, context.getString(R.string.app_name))
            gravity = Gravity.CENTER
            textSize = 26f
            typeface = context.resources.getFont(R.font.metropolis_medium)
            setTextColor(Color.WHITE)
            includeFontPadding = false
        }
        root.addView(titleView, LinearLayout.LayoutParams(-1, -2).apply {
            marginStart = dpToPx(24)
            marginEnd = dpToPx(24)
        })

        // Spacer 14dp
        root.addView(View(context).apply {
            layoutParams = LinearLayout.LayoutParams(-1, dpToPx(14))
        })

        // Subtitle
        val subtitleView = TextView(root.context).apply {
            // The two hint strings are joined with no separator, so any space or line break has to
            // be in the strings themselves.
            text = context.getString(R.string.rating_star_hint_line1) +
                    context.getString(R.string.rating_star_hint_line2)
            gravity = Gravity.CENTER
            textSize = 14f
            typeface = context.resources.getFont(R.font.metropolis_light)
            setTextColor(Color.parseColor("#99FFFFFF"))
            includeFontPadding = false
        }
        root.addView(subtitleView, LinearLayout.LayoutParams(-1, -2).apply {
            marginStart = dpToPx(24)
            marginEnd = dpToPx(24)
        })

        // Spacer 22dp
        root.addView(View(context).apply {
            layoutParams = LinearLayout.LayoutParams(-1, dpToPx(22))
        })

        // 5 Stars row
        val starRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
        // Each inner edge gets 2dp and the outer edges none, so neighbours sit 4dp apart and the
        // stars take 5*40 + 4*4 = 216dp, centred in the row.
        for (i in 0 until 5) {
            val star = ImageView(starRow.context).apply {
                setImageResource(R.drawable.rating_star_unselected)
                scaleType = ImageView.ScaleType.FIT_CENTER
                setOnClickListener(AvatarItemClickListener(i, 5, this@StarRatingDialog))
            }
            starViews.add(star)
            starRow.addView(star, LinearLayout.LayoutParams(
                dpToPx(40), dpToPx(40)
            ).apply {
                // spacing between stars
                if (i > 0) marginStart = dpToPx(2)
                if (i < 4) marginEnd = dpToPx(2)
            })
        }
        root.addView(starRow, LinearLayout.LayoutParams(-1, dpToPx(40)).apply {
            marginStart = dpToPx(56)
            marginEnd = dpToPx(56)
        })

        // Gravity BOTTOM keeps the panel at the bottom of the wrapper, which the arrow's
        // bottom-aligned position depends on.
        rootWrapper.addView(root, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))

        // Arrow — positioned at the bottom-end corner
        arrowView = ImageView(rootWrapper.context).apply {
            setImageResource(R.drawable.rating_arrow)
            scaleType = ImageView.ScaleType.FIT_CENTER
            // RTL flips both the image and the direction of travel, so the arrow moves the same
            // way relative to the layout.
            val isRtl = resources.configuration.layoutDirection == android.view.View.LAYOUT_DIRECTION_RTL
            if (isRtl) {
                scaleX = -1f // mirror horizontally for RTL
            }

            // Slides 15dp right in LTR (left in RTL) over 600 ms, then REVERSE brings it back, so
            // one full cycle takes 1.2 s and repeats until cleared.
            val arrowAnim = TranslateAnimation(0f, if (isRtl) -dpToPx(15).toFloat() else dpToPx(15).toFloat(), 0f, 0f).apply {
                duration = 600
                repeatCount = Animation.INFINITE
                // move back and forth
                repeatMode = Animation.REVERSE
            }
            startAnimation(arrowAnim)
        }
        // Added after the panel, so it draws on top. Its 55dp bottom margin equals the panel's
        // bottom padding, and both are bottom-aligned, so the arrow's bottom lines up with the
        // star row's bottom, 20dp in from the end edge.
        rootWrapper.addView(arrowView, FrameLayout.LayoutParams(dpToPx(40), dpToPx(40), Gravity.END or Gravity.BOTTOM).apply {
            bottomMargin = dpToPx(55)
            marginEnd = dpToPx(20)
        })

        setContentView(rootWrapper)
        ViewInsetsUtils.applyInsetsToDialog(this)
        // A transparent window background lets only the rounded panel show, so no default
        // background fills the corners behind the top radii.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Let the dialog sit at the bottom of the screen
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
    }

    override fun dismiss() {
        // Stops the endless arrow animation before the dialog closes; the safe call covers a
        // dismiss before onCreate has created the arrow.
        arrowView?.clearAnimation()
        super.dismiss()
    }
}
