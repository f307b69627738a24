/*
 * Enables a slot only when it holds a non-blank path and the mode is neither frame nor multi-image
 * fusion.
 */
package com.sysalor.quickart.ui.activity.template

internal class SlotEnabledLambda(
    private val activity: NativeTemplateCreateActivity,
) : Function1<Int, Boolean> {
    override fun invoke(index: Int): Boolean {
        val type = activity.functionType
        val single = activity.isFusionSingleMode
        val hasPath = !activity.imagePaths[index].isNullOrBlank()
        // With type fusion and a path, single mode on gives true and single mode off gives false.
        return hasPath &&
            !type.equals("frame", ignoreCase = true) &&
            !(type.equals("fusion", ignoreCase = true) && !single)
    }
}
