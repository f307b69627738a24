/*
 * Removes a slot's view only when it is the same instance that is stored, so a newer view
 * registered under that index stays.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.ui.widget.NativeCropImageView

internal class UnregisterFusionViewLambda(
    private val activity: NativeTemplateCreateActivity,
) : Function2<Int, NativeCropImageView, Unit> {
    override fun invoke(index: Int, view: NativeCropImageView) {
        if (activity.fusionEditViews[index] === view) activity.fusionEditViews.remove(index)
    }
}
