package com.sysalor.quickart.ui.activity.vip

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide

/**
 * The paywall popup of the retain and pay-fail flows: the product's configured image; tapping it is
 * the pay action (onAction(1)), the close mark (shown when closeAble) closes (onAction(0)).
 * security keeps the popup out of screenshots.
 */
class VipPopupDialog(
    activity: Activity,
    imageUrl: String,
    closeAble: Boolean,
    security: Boolean,
    val onAction: (Int) -> Unit,
) : Dialog(activity) {
    init {
        val image = ImageView(activity).apply { adjustViewBounds = true }
        Glide.with(activity).load(imageUrl).into(image)
        image.setOnClickListener { dismiss(); onAction(1) }
        val close = TextView(activity).apply {
            text = "\u2715"
            setTextColor(Color.WHITE)
            setPadding(24, 24, 24, 24)
            visibility = if (closeAble) android.view.View.VISIBLE else android.view.View.GONE
            setOnClickListener { dismiss(); onAction(0) }
        }
        setContentView(FrameLayout(activity).apply {
            addView(image)
            addView(close, FrameLayout.LayoutParams(-2, -2, Gravity.END or Gravity.TOP))
        })
        setCancelable(closeAble)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (security) window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    companion object {
        fun new(activity: Activity, imageUrl: String, closeAble: Boolean, security: Boolean, onAction: (Int) -> Unit) =
            VipPopupDialog(activity, imageUrl, closeAble, security, onAction)
    }
}
