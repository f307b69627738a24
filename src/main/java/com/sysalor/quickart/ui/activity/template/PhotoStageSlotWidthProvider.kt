/*
 * Returns the width from photoSlotSize, computed afresh on every call.
 */
package com.sysalor.quickart.ui.activity.template

internal class PhotoStageSlotWidthProvider(
    private val activity: NativeTemplateCreateActivity
) : () -> Int {
    override operator fun invoke(): Int {
        return photoSlotSize(activity).width
    }
}
