/*
 * Builds a full-width message panel with rounded top corners, whose title, message and button
 * label are chosen from string resources by variant. Variant 2 is the only one whose button copies
 * the message to the clipboard and which adds a second text link. Each close path the class wires
 * up (button, link, back key) calls the optional callback with null before dismissing. A weak
 * reference shared by all instances keeps a second dialog from appearing while one is already
 * showing.
 */
package com.sysalor.quickart.ui.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.sysalor.quickart.R
import com.sysalor.quickart.utils.ViewInsetsUtils
import java.lang.ref.WeakReference

class TwoChoiceDialog(private val context: Context, val variant: Int) : BaseDialog(context) {

    companion object {
        /**
         * Shared across all instances; being weak, it does not keep a dismissed dialog or its
         * context from being garbage-collected.
         */
        private var shownDialog: WeakReference<TwoChoiceDialog>? = null
    }

    val title: String
    val message: String
    val buttonText: String
    /**
     * Invoked with null on every close this class handles; its return value is ignored.
     */
    var callback: ((Any?) -> Any)? = null

    /**
     * Variants 1 and 2 each pick their own title and message, and any other value, including 0 or
     * negatives, uses the third pair; only variant 2 gets the copy label.
     */
    init {
        title = when (variant) {
            1 -> context.getString(R.string.waiting_ellipsis)
            2 -> context.getString(R.string.report_abuse)
            else -> context.getString(R.string.still_exploring_moment)
        }
        message = when (variant) {
            1 -> context.getString(R.string.we_still_working_hard)
            2 -> context.getString(R.string.sorry_generate_failed)
            else -> context.getString(R.string.still_exploring_tips)
        }
        buttonText = if (variant == 2)
            context.getString(R.string.copy)
        else
            context.getString(R.string.ok_got_it)
    }

    /**
     * Same nearest-pixel rounding as a dp helper: 24 dp at density 3 gives 72.5, truncated to 72.
     */
    private fun Int.dpToPx() = (this * getContext().resources.displayMetrics.density + 0.5f).toInt()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val container = LinearLayout(getContext()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(24.dpToPx(), 0, 24.dpToPx(), 25.dpToPx())
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#FF161616"))
                // The eight radii are x/y pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the two top corners are rounded by 34dp.
                cornerRadii = floatArrayOf(
                    34.dpToPx().toFloat(), 34.dpToPx().toFloat(), 34.dpToPx().toFloat(), 34.dpToPx().toFloat(),
                    0f, 0f, 0f, 0f
                )
            }
        }

        TextView(getContext()).apply {
            text = title
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            textSize = 26f
            typeface = Typeface.DEFAULT_BOLD
            includeFontPadding = false
            container.addView(this, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = 48.dpToPx(); bottomMargin = 12.dpToPx() })
        }

        TextView(getContext()).apply {
            text = message
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#99FFFFFF"))
            textSize = 14f
            includeFontPadding = false
            container.addView(this, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = 24.dpToPx() })
        }

        TextView(getContext()).apply {
            text = buttonText
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            textSize = 18f
            typeface = Typeface.DEFAULT_BOLD
            includeFontPadding = false
            // Long labels wrap to at most two lines and end in an ellipsis instead of overflowing
            // the fixed 240x54dp button.
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            setBackgroundResource(R.drawable.sticker_dialog_save_btn_bg)
            setOnClickListener {
                if (variant == 2) {
                    // A clipboard failure is swallowed so the callback and dismiss below still
                    // run; the clip holds the message under the label "error".
                    try {
                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(ClipData.newPlainText("error", message))
                    } catch (_: Exception) {}
                }
                callback?.invoke(null)
                dismiss()
            }
            container.addView(this, LinearLayout.LayoutParams(240.dpToPx(), 54.dpToPx()).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            })
        }

        // Only variant 2 gets this extra link; it closes the dialog like the button but copies
        // nothing.
        if (variant == 2) {
            TextView(getContext()).apply {
                text = context.getString(R.string.something_went_wrong)
                gravity = Gravity.CENTER
                setTextColor(Color.parseColor("#CCFFFFFF"))
                textSize = 14f
                typeface = resources.getFont(R.font.gilroy_semibold)
                includeFontPadding = false
                setOnClickListener { callback?.invoke(null); dismiss() }
                container.addView(this, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = 12.dpToPx(); leftMargin = 24.dpToPx(); rightMargin = 24.dpToPx() })
            }
        }

        setContentView(container)
        ViewInsetsUtils.applyInsetsToDialog(this)
        // Full width with height wrapping the content, set after setContentView so it applies to
        // the created window.
        window?.setLayout(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        setupWindow(0.7f, container)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // Returning true for every key consumes all of them, so back never reaches the default
        // cancel handling: it runs the callback and dismisses instead, and other keys are ignored.
        setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                callback?.invoke(null)
                dismiss()
            }
            true
        }
    }

    // Only one instance is shown at a time.
    override fun show() {
        // If the last shown instance, this one or another, is still visible, this call returns and
        // the new dialog is neither shown nor remembered.
        if (shownDialog?.get()?.isShowing == true) return
        shownDialog = WeakReference(this)
        super.show()
    }
}
