/*
 * Builds the auto top-up info dialog in code, with no layout file: a vertical dark panel holding a
 * title, a tip and one button. Sizes are given in dp and turned into pixels through the host
 * activity's display density. The button's click goes to ActionClickListener with code 0, which
 * closes the dialog. After the content is set, the window is stretched to full width and the root
 * view is handed to the DimDialog base.
 */
package com.sysalor.quickart.ui.activity.autotopup

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.dialog.DimDialog
import com.sysalor.quickart.utils.WindowInsetsHelper

class AutoPayDialog(private val hostActivity: FragmentActivity) : DimDialog(hostActivity) {

    /**
     * Converts dp to pixels; toInt truncates, so with density 2.75, dp(24) gives 66 and dp(34)
     * gives 93.
     */
    private fun dp(value: Int): Int {
        val density = hostActivity.resources.displayMetrics.density
        return (value * density).toInt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(true)

        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(dp(24), dp(48), dp(24), dp(24))
            background = GradientDrawable().apply {
                setColor(ContextCompat.getColor(context, R.color.color_212121))
                // The array holds x/y radius pairs in the order top-left, top-right, bottom-right,
                // bottom-left, so only the top two corners are rounded.
                cornerRadii = floatArrayOf(
                    dp(34).toFloat(), dp(34).toFloat(),
                    dp(34).toFloat(), dp(34).toFloat(),
                    0f, 0f, 0f, 0f
                )
            }
        }

        // Title
        root.addView(AppCompatTextView(context).apply {
            text = context.getString(R.string.atp_auto_top_up)
            gravity = Gravity.CENTER
            textSize = 26f
            setTextColor(ContextCompat.getColor(context, R.color.color_FFFFFF))
            typeface = resources.getFont(R.font.custom_bold)
        })

        // Tip
        root.addView(AppCompatTextView(context).apply {
            text = context.getString(R.string.atp_auto_top_up_tip)
            gravity = Gravity.CENTER
            textSize = 14f
            setTextColor(ContextCompat.getColor(context, R.color.color_B2B2B2))
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = dp(6)
        })

        // Dismiss button
        root.addView(AppCompatTextView(context).apply {
            text = context.getString(R.string.atp_i_got_it2)
            gravity = Gravity.CENTER
            textSize = 18f
            setTextColor(ContextCompat.getColor(context, R.color.color_FFFFFF))
            typeface = resources.getFont(R.font.custom)
            setBackgroundResource(R.drawable.bg_atu_got_it)
            // Code 0 makes ActionClickListener cast its target to AutoPayDialog and dismiss it.
            setOnClickListener(ActionClickListener(this@AutoPayDialog, 0))
        }, LinearLayout.LayoutParams(dp(240), dp(54)).apply {
            topMargin = dp(30)
        })

        // The content view is set before the window layout and attachRoot run, so those steps act
        // on views that already exist.
        setContentView(root)
        WindowInsetsHelper.applyEdgeToEdgePadding(this)
        window?.apply {
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
        attachRoot(0.6f, root)
    }
}
