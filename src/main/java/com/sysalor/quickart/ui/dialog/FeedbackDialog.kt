/*
 * Bottom-sheet dialog that collects free-text feedback, with its whole view tree built in code in
 * onCreate. The input gets a TypedTextWatcher of kind 6, and the submit button starts disabled
 * through setSubmitEnabled(false). A submit click goes to DialogClickListener2 kind 0, which reads
 * input, hostContext and reporter, sets submitted and dismisses. DismissListener kind 0 then reads
 * submitted to decide whether to log. input and submit are lateinit, so they exist only after
 * onCreate has run.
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
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.TypedTextWatcher
import com.sysalor.quickart.ui.activity.aieditor.ClickDispatcher
import com.sysalor.quickart.ui.activity.report.NativeReportRepository

class FeedbackDialog(context: Context) : Dialog(context) {
    /**
     * The constructor Context, which the submit handler uses for its toast and for the
     * lifecycle-owner lookup.
     */
    val hostContext: Context = context
    /**
     * Created once per dialog instance at construction; the submit handler calls submitFeedback on
     * it inside a coroutine.
     */
    val reporter = NativeReportRepository(context)
    lateinit var input: EditText
    lateinit var submit: TextView
    /**
     * Starts false and is set true only by the submit handler; the dismiss listener reads it after
     * the dialog closes.
     */
    var submitted = false

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.75, 34 dp is 93.5,
     * plus 0.5 is 94 px.
     */
    fun dpToPx(dp: Int): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, which runs later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val root = FrameLayout(context).apply {
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#FF161616"))
                // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the top two corners are rounded.
                cornerRadii = floatArrayOf(dpToPx(34).toFloat(), dpToPx(34).toFloat(), dpToPx(34).toFloat(), dpToPx(34).toFloat(), 0f, 0f, 0f, 0f)
            }
        }

        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(0, dpToPx(40), 0, dpToPx(16))
        }

        column.addView(
            TextView(context).apply {
                text = context.getString(R.string.idk)
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f)
                setTypeface(Typeface.DEFAULT_BOLD)
                setTextColor(Color.WHITE)
                includeFontPadding = false
            },
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = dpToPx(24)
                marginEnd = dpToPx(24)
            }
        )

        input = EditText(context).apply {
            hint = context.getString(R.string.iksj)
            setHintTextColor(Color.parseColor("#66ECECEC"))
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            typeface = resources.getFont(R.font.roboto_regular)
            gravity = Gravity.START or Gravity.TOP
            background = null
            setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16))
            maxLines = 10
            // Every text change goes to TypedTextWatcher, with this dialog and kind 6 as its
            // arguments.
            addTextChangedListener(TypedTextWatcher(this@FeedbackDialog, 6))
        }

        val inputBox = FrameLayout(context).apply {
            setBackgroundResource(R.drawable.shape_aieditor_effect_normal_point_bg)
            addView(input, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
        }
        // The box is a fixed 220 dp high, so typing more lines does not change the sheet height.
        column.addView(
            inputBox,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(220)
            ).apply {
                topMargin = dpToPx(24)
                marginStart = dpToPx(12)
                marginEnd = dpToPx(12)
            }
        )

        submit = TextView(context).apply {
            text = context.getString(R.string.iksjdpos)
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            setTypeface(Typeface.DEFAULT_BOLD)
            setTextColor(Color.WHITE)
            includeFontPadding = false
            setBackgroundResource(R.drawable.shape_task_notification_button)
            // Kind 0 selects the feedback-submit branch of DialogClickListener2.
            setOnClickListener(DialogClickListener2(this@FeedbackDialog, 0))
        }
        val screenWidth = context.resources.displayMetrics.widthPixels
        column.addView(
            submit,
            LinearLayout.LayoutParams(
                (screenWidth * 720f / 1080f).toInt(),
                dpToPx(54)
            ).apply {
                topMargin = dpToPx(36)
                gravity = Gravity.CENTER_HORIZONTAL
            }
        )
        // This call must stay after submit is assigned; earlier, it would touch an uninitialised
        // lateinit.
        setSubmitEnabled(false)

        root.addView(column, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))

        root.addView(
            ImageView(context).apply {
                setImageResource(R.mipmap.bb)
                scaleType = ImageView.ScaleType.FIT_CENTER
                // The close icon sends its click to ClickDispatcher with id 11, the icon itself
                // and this dialog.
                setOnClickListener(ClickDispatcher(11, this, this@FeedbackDialog))
            },
            FrameLayout.LayoutParams(dpToPx(24), dpToPx(24), Gravity.TOP or Gravity.END).apply {
                topMargin = dpToPx(16)
                marginEnd = dpToPx(16)
            }
        )

        setContentView(root)
        com.sysalor.quickart.utils.WindowInsetsHelper.applyEdgeToEdgePadding(this)
        // The transparent window background lets root's rounded top corners show, and the bottom
        // gravity with full width pins the sheet to the screen's lower edge.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Registered only once onCreate has run; kind 0 checks submitted when the dialog closes.
        setOnDismissListener(DismissListener(this, 0))
    }

    /**
     * The disabled state keeps the button visible but shows its text in translucent white. It
     * needs onCreate to have set submit.
     */
    fun setSubmitEnabled(enabled: Boolean) {
        submit.isEnabled = enabled
        submit.setTextColor(if (enabled) Color.WHITE else Color.parseColor("#4DFFFFFF"))
    }
}
