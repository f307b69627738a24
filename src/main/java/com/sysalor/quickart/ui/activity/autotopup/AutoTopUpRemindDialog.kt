package com.sysalor.quickart.ui.activity.autotopup

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.sysalor.quickart.R

/**
 * The auto top-up reminder: a bar at the top of the screen saying the top-up is about to run, with
 * a cancel link. onCallback gets true when the user cancels, false when the two-second countdown
 * ends first (the top-up goes ahead); it is called at most once.
 */
class AutoTopUpRemindDialog(
    activity: Activity,
    @JvmField val onCallback: (Boolean) -> Unit,
) : Dialog(activity) {
    @JvmField
    var callbackSent = false

    /** Set once the slide-up has started, so a second tap starts no second slide. */
    var shown = false
    var timer: CountDownTimer? = null
    lateinit var slideContainer: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val density = context.resources.displayMetrics.density
        fun dp(v: Int) = (v * density + 0.5f).toInt()
        slideContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dp(16), dp(12), dp(16), dp(12))
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#FF1D1D1D"))
                cornerRadius = dp(12).toFloat()
            }
            addView(
                TextView(context).apply {
                    setText(R.string.atu_remind_text)
                    setTextColor(Color.WHITE)
                    textSize = 14f
                },
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f),
            )
            addView(
                TextView(context).apply {
                    id = R.id.atu_remind_cancel
                    setText(R.string.atu_remind_cancel)
                    setTextColor(Color.parseColor("#FFEEAE4F"))
                    textSize = 14f
                    setPadding(dp(12), 0, 0, 0)
                    setOnClickListener {
                        if (!callbackSent) {
                            callbackSent = true
                            onCallback(true)
                        }
                        dismiss()
                    }
                },
            )
        }
        setContentView(slideContainer)
        window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.TOP)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun show() {
        super.show()
        timer = DismissCountdownTimer(this).also { it.start() }
    }

    override fun dismiss() {
        timer?.cancel()
        timer = null
        super.dismiss()
    }
}
