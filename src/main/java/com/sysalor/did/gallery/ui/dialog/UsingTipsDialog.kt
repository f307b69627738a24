/*
 * Non-cancelable consent dialog with agree and cancel buttons. Agree records the current time in
 * SPUtil under sp_first_enter_face_preview and then dismisses. Cancel reports the clicked view's
 * id to onCancelClickListener before dismissing.
 */
package com.sysalor.did.gallery.ui.dialog

import com.sysalor.quickart.ui.dialog.BaseDialogFragment
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import com.sysalor.did.R
import com.sysalor.did.databinding.DialogUsingTipsBinding
import com.sysalor.did.utils.SPUtil

class UsingTipsDialog() : BaseDialogFragment() {
    companion object {
        const val TAG = "UsingTipsDialog"

        fun newInstance(): UsingTipsDialog {
            return UsingTipsDialog().apply {
                arguments = Bundle()
            }
        }
    }

    private var binding: DialogUsingTipsBinding? = null

    var onCancelClickListener: ((Int) -> Unit)? = null

    override fun initView(rootView: View) {
        binding = DialogUsingTipsBinding.bind(rootView)
        // A back press or an outside tap cannot close the dialog, so the two buttons are the only
        // way out.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // "#" in the resource text marks a line break
        binding?.usingTipsContent?.text = getString(R.string.bp204).replace("#", "\r\n")

        binding?.tvAgree?.setOnClickListener {
            SPUtil.setSP("sp_first_enter_face_preview", System.currentTimeMillis())
            dismiss()
        }
        // Only the cancel path notifies the listener; agree gives the caller no callback.
        binding?.tvCancel?.setOnClickListener {
            onCancelClickListener?.invoke(it.id)
            dismiss()
        }
    }

    override fun layoutId(): Int {
        return R.layout.dialog_using_tips
    }

    /**
     * Exceptions from the base dismiss are printed and swallowed, so a failure there does not
     * propagate out of either button's click handler.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
