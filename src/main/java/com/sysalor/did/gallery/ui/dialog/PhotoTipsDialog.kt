/*
 * Dialog that shows the photo tips layout. It closes only through its iv_close button, and the
 * class itself acts as that button's click listener.
 */
package com.sysalor.did.gallery.ui.dialog

import com.sysalor.quickart.ui.dialog.BaseDialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sysalor.did.R
import com.sysalor.did.databinding.DialogPhotoTipsBinding

class PhotoTipsDialog : BaseDialogFragment(), View.OnClickListener {
    companion object {
        fun newInstance(): PhotoTipsDialog {
            return PhotoTipsDialog()
        }
    }

    private var binding: DialogPhotoTipsBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initView(rootView: View) {
        binding = DialogPhotoTipsBinding.bind(rootView)
        binding?.ivClose?.setOnClickListener(this)
    }

    override fun layoutId() = R.layout.dialog_photo_tips

    /**
     * Clicks are routed by view id, and any id other than iv_close is ignored. Adding another
     * clickable view needs its own branch here and a setOnClickListener(this) call in initView.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                dismiss()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }
}
