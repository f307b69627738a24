/*
 * Reports a slot as failed only in element mode, where it defers to isElementUploadFailed; every
 * other mode yields false.
 */
package com.sysalor.quickart.ui.activity.template

internal class PhotoStageUploadFailProvider(
    private val activity: NativeTemplateCreateActivity
) : (Int) -> Boolean {
    override operator fun invoke(index: Int): Boolean {
        return if (!activity.functionType.equals("element", ignoreCase = true)) false else isElementUploadFailed(
            activity,
            index
        )
    }
}
