/*
 * Shows a title in a dialog that back presses and outside touches cannot close, so among the
 * controls set up here only the close icon ends it. isCancel lives in the companion and is shared
 * by every instance: each view setup resets it to false and the close icon sets it to true, so
 * code that reads it after the dialog goes away can tell a user cancel apart.
 */
package com.sysalor.quickart.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sysalor.quickart.R

class CheckingVersionDialog(private var title: String = "")
    : BaseDialogFragment() {

    companion object {
        const val TAG = "CheckingVersionDialog"
        var isCancel = false

        /** Close icon: dismisses and marks the check as cancelled. */
        @JvmStatic
        fun onCancelClick(dialog: CheckingVersionDialog, v: View?) {
            dialog.dismiss()
            isCancel = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: the check it showed belonged to the old screen, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun initView(rootView: View) {
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val titleTv: TextView = rootView.findViewById(R.id.tv_title)
        titleTv.text = title
        // Reset here so a cancel in an earlier dialog does not carry over to this one.
        isCancel = false
        val ivClose: ImageView = rootView.findViewById(R.id.iv_close)
        ivClose.setOnClickListener { onCancelClick(this, it) }
    }

    override fun layoutId(): Int {
        return R.layout.dialog_checking_version
    }
}
