/*
 * Clears a slot: drops the old path's upload records, blanks the path, strips the slot's tag from
 * the prompt in element mode, then redraws the stage and prompt tags.
 */
package com.sysalor.quickart.ui.activity.template

internal class PhotoStageSlotDelete(
    private val activity: NativeTemplateCreateActivity
) : (Int) -> Unit {
    override operator fun invoke(index: Int) {
        val removedPath = activity.imagePaths.get(index)
        if (removedPath != null && !removedPath.isBlank()) {
            activity.uploadedImageUrlCache.remove(removedPath)
            activity.imageUploadPathMap.remove(removedPath)
        }
        activity.imagePaths.put(index, "")
        if (activity.functionType.equals("element", ignoreCase = true)) {
            // Tags are 1-based: deleting slot 2 removes "@Pic3", so "a @Pic3 b" becomes "a b".
            val prompt = activity.promptInput.text?.toString() ?: ""
            // Drop the removed image's tag from the prompt and collapse the leftover whitespace
            val updated = Regex("\\s+").replace(prompt.replace("@Pic${index + 1}", ""), " ").trim()
            activity.setPromptTextAndSelect(updated, true)
            activity.pushPromptHistory(updated)
        }
        activity.refreshPhotoStage()
        activity.updatePromptTags()
    }
}
