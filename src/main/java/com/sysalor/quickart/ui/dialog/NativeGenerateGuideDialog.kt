package com.sysalor.quickart.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.sysalor.quickart.R

/** Older name of the same guide dialog. */
typealias GenerateGuideDialog = NativeGenerateGuideDialog

/**
 * "How to use" guide shown before a generation of the given type: a title naming the function and
 * one button that closes it.
 */
class NativeGenerateGuideDialog(context: Context, val type: Type) : Dialog(context) {

    enum class Type { FUSION, FRAME, ELEMENT, FACE_DETECT, AI_EDITOR, VIDEO_EXTEND }

    lateinit var titleView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val density = context.resources.displayMetrics.density
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setBackgroundColor(Color.parseColor("#FF161616"))
            val pad = (24 * density).toInt()
            setPadding(pad, pad, pad, pad)
        }
        titleView = TextView(context).apply {
            text = context.getString(R.string.how_to_use) + " · " + type.name
            setTextColor(Color.WHITE)
            textSize = 16f
        }
        root.addView(titleView)
        root.addView(TextView(context).apply {
            text = context.getString(R.string.ok_got_it)
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundResource(R.drawable.quickart_dialog_fill_fe)
            setOnClickListener(DismissClickListener(this@NativeGenerateGuideDialog, 0))
        }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (48 * density).toInt()).apply {
            topMargin = (20 * density).toInt()
        })
        setContentView(root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
