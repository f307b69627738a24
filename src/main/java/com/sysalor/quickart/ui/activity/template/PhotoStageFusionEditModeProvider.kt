package com.sysalor.quickart.ui.activity.template

internal class PhotoStageFusionEditModeProvider(
    private val activity: NativeTemplateCreateActivity
) : (Int) -> Boolean {
    /**
     * Fusion single mode and every non-fusion mode never offer slot editing.
     */
    override operator fun invoke(index: Int): Boolean {
        // Only fusion mode with several images has an editable slot once an image is set
        return if (!activity.functionType.equals("fusion", ignoreCase = true) || activity.isFusionSingleMode) false else !activity.imagePaths.get(
            index
        ).isNullOrBlank()
    }
}
