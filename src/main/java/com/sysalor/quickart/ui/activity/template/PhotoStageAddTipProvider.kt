/*
 * Picks a photo slot's hint text from the function type and slot index, or an empty string when no
 * rule applies.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.R

internal class PhotoStageAddTipProvider(
    private val activity: NativeTemplateCreateActivity
) : (Int) -> String {
    override operator fun invoke(index: Int): String {
        val isFrame = activity.functionType.equals("frame", ignoreCase = true)
        val isElement = activity.functionType.equals("element", ignoreCase = true)
        val isFusion = activity.functionType.equals("fusion", ignoreCase = true)
        // In frame mode slot 0 is the first frame and slot 1 the last.
        if (isFrame && index == 0) {
            return activity.getString(R.string.anal_select_first_frame)
        }
        if (isFrame && index == 1) {
            return activity.getString(R.string.anal_select_last_frame)
        }
        if (isElement) {
            val paths = activity.imagePaths.values
            // Element mode gives every index the same hint, but only once some slot has a
            // non-blank path.
            if (paths.isNotEmpty() && paths.any { !it.isBlank() }) {
                return activity.getString(R.string.anal_select_picture)
            }
        }
        if (isFusion && activity.isFusionSingleMode && index == 0) {
            return activity.getString(R.string.anal_select_original_image)
        }
        return ""
    }
}
