package com.sysalor.quickart.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.sysalor.quickart.R

/**
 * New-activity promotion: the picture, name and description of one operation item. Its button
 * runs onAction and closes; the close icon only closes.
 */
class MediaPromoDialog(
    context: Context,
    val picUrl: String,
    val name: String,
    val des: String,
    var onAction: (() -> Unit)?,
) : Dialog(context) {

    lateinit var actionView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val density = context.resources.displayMetrics.density
        fun dp(v: Int) = (v * density + 0.5f).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setBackgroundColor(Color.parseColor("#FF161616"))
            setPadding(dp(16), dp(16), dp(16), dp(16))
        }
        root.addView(ImageView(context).apply {
            setImageResource(R.drawable.ic_close)
            setOnClickListener(DialogClickListener(this@MediaPromoDialog, 4))
        }, LinearLayout.LayoutParams(dp(24), dp(24)).apply { gravity = Gravity.END })
        val picture = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        root.addView(picture, LinearLayout.LayoutParams(dp(280), dp(280)))
        if (picUrl.isNotEmpty()) Glide.with(context).load(picUrl).into(picture)
        root.addView(TextView(context).apply {
            text = name
            setTextColor(Color.WHITE)
            textSize = 18f
        })
        root.addView(TextView(context).apply {
            text = des
            setTextColor(Color.parseColor("#CCFFFFFF"))
            textSize = 14f
        })
        actionView = TextView(context).apply {
            text = context.getString(R.string.app_text_confirm)
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundResource(R.drawable.quickart_dialog_fill_fe)
            setOnClickListener {
                onAction?.invoke()
                dismiss()
            }
        }
        root.addView(actionView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)).apply {
            topMargin = dp(16)
        })
        setContentView(root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
