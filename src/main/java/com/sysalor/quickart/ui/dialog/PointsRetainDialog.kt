/*
 * Builds a bottom-anchored sheet offering points. A dark card with rounded top corners holds a
 * title, a message, a claim button and an exit text button, and a face icon overlaps the card's
 * top edge. Every click goes to PointsRetainButtonListener with a mode: 1 for claim, 2 for exit,
 * and BASE_INDEX for the full-screen root, so a tap outside the card dismisses. show() skips a
 * finishing or destroyed activity and swallows exceptions from showing. Only when the dialog is
 * really visible does it save the UTC day and log an event.
 */
package com.sysalor.quickart.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.WindowCompat
import analytics.AnalyticsLogger
import com.sysalor.quickart.R
import com.sysalor.quickart.utils.AppPrefs
import com.sysalor.quickart.utils.ViewInsetsUtils

/**
 * 积分挽留弹窗，显示在屏幕底部。
 */
class PointsRetainDialog(
    val activity: Activity,
) : Dialog(activity, R.style.TransBottomSheetDialogStyle) {

    companion object {
        /**
         * This is the mode for root taps in PointsRetainButtonListener; it is also passed as the
         * second argument to ViewInsetsUtils.applyInsetsToView.
         */
        const val BASE_INDEX = 0
    }

    /**
     * Rounds to the nearest pixel for non-negative dp: at density 2.625, 34 dp gives 89.25 + 0.5 =
     * 89.75, which truncates to 89.
     */
    fun Int.dpToPx(): Int {
        val scale = context.resources.displayMetrics.density
        return (this * scale + 0.5f).toInt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView below, because requesting one
        // after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // ===== 对话框主体（深色圆角卡片） =====
        val dialogBody = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            // The 65 dp top padding leaves room for the lower 55 dp of the overlapping icon, plus
            // a 10 dp gap above the title.
            setPadding(0, 65.dpToPx(), 0, 26.dpToPx())
            val dialogBg = GradientDrawable().apply {
                setColor(Color.parseColor("#FF161616"))
                // The array holds eight radii as x/y pairs for top-left, top-right, bottom-right
                // and bottom-left. The top corners round at 34 dp, and the bottom corners stay
                // square against the screen edge.
                cornerRadii = floatArrayOf(
                    34.dpToPx().toFloat(),
                    34.dpToPx().toFloat(),
                    34.dpToPx().toFloat(),
                    34.dpToPx().toFloat(),
                    0f,
                    0f,
                    0f,
                    0f,
                )
            }
            background = dialogBg
            // Consumes taps on the card so they don't fall through to the root's dismiss listener.
            isClickable = true
            ViewInsetsUtils.applyInsetsToView(this, BASE_INDEX)
        }

        // --- 标题 ---
        dialogBody.addView(
            TextView(context).apply {
                text = context.getString(R.string.str_exit_retain_points_title)
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                textSize = 26f
                typeface = Typeface.DEFAULT_BOLD
                includeFontPadding = false
            },
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply {
                marginStart = 24.dpToPx()
                marginEnd = 24.dpToPx()
            }
        )

        // --- 说明 ---
        dialogBody.addView(
            TextView(context).apply {
                text = context.getString(R.string.str_exit_retain_points_message)
                gravity = Gravity.CENTER
                setTextColor(Color.parseColor("#99ECECEC"))
                textSize = 14f
                includeFontPadding = false
                setLineSpacing(0f, 1.2f)
            },
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply {
                topMargin = 12.dpToPx()
                marginStart = 24.dpToPx()
                marginEnd = 24.dpToPx()
            }
        )

        // --- 领取按钮 ---
        dialogBody.addView(
            TextView(context).apply {
                text = context.getString(R.string.str_exit_retain_points_claim)
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                textSize = 18f
                typeface = Typeface.DEFAULT_BOLD
                includeFontPadding = false
                // A long string wraps to at most two lines inside the fixed 240×54 dp button, then
                // ends with an ellipsis.
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
                setBackgroundResource(R.drawable.bg_competing_btn)
                setOnClickListener(PointsRetainButtonListener(this@PointsRetainDialog, 1))
            },
            LinearLayout.LayoutParams(240.dpToPx(), 54.dpToPx()).apply {
                topMargin = 24.dpToPx()
            }
        )

        // --- 退出（文字按钮） ---
        dialogBody.addView(
            TextView(context).apply {
                text = context.getString(R.string.str_exit_retain_points_exit)
                gravity = Gravity.CENTER
                setTextColor(Color.parseColor("#99ECECEC"))
                textSize = 14f
                typeface = resources.getFont(R.font.poppins_medium)
                includeFontPadding = false
                setPadding(24.dpToPx(), 8.dpToPx(), 24.dpToPx(), 8.dpToPx())
                setOnClickListener(PointsRetainButtonListener(this@PointsRetainDialog, 2))
            },
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply {
                topMargin = 12.dpToPx()
            }
        )

        // ===== 图标容器（图标 + 对话框） =====
        val container = FrameLayout(context).apply {
            // Clipping is off here and on the root, so the icon is still drawn even though its
            // negative margin pushes it above the container's top.
            clipChildren = false
            clipToPadding = false
        }

        container.addView(
            dialogBody,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM,
            )
        )

        container.addView(
            ImageView(container.context).apply {
                setImageResource(R.drawable.icon_exit_face)
                scaleType = ImageView.ScaleType.FIT_CENTER
            },
            FrameLayout.LayoutParams(
                160.dpToPx(),
                110.dpToPx(),
                Gravity.TOP or Gravity.CENTER_HORIZONTAL,
            ).apply {
                // The margin is half the 110 dp icon height, so the icon straddles the card's top
                // edge. Negating after conversion keeps rounding symmetric: at density 2.625,
                // -(55.dpToPx()) gives -144, while (-55).dpToPx() would give -143.
                topMargin = -(55.dpToPx())
            }
        )

        // ===== 根布局（点击空白处关闭） =====
        val root = FrameLayout(context).apply {
            clipChildren = false
            clipToPadding = false
            addView(
                container,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM,
                )
            )
            // The root fills the window, so any tap the card doesn't consume dismisses through
            // mode BASE_INDEX.
            setOnClickListener(PointsRetainButtonListener(this@PointsRetainDialog, BASE_INDEX))
        }

        setContentView(root)

        window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            // With decor fitting off and a transparent navigation bar, the window draws behind the
            // system bars.
            WindowCompat.setDecorFitsSystemWindows(this, false)
            navigationBarColor = 0x00000000
            setDimAmount(0.7f)
        }

        // Back press cancels the dialog without going through PointsRetainButtonListener, so no
        // busy check applies and no event is logged.
        setCancelable(true)
    }

    override fun show() {
        // A null result from AppPrefs.getActivity still lets the show go ahead; only a non-null
        // activity that is finishing or destroyed stops it.
        val candidates = AppPrefs.getActivity(context)

        // Activity 存活检查
        if (candidates != null && (candidates.isFinishing || candidates.isDestroyed)) return
        // Any exception from super.show() is swallowed, and isShowing below tells whether the
        // window was really added.
        runCatching { super.show() }
        if (isShowing) {
            // Floor-dividing epoch milliseconds by the milliseconds in a day gives the UTC day
            // number, e.g. 172,800,000 ms → day 2. The day is saved only after a successful show.
            AppPrefs.saveShownUtcDay(Math.floorDiv(System.currentTimeMillis(), 86_400_000L), "exitPointsRetainShownUtcDay")
            AnalyticsLogger.logEvents(activity, "积分挽留_展示")
        }
    }
}
