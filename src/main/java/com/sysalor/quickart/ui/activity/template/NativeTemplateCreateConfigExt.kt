/*
 * Extension functions on NativeTemplateCreateActivity load the material config and AE theme, then
 * restore the draft saved for the current slide. startMaterialConfigLoad is the entry point and
 * launches two coroutines on the activity's lifecycle scope. The first one loads the config and
 * theme, applies the draft and reads the studio record. The second preloads template resources on
 * its own. Disk and network work runs on Dispatchers.IO.
 */
package com.sysalor.quickart.ui.activity.template

import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Downloads and unzips the AE theme when its directory is empty; true once the directory has content.
private suspend fun NativeTemplateCreateActivity.downloadAETheme(): Boolean {
    val url = aeThemeUrl
    val zipFile = aeThemeZipFile
    val deadlineMs = aeThemeDeadlineMs
    val targetDir = aeThemeDir
    // mkdirs runs before the listing, and isNullOrEmpty treats a null listing as empty, so a
    // missing or unlistable directory also triggers the download; any existing content skips it
    // and returns true.
    if (!withContext(Dispatchers.IO) {
            targetDir.mkdirs()
            targetDir.listFiles().isNullOrEmpty()
        }
    ) return true
    val downloadCompleted = coroutineScope {
        withContext(Dispatchers.IO) {
            // Steps run in order: fetch the zip, extract it into targetDir, then delete the zip.
            downloadFile(zipFile, url, deadlineMs)
            unzipSafely(zipFile, targetDir, deadlineMs)
            zipFile.delete()
        }
        true
    }
    // Emptiness is checked again after extraction, so the result is true only when files actually
    // landed in the directory.
    val targetDirEmpty = withContext(Dispatchers.IO) {
        targetDir.mkdirs()
        targetDir.listFiles().isNullOrEmpty()
    }
    return downloadCompleted && !targetDirEmpty
}

private suspend fun NativeTemplateCreateActivity.loadMaterialConfig(token: Int): ConfigLoadResult {
    val zipUrl = this.zipUrl
    val result = coroutineScope {
        runCatching {
            // The cached zip config is used only when zipUrl is set and platformType is not
            // "imagesgenerate" in any letter case; otherwise the style JSON is fetched.
            if (zipUrl != null && !platformType.equals("imagesgenerate", ignoreCase = true)) {
                loadConfigFromCache(zipUrl)
            } else {
                fetchStyleJson()
            }
        }.getOrDefault(ConfigLoadResult())
    }
    return result
}

private suspend fun NativeTemplateCreateActivity.restoreStudioInputs(): NativeStudioWork? {
    val studioId = this.studioId
    return withContext(Dispatchers.IO) { loadStudioRecord(studioId) }
}

internal fun NativeTemplateCreateActivity.startMaterialConfigLoad(token: Int) {
    lifecycleScope.launch {
        // Load the config and AE theme, then restore the current slide's draft if the slide is unchanged.
        loadMaterialConfig(token)
        downloadAETheme()
        // The token captured at launch must still match slideToken after the suspending loads,
        // otherwise the draft would land on a different slide.
        if (token != slideToken) return@launch
        refreshPhotoStage()
        if (!isMaterialUsable()) {
            materialDrafts[slideIndex]?.let { draft ->
                if (functionType.equals("fusion", ignoreCase = true) && isFusionSingleMode != draft.isFusionSingleMode) {
                    isFusionSingleMode = draft.isFusionSingleMode
                    itemCount = if (isFusionSingleMode) 1 else 2
                    trimSlotsToItemCount()
                    configurePhotoStage()
                }
                // Clearing first keeps indexes missing from the draft from surviving the restore.
                imagePaths.clear()
                draft.imagePaths.forEach { (index, path) -> imagePaths[index] = path }
                slotOriginalPaths.clear()
                slotOriginalPaths.putAll(draft.slotOriginalPaths)
                // A second trim drops restored paths whose index is past itemCount.
                trimSlotsToItemCount()
                frameSourcePath1 = draft.frameSourcePath1
                frameSourcePath2 = draft.frameSourcePath2
                selectedRatio = draft.selectedRatio
                isElementTagMode = draft.isElementTagMode
                imageUploadPathMap.clear()
                imageUploadPathMap.putAll(draft.uploadPathMap)
                uploadedImageUrlCache.clear()
                uploadedImageUrlCache.putAll(draft.uploadedUrlCache)
                if (isPromptEnabled()) {
                    setPromptText(draft.prompt, add = true)
                    pushPromptHistory(draft.prompt)
                }
                refreshRatioItems()
                // Start uploads for filled element slots that are not uploaded yet.
                if (functionType.equals("element", ignoreCase = true)) {
                    updateElementTagIcon()
                    (imagePaths.keys).filter { (imagePaths[it] ?: "").isNotBlank() && !isUploaded(it) }.forEach { startElementUpload(it) }
                }
                refreshPhotoStage()
                refreshPromptTags()
                updatePromptControls(promptInput.text?.toString().orEmpty())
                updateGenerateButton()
            }
        }
        restoreStudioInputs()
    }
    // Runs in a separate coroutine so preloading does not wait for the config, theme or draft
    // restore.
    lifecycleScope.launch {
        preloadTemplateResources()
    }
}
