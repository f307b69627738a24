/*
 * Applies a recrop of both frame slots. The two crops replace slots 0 and 1, then the photo stage
 * and prompt tags redraw.
 */
package com.sysalor.quickart.ui.activity.template

internal class FrameRecropApplyAction(
    private val activity: NativeTemplateCreateActivity,
    private val firstOrig: String,
    private val secondOrig: String,
    private val firstCrop: String,
    private val secondCrop: String
) : () -> Unit {
    override fun invoke() {
        // A blank original keeps the existing source path.
        activity.frameSourcePath1 = firstOrig.ifBlank { activity.frameSourcePath1 }
        activity.frameSourcePath2 = secondOrig.ifBlank { activity.frameSourcePath2 }
        activity.imagePaths[0] = firstCrop
        activity.imagePaths[1] = secondCrop
        activity.refreshPhotoStage()
        activity.refreshPromptTags()
    }
}
