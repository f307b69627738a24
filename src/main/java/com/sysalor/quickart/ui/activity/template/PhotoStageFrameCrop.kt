/*
 * Takes a slot index, ignores it, and runs onPhotoSlotAction for the activity.
 */
package com.sysalor.quickart.ui.activity.template

internal class PhotoStageFrameCrop(
    private val activity: NativeTemplateCreateActivity
) : (Int) -> Unit {
    override operator fun invoke(index: Int) {
        onPhotoSlotAction(activity)
    }
}
