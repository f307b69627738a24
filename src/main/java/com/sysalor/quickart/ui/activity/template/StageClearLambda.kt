/*
 * Empties one image slot by dropping its upload entries, path and crop state. In element mode it
 * also strips that slot's tag from the prompt, and it always redraws the stage and tags
 * afterwards.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.ui.activity.crop.NativeCropActivity

internal class StageClearLambda(
    private val activity: NativeTemplateCreateActivity,
) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        val clearedPath = activity.imagePaths[index]
        // Both caches are keyed by path, so the entries must be removed before the path is
        // blanked.
        if (!clearedPath.isNullOrBlank()) {
            activity.uploadedImageUrlCache.remove(clearedPath)
            activity.imageUploadPathMap.remove(clearedPath)
        }
        activity.imagePaths[index] = ""
        NativeCropActivity.clearSlotPaths(activity.getTemplateCreateKey(index))
        activity.slotOriginalPaths.remove(index)
        if (activity.functionType.equals("element", ignoreCase = true)) {
            // For slot 0 the tag is @Pic1. Removing it can leave double spaces, which are
            // collapsed to one and trimmed.
            val prompt = (activity.promptInput.text?.toString() ?: "")
                .replace("@Pic${index + 1}", "")
                .replace(Regex("\\s+"), " ")
                .trim()
            activity.setPromptText(prompt, true)
            activity.pushPromptHistory(prompt)
        }
        activity.refreshPhotoStage()
        activity.refreshPromptTags()
    }
}
