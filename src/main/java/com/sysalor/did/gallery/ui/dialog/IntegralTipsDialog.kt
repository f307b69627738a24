/*
 * Full-screen dialog that reports an integral amount and a day count through the formatted string
 * bp269. When its button is tapped, it dismisses and then runs callBack. The counts travel as Int
 * arguments set by the two-argument newInstance. The no-argument version leaves arguments null, so
 * the defaults apply.
 */
package com.sysalor.did.gallery.ui.dialog

import com.sysalor.quickart.ui.dialog.BaseDialogFragment
import android.os.Bundle
import android.view.View
import com.sysalor.did.R
import com.sysalor.did.databinding.DialogIntegralTipsBinding

class IntegralTipsDialog : BaseDialogFragment() {

    companion object {
        const val TAG = "IntegralTipsDialog"

        const val EXTRA_INTEGRAL_NUM = "extra_integral_num"
        const val EXTRA_INTEGRAL_DAYS = "extra_integral_days"

        fun newInstance(): IntegralTipsDialog {
            return IntegralTipsDialog()
        }

        fun newInstance(
            integralNum: Int,
            integralDays: Int
        ): IntegralTipsDialog {
            return IntegralTipsDialog().apply {
                val bundle = Bundle()
                bundle.putInt(EXTRA_INTEGRAL_NUM, integralNum)
                bundle.putInt(EXTRA_INTEGRAL_DAYS, integralDays)
                arguments = bundle
            }
        }
    }

    private var binding: DialogIntegralTipsBinding? = null

    var callBack: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    override fun initView(rootView: View) {
        binding = DialogIntegralTipsBinding.bind(rootView)
        binding?.btnGot?.setOnClickListener {
            dismiss()
            callBack?.invoke()
        }
        // With no arguments, or with a missing key, the counts fall back to 26 and 1.
        val integralNum = arguments?.getInt(EXTRA_INTEGRAL_NUM, 26) ?: 26
        val integralDays = arguments?.getInt(EXTRA_INTEGRAL_DAYS, 1) ?: 1
        // Format arguments are passed days first, then amount: newInstance(50, 3) yields the
        // strings "3" and "50" in that order.
        binding?.tvContent?.setText(
            getString(
                R.string.bp269,
                integralDays.toString(),
                integralNum.toString()
            )
        )
    }

    override fun layoutId(): Int = R.layout.dialog_integral_tips

    override fun onDestroyView() {
        // Cleared together with the view so the lambda is not kept beyond it; a caller must
        // reassign it after the view is recreated.
        callBack = null
        super.onDestroyView()
    }
}
