/*
 * Builds a bottom confirm sheet entirely in code: a dark panel with rounded top corners that holds
 * an optional close icon, a title, an optional message, a confirm button and a cancel link. The
 * panel sits at the bottom of a full-screen, transparent, dimmed window. Each button dismisses the
 * dialog first and only then runs its callback. Taps on the dim area around the panel dismiss the
 * dialog without calling any callback. show() does nothing while the host activity is finishing or
 * destroyed, and it swallows errors thrown by the platform's show.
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
import androidx.core.view.WindowCompat
import com.sysalor.quickart.R
import com.sysalor.quickart.utils.findActivity
import com.sysalor.quickart.utils.WindowInsetsHelper

/**
 * 支持圆角、关闭按钮、自定义文本的底部 Dialog
 */
@Suppress("FunctionName")
open class ConfirmDialog(
    context: Context,
    val title: CharSequence,
    val message: CharSequence = "",
    val cancelText: CharSequence = context.getString(R.string.app_text_cancel),
    val confirmText: CharSequence = context.getString(R.string.app_text_confirm),
    val showClose: Boolean = false,
    val onCancel: (() -> Unit)? = null,
    val onClose: (() -> Unit)? = null,
    val onConfirm: () -> Unit,
) : Dialog(context, R.style.confirm_dialog_theme) {

    /**
     * Converts dp to pixels and rounds half up: at density 2.625, dp(24) gives 24 * 2.625 + 0.5 =
     * 63.5, which truncates to 63.
     */
    fun dp(v: Int): Int = (v * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Final, so subclasses cannot replace this layout. requestWindowFeature must run before the
     * setContentView call further down.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(dp(24), 0, dp(24), dp(25))
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#FF161616"))
                // Radii come in x/y pairs, clockwise from the top-left corner, so only the two top
                // corners are rounded and the bottom edge stays square against the screen.
                cornerRadii = floatArrayOf(
                    dp(34).toFloat(), dp(34).toFloat(),
                    dp(34).toFloat(), dp(34).toFloat(),
                    0f, 0f, 0f, 0f,
                )
            }
        }

        // 关闭按钮（可选）
        if (showClose) {
            val closeRow = FrameLayout(context)
            val closeIcon = ImageView(closeRow.context).apply {
                setImageResource(R.drawable.ic_close)
                // Dismisses before calling onClose, and this icon is the only view here that calls
                // onClose.
                setOnClickListener {
                    dismiss()
                    onClose?.invoke()
                }
            }
            closeRow.addView(
                closeIcon,
                FrameLayout.LayoutParams(
                    dp(24), dp(24),
                    Gravity.END,
                )
            )
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The row spans the whole panel so the
            // 24dp icon can sit at its end.
            content.addView(closeRow, LinearLayout.LayoutParams(-1, -2))
        }

        // Title
        content.addView(
            run {
                TextView(context).apply {
                    text = title
                    gravity = Gravity.CENTER
                    setTextColor(Color.WHITE)
                    textSize = 26f
                    typeface = Typeface.DEFAULT_BOLD
                    setIncludeFontPadding(false)
                }
            },
            LinearLayout.LayoutParams(-1, -2).apply {
                // The 60dp top margin applies whether or not the close row was added above.
                topMargin = dp(60)
            }
        )

        // Message (optional)
        if (message.isNotBlank()) {
            // A message that is empty or only whitespace adds no view, so the confirm button's
            // 40dp margin then follows the title directly.
            content.addView(
                run {
                    TextView(context).apply {
                        text = message
                        gravity = Gravity.CENTER
                        setTextColor(Color.parseColor("#99FFFFFF"))
                        textSize = 14f
                        setIncludeFontPadding(false)
                        setLineSpacing(0f, 1.2f)
                    }
                },
                LinearLayout.LayoutParams(-1, -2).apply {
                    topMargin = dp(6)
                }
            )
        }

        // Confirm button
        content.addView(
            run {
                TextView(context).apply {
                    text = confirmText
                    gravity = Gravity.CENTER
                    setTextColor(Color.WHITE)
                    textSize = 18f
                    typeface = Typeface.DEFAULT_BOLD
                    setIncludeFontPadding(false)
                    // A long confirm label wraps to at most two lines and is cut with an ellipsis
                    // at the end.
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                    setBackgroundResource(R.drawable.layer_ad_logo_button_bg)
                    // The dialog is dismissed before onConfirm runs.
                    setOnClickListener {
                        dismiss()
                        onConfirm()
                    }
                }
            },
            LinearLayout.LayoutParams(-1, dp(54)).apply {
                topMargin = dp(40)
            }
        )

        // Cancel text
        content.addView(
            run {
                TextView(context).apply {
                    text = cancelText
                    gravity = Gravity.CENTER
                    setTextColor(Color.parseColor("#CCFFFFFF"))
                    textSize = 14f
                    typeface = resources.getFont(R.font.poppins_regular)
                    setIncludeFontPadding(false)
                    // Only this link calls onCancel. Taps outside the panel dismiss the dialog
                    // without reaching it.
                    setOnClickListener {
                        dismiss()
                        onCancel?.invoke()
                    }
                }
            },
            LinearLayout.LayoutParams(-1, -2).apply {
                topMargin = dp(12)
            }
        )

        WindowInsetsHelper.applyBottomInsetPadding(content)
        // The panel consumes taps, so they never fall through to the root's dismiss listener. Only
        // taps on the area around the panel close the dialog.
        content.isClickable = true

        val root = FrameLayout(context).apply {
            addView(content, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
            setOnClickListener { dismiss() }
        }
        setContentView(root)

        window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            // A full-screen window whose decor does not fit the system windows lets the panel
            // reach the screen bottom behind the transparent navigation bar. A dim of 0.7 darkens
            // what lies behind.
            setLayout(-1, -1)
            WindowCompat.setDecorFitsSystemWindows(this, false)
            // 透明导航栏
            setNavigationBarColor(Color.TRANSPARENT)
            setDimAmount(0.7f)
        }

        setCancelable(true)

        setOnKeyListener(DialogKeyListener(this, 0))
    }

    final override fun show() {
        val ctx = context
        val act = ctx.findActivity()
        // A context that yields no activity does not block the attempt. runCatching then swallows
        // any exception from super.show(), so the call can fail silently.
        if (act != null && (act.isFinishing || act.isDestroyed)) return
        runCatching { super.show() }
    }
}
