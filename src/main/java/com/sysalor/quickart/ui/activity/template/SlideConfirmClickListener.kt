/*
 * Confirms a pending slide: it reports acceptance, saves the draft, closes the dialog and animates
 * the pager to the target page.
 */
package com.sysalor.quickart.ui.activity.template

import android.app.Dialog
import android.view.View
import kotlin.jvm.internal.Ref

class SlideConfirmClickListener(
    private val handled: Ref.BooleanRef,
    private val activity: NativeTemplateCreateActivity,
    private val dialog: Dialog,
    private val targetPage: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // This is set before dismiss so that the dialog's dismiss listener skips its cancel
        // report.
        handled.element = true
        activity.reportSlideConfirm(true)
        activity.saveMaterialDraft()
        activity.isSlideConfirmShowing = false
        dialog.dismiss()
        activity.viewPager.setCurrentItem(targetPage, true)
    }
}
