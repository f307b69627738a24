/*
 * Shows a full-screen dialog with revised content, an optional line quoting the original, a close
 * icon that confirms and a button that retries. The caller must set revisedContent, onRetry and
 * onConfirm before the first show: onCreate reads the first two, the close click calls the third,
 * and reading an unset lateinit throws. onCreate builds the binding by hand, wires both buttons to
 * DialogButtonClickListener and resets the flags those listeners use. show does not open over a
 * finishing or destroyed activity.
 */
package com.sysalor.quickart.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.WindowCompat
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.points.PointsClickListener
import com.sysalor.quickart.utils.AppPrefs
import com.sysalor.quickart.utils.ViewInsetsUtils
import databinding.DialogModerationRewriteBinding

class ModerationRewriteDialog(context: Context, themeResId: Int)
    : Dialog(context, themeResId) {

    /**
     * Set in onCreate; DialogButtonClickListener reads btnRegenerate from it.
     */
    lateinit var binding: DialogModerationRewriteBinding
    lateinit var revisedContent: CharSequence
    var subtitle: CharSequence? = null
    lateinit var onRetry: () -> Unit
    lateinit var onConfirm: () -> Unit
    /**
     * Guards that DialogButtonClickListener sets, so a double tap runs onRetry or onConfirm at
     * most once.
     */
    var isRetrying: Boolean = false
    var isConfirmed: Boolean = false

    companion object {
        /**
         * The type given to the close icon's listener; any other type, such as the 1 given to the
         * retry button, means retry.
         */
        const val CONFIRM_FLAG = 0
        /** The flag no button sets (read by PointsClickListener's default action). */
        const val DEFAULT_FLAG = -1

        /** A revised retry the server refused: its message, or the generic one. */
        @JvmStatic
        fun showRetryBlocked(context: Context, message: String?) {
            android.widget.Toast.makeText(
                context,
                message?.takeIf { it.isNotBlank() } ?: context.getString(R.string.moderation_retry_blocked),
                android.widget.Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val view = layoutInflater.inflate(R.layout.dialog_moderation_rewrite, null, false)

        // Fails the same way a generated view binding does when a required view is absent
        fun missingView(id: Int): Nothing =
            throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(id)
            )

        // Each required view is looked up in turn; headerImage and titleText are only checked for
        // presence and are not kept.
        val ivClose = view.findViewById<ImageView>(R.id.closeButton) ?: missingView(R.id.closeButton)
        view.findViewById<ImageView>(R.id.headerImage) ?: missingView(R.id.headerImage)
        val tvOriginalContent = view.findViewById<TextView>(R.id.pointsText) ?: missingView(R.id.pointsText)
        val btnRegenerate = view.findViewById<TextView>(R.id.retryButton) ?: missingView(R.id.retryButton)
        val tvRevisedContent = view.findViewById<TextView>(R.id.revisedText) ?: missingView(R.id.revisedText)
        val scrollView = view.findViewById<ModerationRewriteTextScrollView>(R.id.revisedTextScroll)
            ?: missingView(R.id.revisedTextScroll)
        // The root must be a FrameLayout, or this cast throws; it is passed to the binding in two
        // places.
        val root = view as FrameLayout
        val sheet = view.findViewById<FrameLayout>(R.id.sheet) ?: missingView(R.id.sheet)
        view.findViewById<TextView>(R.id.titleText) ?: missingView(R.id.titleText)

        binding = DialogModerationRewriteBinding(
            root,
            ivClose,
            tvOriginalContent,
            btnRegenerate,
            tvRevisedContent,
            scrollView,
            root,
            sheet
        )

        setContentView(root)

        binding.let {
            ViewInsetsUtils.applyInsetsToView(it.sheet, 0)

            it.dialogRoot.setOnClickListener(PointsClickListener(2))
            it.sheet.setOnClickListener(PointsClickListener(2))

            it.ivClose.setOnClickListener(
                DialogButtonClickListener(
                    dialog = this@ModerationRewriteDialog,
                    type = ModerationRewriteDialog.CONFIRM_FLAG
                )
            )
            it.btnRegenerate.setOnClickListener(
                DialogButtonClickListener(
                    dialog = this@ModerationRewriteDialog,
                    type = 1
                )
            )

            val content = revisedContent
            val subtitle = subtitle
            val onRetry = onRetry
            this.revisedContent = content
            this.subtitle = subtitle
            this.onRetry = onRetry

            // Cleared when the dialog is created so both buttons start active.
            this.isRetrying = false
            this.isConfirmed = false

            it.tvRevisedContent.text = content
            // Posted so the scroll runs after layout, and the revised text starts at its left
            // edge.
            it.scrollView.post {
                it.scrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT)
            }

            // A null or blank subtitle hides the original-content line; otherwise the line shows
            // the subtitle through original_content_format.
            val hasSubtitle = !subtitle.isNullOrBlank()
            it.tvOriginalContent.visibility = if (hasSubtitle) View.VISIBLE else View.GONE
            if (hasSubtitle) {
                it.tvOriginalContent.text = context.getString(R.string.original_content_format, subtitle)
            }

            // Undoes the disabled, 0.6-alpha look that a retry tap gives the button.
            it.btnRegenerate.isEnabled = true
            it.btnRegenerate.alpha = 1.0f
        }

        // Back presses and outside touches do not close the dialog, so only the two buttons do.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // A transparent background, full-window size and no system-window fitting let the layout
        // draw under the system bars, with insets applied to the sheet. The screen behind the
        // dialog is dimmed to 0.6.
        window?.let { win ->
            win.setBackgroundDrawableResource(android.R.color.transparent)
            win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            WindowCompat.setDecorFitsSystemWindows(win, false)
            win.navigationBarColor = Color.TRANSPARENT
            win.setDimAmount(0.6f)
        }
    }

    override fun show() {
        // When no activity is found for the context, the show goes ahead without the lifecycle
        // check. Anything thrown by super.show is swallowed, and the dialog then stays hidden.
        val activity = AppPrefs.getActivity(context)
        if (activity != null) {
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
        }
        try {
            super.show()
        } catch (_: Throwable) {

        }
    }
}
