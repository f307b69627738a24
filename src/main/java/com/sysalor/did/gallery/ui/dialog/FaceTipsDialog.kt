/*
 * Full-screen dialog that shows a title and a description. Each comes from the arguments or, when
 * absent, from the default string resources bp195 and bp196. The no-argument newInstance leaves
 * arguments null, so both defaults show. The two-string version stores the texts under
 * EXTRA_TIPS_TITLE and EXTRA_TIPS_DESC. The single button dismisses the dialog and then runs
 * callBack.
 */
package com.sysalor.did.gallery.ui.dialog

import com.sysalor.quickart.ui.dialog.BaseDialogFragment
import android.os.Bundle
import android.view.View
import com.sysalor.did.R
import com.sysalor.did.databinding.DialogNoFaceBinding

class FaceTipsDialog : BaseDialogFragment() {

    companion object {
        const val TAG = "FaceTipsDialog"

        const val EXTRA_TIPS_TITLE = "extra_tips_title"
        const val EXTRA_TIPS_DESC = "extra_tips_desc"

        fun newInstance(): FaceTipsDialog {
            return FaceTipsDialog()
        }

        fun newInstance(
            tipsTitle: String,
            tipsDesc: String
        ): FaceTipsDialog {
            return FaceTipsDialog().apply {
                val bundle = Bundle()
                bundle.putString(EXTRA_TIPS_TITLE, tipsTitle)
                bundle.putString(EXTRA_TIPS_DESC, tipsDesc)
                arguments = bundle
            }
        }
    }

    private var binding: DialogNoFaceBinding? = null
    var callBack: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    override fun initView(rootView: View) {
        binding = DialogNoFaceBinding.bind(rootView)

        binding?.btnGot?.setOnClickListener {
            dismiss()
            callBack?.invoke()
        }

        // The getString default covers a missing key, while the elvis covers null arguments from
        // the no-argument factory.
        val tipsTitle =
            arguments?.getString(EXTRA_TIPS_TITLE, getString(R.string.bp195)) ?: getString(R.string.bp195)
        val tipsDesc =
            arguments?.getString(EXTRA_TIPS_DESC, getString(R.string.bp196)) ?: getString(R.string.bp196)
        binding?.tvTitle?.setText(tipsTitle)
        binding?.tvContent?.setText(tipsDesc)
    }

    override fun layoutId(): Int = R.layout.dialog_no_face

    override fun onDestroyView() {
        // callBack is cleared along with the view, so a caller must assign it again after the
        // dialog's view is recreated.
        callBack = null
        super.onDestroyView()
    }
}
