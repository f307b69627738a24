/*
 * Checks the sheet's selection, marks it busy, shows a tips dialog and launches submitReport in
 * the sheet's scope.
 */
package com.sysalor.quickart.ui.activity.report

import android.view.View
import com.sysalor.quickart.ui.dialog.TipsDialogManager
import kotlinx.coroutines.launch

class ReportSubmitClickListener(
    private val owner: Any,
    private val enabled: Boolean,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (owner) {
            is NativeReportBottomSheet -> {
                // Returns early for a disabled button, a tap during a submission, no selection
                // (-1) or an index past the list.
                if (!enabled || owner.isSubmitting) return
                val index = owner.state.selectedIndex
                if (index < 0) return
                val reason = owner.state.reasons.getOrNull(index) ?: return
                owner.inputText = owner.inputEditText?.text?.toString() ?: owner.inputText
                // The flag is set before launching, and submitReport clears it in its finally
                // block.
                owner.isSubmitting = true
                TipsDialogManager.showTipsDialog(owner.context, true)
                owner.scope.launch {
                    owner.submitReport(reason)
                }
            }
            else -> Unit
        }
    }
}
