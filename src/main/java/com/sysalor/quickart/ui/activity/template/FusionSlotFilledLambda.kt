/*
 * True only in multi-image fusion mode (type fusion, single mode off) when the slot holds a path;
 * a null or blank entry counts as empty.
 */
package com.sysalor.quickart.ui.activity.template

internal class FusionSlotFilledLambda(
    private val activity: NativeTemplateCreateActivity,
) : Function1<Int, Boolean> {
    override fun invoke(index: Int): Boolean =
        activity.functionType.equals("fusion", ignoreCase = true) &&
            !activity.isFusionSingleMode &&
            !activity.imagePaths[index].isNullOrBlank()
}
