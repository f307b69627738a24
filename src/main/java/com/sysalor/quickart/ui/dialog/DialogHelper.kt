/*
 * Builds and shows the app's dialogs from static entry points, and no state is kept between calls.
 * The disclaimer sheet is built entirely in code: a fixed-height vertical panel holds a title, a
 * weighted scrolling block of paragraphs and a gradient confirm pill, and its listeners are
 * attached before show(). The other entry points set up ready-made dialog classes, choose a guide
 * type from a string, or fall back to a toast. Whether a dialog appears at all can depend on a
 * stored preference or on a flag read from e_2.j().
 */
package com.sysalor.quickart.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.work.impl.model.e_2
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.activity.aieditor.AIEditorClickListener
import com.sysalor.quickart.ui.activity.aieditor.DialogDismissListener
import com.sysalor.quickart.utils.AppPrefs
import com.sysalor.quickart.utils.ViewInsetsUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref
import com.sysalor.quickart.R

/**
 * Helpers for showing styled dialogs.
 */
object DialogHelper {

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int {
        // Truncates rather than rounds: at density 2.75, 54dp is 148.5 and becomes 148 px, one
        // less than the rounding dpToPx in the dialog classes gives.
        return (dp * context.resources.displayMetrics.density).toInt()
    }

    // ── Healthy disclaimer (bottom sheet) ────────────────────────────────
    /**
     * Runs [onConfirmed] right away once the disclaimer was confirmed,
     * otherwise shows the disclaimer sheet.
     */
    @JvmStatic
    fun showHealthyDisclaimer(
        context: Context,
        onConfirmed: () -> Unit,
        onDismissed: () -> Unit
    ) {
        // A stored true skips the sheet and runs onConfirmed synchronously, and onDismissed is not
        // called on that path; the default false shows the sheet.
        if (AppPrefs.getBoolean("healthyDisclaimerConfirmed", false)) {
            onConfirmed()
            return
        }
        val dialog = BottomSheetDialog(context)
        // The back key can cancel the sheet, but a tap outside cannot, and dragging is off, so the
        // sheet cannot be swiped away.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.behavior.isDraggable = false

        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(dpToPx(context, 24), dpToPx(context, 60), dpToPx(context, 24), dpToPx(context, 20))
        root.background = ContextCompat.getDrawable(context, R.drawable.bg_dialog_bottom_sheet)

        // Title
        val titleView: TextView = AppCompatTextView(context)
        titleView.text = context.getString(R.string.hp514)
        titleView.gravity = Gravity.CENTER
        titleView.textSize = 26f
        titleView.typeface = context.resources.getFont(R.font.dialog_title_font)
        titleView.includeFontPadding = false
        titleView.setTextColor(Color.WHITE)
        root.addView(titleView, LinearLayout.LayoutParams(-1, -2))

        // Scrollable disclaimer paragraphs
        val scrollView = ScrollView(context)
        scrollView.isVerticalScrollBarEnabled = true
        val paragraphs = LinearLayout(context)
        paragraphs.orientation = LinearLayout.VERTICAL
        // Paragraphs are added in list order, and only the first has no top padding, so 16dp gaps
        // appear between paragraphs but not above the first.
        listOf(R.string.hp831, R.string.hp832, R.string.hp833, R.string.hp834, R.string.hp835, R.string.hp836)
            .forEachIndexed { index, textRes ->
                val paragraph = AppCompatTextView(context)
                paragraph.setText(textRes)
                paragraph.textSize = 14f
                paragraph.typeface = context.resources.getFont(R.font.body_regular_font)
                paragraph.setTextColor(ContextCompat.getColor(context, R.color.dialog_paragraph_text))
                if (index > 0) {
                    paragraph.setPadding(0, dpToPx(context, 16), 0, 0)
                }
                paragraphs.addView(paragraph)
            }
        scrollView.addView(paragraphs)
        // Height 0 with weight 1 gives the scroll area whatever height the fixed sheet has left
        // after the title, button and margins, so long text scrolls instead of pushing the button
        // off the sheet.
        root.addView(scrollView, LinearLayout.LayoutParams(-1, 0, 1f).apply {
            topMargin = dpToPx(context, 29)
            bottomMargin = dpToPx(context, 22)
        })

        // Confirm button (gradient)
        val confirmView = AppCompatTextView(context)
        confirmView.text = context.getString(R.string.hp396)
        confirmView.gravity = Gravity.CENTER
        confirmView.setPadding(dpToPx(context, 8), 0, dpToPx(context, 8), 0)
        confirmView.textSize = 18f
        confirmView.typeface = context.resources.getFont(R.font.dialog_title_font)
        // Reads back the custom font just set and reapplies it as bold; in the reverse order the
        // default typeface would be bolded and then replaced by the regular custom font.
        confirmView.setTypeface(confirmView.typeface, Typeface.BOLD)
        confirmView.setTextColor(Color.WHITE)
        confirmView.includeFontPadding = false
        confirmView.background = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(
                Color.parseColor("#FF4C3DFF"),
                Color.parseColor("#FFFF7474"),
                Color.parseColor("#FFFFCA4F")
            )
        ).apply {
            // A 54dp radius on a 54dp-high button is more than half its height, so both ends are
            // drawn as full semicircles.
            cornerRadius = dpToPx(context, 54).toFloat()
        }
        confirmView.maxLines = 2
        // The dialog and onConfirmed go to the click listener together; this method neither
        // dismisses the sheet nor stores the confirmation itself.
        confirmView.setOnClickListener(AIEditorClickListener(11, dialog, onConfirmed))
        root.addView(confirmView, LinearLayout.LayoutParams(dpToPx(context, 240), dpToPx(context, 54)).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            bottomMargin = dpToPx(context, 8)
        })

        // Only the cancel path is wired here: onDismissed is handed to this listener, and no
        // dismiss listener is set.
        dialog.setOnCancelListener(CancelCallbackListener(onDismissed, 0))
        // Cap the sheet height at 592dp or the screen height
        val sheetHeight = minOf(dpToPx(context, 592), context.resources.displayMetrics.heightPixels)
        // At density 3, 592dp is 1776 px, so a 1600 px-tall display gives the content exactly 1600
        // px; the same value goes to the show listener.
        dialog.setContentView(root, ViewGroup.LayoutParams(-1, sheetHeight))
        ViewInsetsUtils.applyInsetsToView(root, 0)
        dialog.setOnShowListener(BottomSheetShowListener(sheetHeight))
        dialog.show()
    }

    // ── Moderation rewrite ───────────────────────────────────────────────
    @JvmStatic
    fun showModerationRewriteDialog(
        context: Context,
        revisedContent: CharSequence,
        message: String?,
        onRetry: () -> Unit,
        onDismissDecision: () -> Unit,
        onShown: () -> Unit
    ): ModerationRewriteDialog {
        // Every field is set before show(), and onDismissDecision becomes the dialog's onConfirm.
        val dialog = ModerationRewriteDialog(context, R.style.confirm_dialog_theme)
        dialog.revisedContent = revisedContent
        dialog.subtitle = message
        dialog.onRetry = onRetry
        dialog.onConfirm = onDismissDecision
        dialog.show()
        // onShown runs only if the dialog reports showing right after show(); in either case the
        // dialog is returned, so the caller can keep or dismiss it.
        if (dialog.isShowing) {
            onShown()
        }
        return dialog
    }

    // ── Task limit guide ─────────────────────────────────────────────────
    @JvmStatic
    fun showTaskLimitGuide(context: Context, limit: Int) {
        // When this flag is true, the guide dialog is skipped and only a short toast with the
        // limit appears.
        if (e_2.j().isAdsSuppressed) {
            Toast.makeText(context, context.getString(R.string.hz222, limit.toString()), Toast.LENGTH_SHORT).show()
            return
        }
        // One mutable flag object is shared by the confirm action and the dismiss listener, so
        // both see the same value for the whole life of the dialog.
        val handled = Ref.BooleanRef()
        val title = context.getString(R.string.v4450_task_limit_title)
        val message = context.getString(R.string.v4450_task_limit_message, limit.toString())
        val positiveText = context.getString(R.string.v4450_later)
        val negativeText = context.getString(R.string.v4450_task_limit_upgrade)
        // The "later" text labels the cancel button and the "upgrade" text labels the confirm
        // button; cancel has no callback.
        val dialog = ConfirmDialog(
            context, title, message, cancelText = positiveText, confirmText = negativeText, onCancel = null,
            onConfirm = TaskLimitGuideAction(handled, context)
        )
        // Both listeners are attached before show(), so the first show event is not missed.
        dialog.setOnShowListener(LimitShowListener(context))
        dialog.setOnDismissListener(DialogDismissListener(7, handled, context))
        dialog.show()
    }

    // ── Generate guide ───────────────────────────────────────────────────
    /**
     * Shows the generate guide for "fusion", "frame" or "element"; other types are ignored.
     */
    @JvmStatic
    fun showGenerateGuide(context: BaseActivity, functionType: String) {
        // "Frame" or "FRAME" maps to FRAME, while "frames" matches nothing and returns before any
        // dialog is created.
        val type = when {
            functionType.equals("fusion", ignoreCase = true) -> NativeGenerateGuideDialog.Type.FUSION
            functionType.equals("frame", ignoreCase = true) -> NativeGenerateGuideDialog.Type.FRAME
            functionType.equals("element", ignoreCase = true) -> NativeGenerateGuideDialog.Type.ELEMENT
            else -> return
        }
        GenerateGuideDialog(context, type).show()
    }
}
