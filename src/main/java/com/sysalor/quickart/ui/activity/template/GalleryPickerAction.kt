/*
 * Applies a gallery pick to the template screen. Frame templates take two paths at once, fill
 * slots 0 and 1, record the source paths and may auto-crop both frames in the lifecycle scope.
 * Other types put one path into the current slot and clear stale slot data when the image has
 * changed. Element templates also mark the prompt and upload the slot.
 */
package com.sysalor.quickart.ui.activity.template

import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.crop.NativeCropActivity
import com.sysalor.quickart.ui.activity.crop.clearSlotPaths
import kotlinx.coroutines.launch
import java.util.Locale

internal class GalleryPickerAction(private val activity: NativeTemplateCreateActivity, private val result: ActivityResult) : () -> Unit {
    override fun invoke() {
        val data = result.data
        if (activity.functionType.equals("frame", ignoreCase = true)) {
            var first = data?.getStringExtra("result_first_path").orEmpty()
            var second = data?.getStringExtra("result_second_path").orEmpty()
            // Both paths must be non-blank, or the pick is ignored.
            if (first.isNotBlank() && second.isNotBlank()) {
                activity.imagePaths[0] = first
                activity.imagePaths[1] = second
                val list = data?.getStringArrayListExtra("result_path_list")
                // Source paths of the two frames sit at indices 0 and 2 of the result list
                activity.frameSourcePath1 = list?.getOrNull(0)?.takeIf { it.isNotBlank() } ?: first
                activity.frameSourcePath2 = list?.getOrNull(2)?.takeIf { it.isNotBlank() } ?: second
                activity.refreshPromptTags()
                if (activity.functionType.equals("frame", ignoreCase = true)) {
                    // A blank source path falls back to the image shown in the slot, so auto-crop
                    // runs only when both frames have some path.
                    val firstPath = activity.frameSourcePath1.ifBlank { activity.imagePaths[0].orEmpty() }
                    val secondPath = activity.frameSourcePath2.ifBlank { activity.imagePaths[1].orEmpty() }
                    if (firstPath.isNotBlank() && secondPath.isNotBlank()) {
                        activity.lifecycleScope.launch {
                            maybeAutoCropFramesTask(activity, firstPath, secondPath)
                        }
                    }
                }
            }
            // Frame picks end here even when a path was missing.
            return
        }

        val path = data?.getStringExtra("result_path").orEmpty()
        if (path.isNotBlank()) {
            // For the imagesgenerate platform only jpg, jpeg and png extensions pass. Any query
            // string is dropped first, so "a/b.PNG?x=1" gives "png". A path without a dot gives an
            // empty extension and is rejected.
            if (activity.platformType.equals("imagesgenerate", ignoreCase = true)) {
                val allowed = setOf("jpg", "jpeg", "png")
                val ext = path.substringBefore('?').substringAfterLast('.', "").lowercase(Locale.US)
                if (ext !in allowed) {
                    Toast.makeText(activity, R.string.template_create_format_not_supported, Toast.LENGTH_SHORT).show()
                    return
                }
            }
            val previousOriginal = activity.slotOriginalPaths[activity.currentPickIndex]
            // Stored slot paths are cleared only when a different image is chosen, so picking the
            // same file again keeps them.
            if (previousOriginal != path) {
                clearSlotPaths(activity.getTemplateCreateKey(activity.currentPickIndex))
            }
            activity.slotOriginalPaths[activity.currentPickIndex] = path
            activity.imagePaths[activity.currentPickIndex] = path
            if (activity.functionType.equals("element", ignoreCase = true)) {
                val prompt = NativeTemplateHelper.appendPicMarker(
                    activity.currentPickIndex,
                    activity.promptInput.text?.toString().orEmpty()
                )
                activity.setPromptText(prompt, moveToEnd = true)
                activity.pushPromptHistory(prompt)
                activity.startElementUpload(activity.currentPickIndex)
            }
            activity.refreshPhotoStage()
            activity.refreshPromptTags()
        }
    }
}
