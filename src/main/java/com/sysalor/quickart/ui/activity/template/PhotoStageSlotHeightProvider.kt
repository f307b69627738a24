/*
 * Returns the height from photoSlotSize, computed afresh on every call.
 */
package com.sysalor.quickart.ui.activity.template

internal class PhotoStageSlotHeightProvider(
    private val activity: NativeTemplateCreateActivity
) : () -> Int {
    override operator fun invoke(): Int {
        return photoSlotSize(activity).height
    }
}
