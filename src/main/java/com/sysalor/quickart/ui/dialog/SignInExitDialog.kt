/*
 * Builds a bottom-anchored sheet with exit-now and stay buttons; its title highlights the points
 * count passed to the constructor. The layout follows the same pattern as the points sheet: a dark
 * card with rounded top corners, a face icon overlapping the top edge, and a full-screen root
 * whose taps dismiss. The filled button goes to SignInExitButtonListener mode 1 and the text
 * button to mode 2. show() refuses a finishing or destroyed activity, swallows show exceptions,
 * and records the UTC day and an event only when the dialog is really visible.
 */
package com.sysalor.quickart.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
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
import java.text.NumberFormat

/**
 * 签到退出挽留弹窗，标题中的积分数高亮显示。
 *
 * 两个按钮（立即退出 / 留下）。
 */
class SignInExitDialog(
    val activity: Activity,
    val points: Int,
) : Dialog(activity, R.style.TransBottomSheetDialogStyle) {

    companion object {
        /**
         * Parsed once in the companion and shared by every instance; it colors only the points
         * number in the title.
         */
        val highlightColor = Color.parseColor("#FFF1BC17")
    }

    /**
     * Uses the same nearest-pixel rounding: at density 3, 26 dp gives 78 + 0.5 = 78.5, which
     * truncates to 78 px.
     */
    fun Int.dpToPx(): Int {
        val scale = context.resources.displayMetrics.density
        return (this * scale + 0.5f).toInt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requested before setContentView, because requesting a feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // ===== 对话框主体（深色圆角卡片） =====
        val dialogBody = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            // The 65 dp top padding clears the 55 dp of icon that hangs into the card, leaving 10
            // dp above the title.
            setPadding(0, 65.dpToPx(), 0, 26.dpToPx())
            val dialogBg = GradientDrawable().apply {
                setColor(Color.parseColor("#FF161616"))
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
            // Keeps taps on the card from reaching the root, whose listener dismisses.
            isClickable = true
            ViewInsetsUtils.applyInsetsToView(this, 0)
        }

        // --- 标题（积分数高亮） ---
        dialogBody.addView(
            TextView(context).apply {
                // Locale.US fixes the grouping whatever the device locale is: 12345 formats as
                // "12,345".
                val pointsText = NumberFormat.getInstance(java.util.Locale.US).format(points)
                val title: CharSequence =
                    context.getString(R.string.str_signin_exit_retain_title, pointsText)
                // Finds the first occurrence of the formatted number in the localized title. If
                // the title holds the same digits earlier, that earlier run is the one
                // highlighted.
                val numIdx = title.indexOf(pointsText)
                text = if (numIdx >= 0) {
                    SpannableString(title).apply {
                        // Both spans cover [numIdx, numIdx + length): for "12,345" at index 4,
                        // that is 4 until 10. EXCLUSIVE_EXCLUSIVE keeps text inserted at either
                        // edge unstyled.
                        setSpan(
                            ForegroundColorSpan(highlightColor),
                            numIdx, numIdx + pointsText.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                        )
                        // BOLD_ITALIC applies on top of the DEFAULT_BOLD typeface set below, so
                        // the number renders bold italic while the rest of the title stays bold.
                        setSpan(
                            StyleSpan(Typeface.BOLD_ITALIC),
                            numIdx, numIdx + pointsText.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                        )
                    }
                } else {
                    // If the string resource doesn't contain the number, the title is shown plain
                    // with no highlight.
                    title
                }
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

        // --- 立即退出按钮 ---
        dialogBody.addView(
            TextView(context).apply {
                text = context.getString(R.string.str_signin_exit_confirm)
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                textSize = 18f
                typeface = Typeface.DEFAULT_BOLD
                includeFontPadding = false
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
                setBackgroundResource(R.drawable.bg_competing_btn)
                // Mode 1 means exit now here, while in PointsRetainDialog mode 1 means claim.
                setOnClickListener(SignInExitButtonListener(this@SignInExitDialog, 1))
            },
            LinearLayout.LayoutParams(240.dpToPx(), 54.dpToPx()).apply {
                topMargin = 24.dpToPx()
            }
        )

        // --- 留下（文字按钮） ---
        dialogBody.addView(
            TextView(context).apply {
                text = context.getString(R.string.str_signin_exit_cancel)
                gravity = Gravity.CENTER
                setTextColor(Color.parseColor("#99ECECEC"))
                textSize = 14f
                typeface = resources.getFont(R.font.poppins_medium)
                includeFontPadding = false
                setPadding(24.dpToPx(), 8.dpToPx(), 24.dpToPx(), 8.dpToPx())
                // Mode 2 means stay: it only dismisses, and only when not busy.
                setOnClickListener(SignInExitButtonListener(this@SignInExitDialog, 2))
            },
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply {
                topMargin = 12.dpToPx()
            }
        )

        // ===== 图标容器（图标 + 对话框） =====
        val iconContainer = FrameLayout(context).apply {
            clipChildren = false
            clipToPadding = false
        }

        iconContainer.addView(
            dialogBody,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM,
            )
        )

        iconContainer.addView(
            ImageView(iconContainer.context).apply {
                setImageResource(R.drawable.icon_exit_face)
                scaleType = ImageView.ScaleType.FIT_CENTER
            },
            FrameLayout.LayoutParams(
                160.dpToPx(),
                110.dpToPx(),
                Gravity.TOP or Gravity.CENTER_HORIZONTAL,
            ).apply {
                // The negative margin is half the 110 dp icon height, which lifts the icon's top
                // half above the container. The icon stays visible only because clipChildren is
                // off here and on the root.
                topMargin = -(55.dpToPx())
            }
        )

        // ===== 根布局（点击空白处关闭） =====
        val root = FrameLayout(context).apply {
            clipChildren = false
            clipToPadding = false
            addView(
                iconContainer,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM,
                )
            )
            // The root fills the window, so taps outside the card take mode 0 and dismiss with no
            // busy check and no event.
            setOnClickListener(SignInExitButtonListener(this@SignInExitDialog, 0))
        }

        setContentView(root)

        window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            // Turning off decor fitting and using a transparent navigation bar lets the window
            // extend behind the system bars.
            WindowCompat.setDecorFitsSystemWindows(this, false)
            navigationBarColor = 0x00000000
            setDimAmount(0.7f)
        }

        // Back press cancels without reaching SignInExitButtonListener, so neither click event is
        // logged.
        setCancelable(true)
    }

    override fun show() {
        // A null from AppPrefs.getActivity does not block the show; only a non-null activity that
        // is finishing or destroyed does.
        val candidates = AppPrefs.getActivity(context)

        // 阻止在已结束/销毁的 Activity 上启动新窗口的保护逻辑
        if (candidates != null && (candidates.isFinishing || candidates.isDestroyed)) return
        // Exceptions from super.show() are swallowed, and isShowing then decides whether the day
        // and the event are recorded.
        runCatching { super.show() }
        if (isShowing) {
            // Floor-dividing epoch milliseconds by 86,400,000 gives the UTC day: 1,000 ms → day 0
            // and 90,000,000 ms → day 1. The day is stored under its own key, separate from the
            // points dialog's key.
            AppPrefs.saveShownUtcDay(Math.floorDiv(System.currentTimeMillis(), 86_400_000L), "exitSignInRetainShownUtcDay")
            AnalyticsLogger.logEvent(activity, "signin_exit_dialog_show")
        }
    }
}
