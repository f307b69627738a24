/*
 * Stores a cropped image in the slot being picked. For element templates it also marks the prompt
 * and starts uploading that slot, then redraws the photo stage and prompt tags.
 */
package com.sysalor.quickart.ui.activity.template

internal class CropResultAction(private val activity: NativeTemplateCreateActivity, private val croppedPath: String) : () -> Unit {
    override fun invoke() {
        activity.imagePaths[activity.currentPickIndex] = croppedPath
        if (activity.functionType.equals("element", ignoreCase = true)) {
            val prompt = NativeTemplateHelper.appendPicMarker(
                activity.currentPickIndex,
                activity.promptInput.text?.toString().orEmpty()
            )
            activity.setPromptText(prompt, moveToEnd = true)
            activity.pushPromptHistory(prompt)
            activity.startElementUpload(activity.currentPickIndex)
        }
        // This runs for every function type, after any prompt change, so the tags show the new
        // marker.
        activity.refreshPhotoStage()
        activity.refreshPromptTags()
    }
}
