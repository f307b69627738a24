/*
 * Reports whether a slot's upload failed, counting only when the function type is element, matched
 * case-insensitively.
 */
package com.sysalor.quickart.ui.activity.template

internal class ElementUploadFailedLambda(
    private val activity: NativeTemplateCreateActivity,
) : Function1<Int, Boolean> {
    override fun invoke(index: Int): Boolean =
        activity.functionType.equals("element", ignoreCase = true) && activity.isUploadFailed(index)
}
