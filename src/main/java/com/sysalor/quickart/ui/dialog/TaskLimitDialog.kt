/*
 * Builds in code a bottom card dialog with a title, an optional message, confirm and cancel
 * buttons and an optional close icon, each button dismissing before it runs its callback. onCreate
 * places the card at the bottom of a full-screen transparent root. A tap on the root outside the
 * card only dismisses, while the back key goes through DialogKeyListener action 0 and also runs
 * onCancelClick. show is skipped for a finishing or destroyed activity and swallows any failure.
 * Both overrides are final, so subclasses can vary only the constructor arguments.
 */
package com.sysalor.quickart.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.toColorInt
import androidx.core.view.WindowCompat
import com.sysalor.quickart.R
import com.sysalor.quickart.utils.ViewInsetsUtils
import com.sysalor.quickart.utils.findActivity

open class TaskLimitDialog(
    context: Context,
    val title: CharSequence,
    val message: CharSequence = "",
    val cancelText: CharSequence = context.getString(R.string.anal_6873),
    val confirmText: CharSequence = context.getString(R.string.anal_6874),
    val showCloseButton: Boolean = false,
    val onCancelClick: (() -> Unit)? = null,
    val onCloseClick: (() -> Unit)? = null,
    val onConfirmClick: () -> Unit
) : Dialog(context, R.style.dialog_bottom_card) {

    /** The limit notice of a refused task: kind 1 the daily limit, 2 the concurrent-task limit. */
    constructor(context: Context, kind: Int) : this(
        context,
        title = context.getString(if (kind == 1) R.string.task_limit_daily_title else R.string.task_limit_concurrent_title),
        message = context.getString(if (kind == 1) R.string.task_limit_daily_message else R.string.task_limit_concurrent_message),
        onConfirmClick = {},
    )

    /**
     * Rounds to the nearest pixel: 24 dp at density 2.75 gives 66.0 + 0.5 = 66.5, truncated to 66.
     */
    private fun Context.dpToPx(dp: Int): Int {
        return (dp.toFloat() * resources.displayMetrics.density + 0.5f).toInt()
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, which comes later here.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val card = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(context.dpToPx(24), 0, context.dpToPx(24), context.dpToPx(25))
            background = GradientDrawable().apply {
                setColor("#FF161616".toColorInt())
                // Radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
                // only the top corners are rounded.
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

        if (showCloseButton) {
            val closeRow = FrameLayout(context).apply {
                addView(
                    ImageView(context).apply {
                        setImageResource(R.drawable.quickart_dialog_bg_circle)
                        // Dismissal is requested before the callback, the same order used by the
                        // other buttons and the back key.
                        setOnClickListener { dismiss(); onCloseClick?.invoke() }
                    },
                    FrameLayout.LayoutParams(
                        context.dpToPx(24),
                        context.dpToPx(24),
                        Gravity.END
                    )
                )
            }
            card.addView(closeRow, LinearLayout.LayoutParams(-1, -2))
        }

        card.addView(
            TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                textSize = 26f
                typeface = Typeface.DEFAULT_BOLD
                includeFontPadding = false
            },
            LinearLayout.LayoutParams(-1, -2).apply {
                topMargin = context.dpToPx(60)
            }
        )

        // A blank message adds no view, as when ExitAppDialog is not rewarding, so the confirm
        // button then sits 40 dp below the title.
        if (message.isNotBlank()) {
            card.addView(
                TextView(context).apply {
                    text = message
                    gravity = Gravity.CENTER
                    setTextColor("#99FFFFFF".toColorInt())
                    textSize = 14f
                    includeFontPadding = false
                    setLineSpacing(0f, 1.2f)
                },
                LinearLayout.LayoutParams(-1, -2).apply {
                    topMargin = context.dpToPx(6)
                }
            )
        }

        card.addView(
            TextView(context).apply {
                text = confirmText
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                textSize = 18f
                typeface = Typeface.DEFAULT_BOLD
                includeFontPadding = false
                // The button height is fixed at 54 dp, so longer labels are cut to two lines with
                // an ellipsis.
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END // Overflow-Handling
                setBackgroundResource(R.drawable.quickart_dialog_fill_fe)
                setOnClickListener { dismiss(); onConfirmClick() }
            },
            LinearLayout.LayoutParams(-1, context.dpToPx(54)).apply {
                topMargin = context.dpToPx(40)
            }
        )

        card.addView(
            TextView(context).apply {
                text = cancelText
                gravity = Gravity.CENTER
                setTextColor("#CCFFFFFF".toColorInt())
                textSize = 14f
                typeface = resources.getFont(R.font.res_font_semi_bold)
                includeFontPadding = false
                setOnClickListener { dismiss(); onCancelClick?.invoke() }
            },
            LinearLayout.LayoutParams(-1, -2).apply {
                topMargin = context.dpToPx(12)
            }
        )

        ViewInsetsUtils.applyInsetsToView(card, 0)
        // A clickable card consumes taps, so they do not reach the root's dismiss listener below.
        card.isClickable = true

        val root = FrameLayout(context).apply {
            addView(card, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
            setOnClickListener { dismiss() }
        }
        setContentView(root)

        window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            // The window covers the whole screen and does not fit system windows, so the root can
            // draw behind the system bars while the 0.7 dim darkens what lies behind.
            setLayout(-1, -1)
            WindowCompat.setDecorFitsSystemWindows(this, false)
            navigationBarColor = Color.TRANSPARENT
            setDimAmount(0.7f)
        }
        setCancelable(true)
        // Back on key release dismisses and calls onCancelClick, matching the cancel button rather
        // than the callback-free outside tap.
        setOnKeyListener(DialogKeyListener(this, 0))
    }

    final override fun show() {
        val activity = context.findActivity()
        // Only a finishing or destroyed activity blocks showing; when no activity is found, the
        // dialog still tries to show.
        if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
            return
        }
        try {
            super.show()
        } catch (_: Throwable) {
        }
    }
}
