/*
 * Returns the image path stored for a slot index, or an empty string when none is stored.
 */
package com.sysalor.quickart.ui.activity.template

internal class PhotoStageImagePathProvider(
    private val activity: NativeTemplateCreateActivity
) : (Int) -> String {
    override operator fun invoke(index: Int): String {
        return activity.imagePaths.get(index) ?: ""
    }
}
