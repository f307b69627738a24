/*
 * Stores the crop view created for a fusion slot under that slot's index in the activity,
 * replacing any view already held there.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.ui.widget.NativeCropImageView

internal class RegisterFusionViewLambda(
    private val activity: NativeTemplateCreateActivity,
) : Function2<Int, NativeCropImageView, Unit> {
    override fun invoke(index: Int, view: NativeCropImageView) {
        activity.fusionEditViews[index] = view
    }
}
