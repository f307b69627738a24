package com.sysalor.quickart.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.sysalor.quickart.R
import com.sysalor.quickart.share.NativeShareTarget

/**
 * Share sheet: one row per app target, a system-share row and a save row. Picking a target hands
 * it to fallbackShare; save and openSystemShare are run as given; every row closes the sheet.
 */
class NativeShareDialog(
    context: Context,
    var save: (() -> Unit)? = null,
    var openSystemShare: (() -> Unit)? = null,
    var fallbackShare: ((NativeShareTarget) -> Unit)? = null,
    private val targets: List<NativeShareTarget> = listOf(
        NativeShareTarget.SHARE_TIKTOK, NativeShareTarget.SHARE_INSTAGRAM, NativeShareTarget.FACEBOOK,
    ),
) : Dialog(context, R.style.Theme_Viddo_NativeShareDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        fun row(label: String, action: () -> Unit) = list.addView(TextView(context).apply {
            text = label
            gravity = Gravity.CENTER_VERTICAL
            setPadding(48, 32, 48, 32)
            setOnClickListener {
                dismiss()
                action()
            }
        })
        targets.forEach { target -> row(target.name) { fallbackShare?.invoke(target) } }
        row(NativeShareTarget.SHARE_SYSTEM.name) { openSystemShare?.invoke() }
        row(context.getString(R.string.copy)) { save?.invoke() }
        setContentView(list)
        window?.setGravity(Gravity.BOTTOM)
    }
}
