/*
 * Picks the caption for a slot from the function type and index.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.R

internal class StageLabelLambda(
    private val activity: NativeTemplateCreateActivity,
) : Function1<Int, String> {
    /**
     * Branches are checked in order. Frame labels slots 0 and 1 as the first and last frame.
     * Element gives every slot the management label once any slot has an image. Fusion in single
     * mode labels only slot 0, and everything else is blank.
     */
    override fun invoke(index: Int): String = when {
        activity.functionType.equals("frame", ignoreCase = true) && index == 0 ->
            activity.getString(R.string.entrance_first_frame)
        activity.functionType.equals("frame", ignoreCase = true) && index == 1 ->
            activity.getString(R.string.entrance_last_frame)
        activity.functionType.equals("element", ignoreCase = true) ->
            if (activity.imagePaths.values.any { it.isNotBlank() }) {
                activity.getString(R.string.template_create_image_management)
            } else {
                ""
            }
        activity.functionType.equals("fusion", ignoreCase = true) && activity.isFusionSingleMode && index == 0 ->
            activity.getString(R.string.template_create_input_img1)
        else -> ""
    }
}
