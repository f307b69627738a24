package com.sysalor.quickart.ui.activity.template

import android.graphics.BitmapFactory
import android.view.View
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.crop.NativeCropIntents
import com.sysalor.quickart.ui.activity.crop.clearSlotPaths
import androidx.work.impl.model.e_2
import com.bumptech.glide.Glide
import kotlinx.coroutines.flow.MutableStateFlow

/** Stops the slide guide and the swipe detector before the screen goes away. */
internal fun NativeTemplateCreateActivity.releaseSlides() {
    slideGuidePendingRound = 0
    slideGuideAnimator?.cancel()
    slideGuideAnimator = null
    slideGuardDetector = null
}

/**
 * Motion control previews the template only once an input image is chosen; the preview is dimmed
 * while the generate button is disabled.
 */
internal fun NativeTemplateCreateActivity.updateMotionControlPreviewState() {
    if (!isBindingInitialized || !isMotionControlMode()) return
    binding.templatePreview.alpha = if (isGenerateButtonInitialized && generateButton.isEnabled) 1f else 0.5f
    binding.templatePreview.visibility =
        if (imagePaths.values.any { it.isNotBlank() }) View.VISIBLE else View.GONE
}

/** Warms Glide's cache with the hero images of the neighbouring slides, so a swipe shows them at once. */
internal fun NativeTemplateCreateActivity.preloadTemplateResources() {
    listOf(slideIndex - 1, slideIndex + 1).mapNotNull { slideSequence.getOrNull(it) }.forEach { bean ->
        val url = bean.getFirstUrl(bean.dynamicNameUrlList).ifBlank { bean.getFirstUrl(bean.materialIconUrl) }
        if (url.isNotBlank()) Glide.with(this).load(url).preload()
    }
}

/** The screen's VIP state as a flow: starts from the app's flag, updated by VipStatusChangeEvent. */
internal class NativeTemplateCreateViewModel {
    val isSubscribedSnapshot: MutableStateFlow<Boolean> by lazy { MutableStateFlow(e_2.j().premiumActive) }
}

/** The per-page style build after the config load: the AE theme download of imagesgenerate materials. */
internal suspend fun NativeTemplateCreateActivity.startBuildfigureStyles() = downloadAETheme()

/** Width and height read from the image header only; null for an unreadable or non-image file. */
internal fun NativeTemplateCreateActivity.readImageSize(path: String): Pair<Int, Int>? {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(path, bounds)
    return if (bounds.outWidth > 0 && bounds.outHeight > 0) bounds.outWidth to bounds.outHeight else null
}

/** Caption under a slot: the frame slots, the element hint once an image is in, the single fusion slot. */
internal fun NativeTemplateCreateActivity.slotTip(index: Int): String = when {
    functionType.equals("frame", ignoreCase = true) && index == 0 -> getString(R.string.current_selection_frame_picture)
    functionType.equals("frame", ignoreCase = true) && index == 1 -> getString(R.string.current_selection_frame_video)
    functionType.equals("element", ignoreCase = true) && imagePaths.values.any { it.isNotBlank() } ->
        getString(R.string.handpick_maximum_numbers)
    functionType.equals("fusion", ignoreCase = true) && isFusionSingleMode && index == 0 ->
        getString(R.string.current_mode_picture_can_be_reselected)
    else -> ""
}

/** Opens the ratio crop for a filled slot; the result comes back to this slot through cropLauncher. */
internal fun NativeTemplateCreateActivity.openSlotCrop(index: Int) {
    val path = slotOriginalPaths[index].orEmpty().ifBlank { imagePaths[index].orEmpty() }
    if (path.isBlank()) return
    currentPickIndex = index
    cropLauncher.launch(NativeCropIntents.createRatioCropIntent(this, path, selectedRatio))
}

/** Empties a slot and forgets its uploads and crop cache, so picking the same file again uploads it anew. */
internal fun NativeTemplateCreateActivity.deleteSlot(index: Int) {
    val removedPath = imagePaths[index]
    if (!removedPath.isNullOrBlank()) {
        uploadedImageUrlCache.remove(removedPath)
        imageUploadPathMap.remove(removedPath)
    }
    // The slot is blanked rather than removed, keeping indexes stable.
    imagePaths[index] = ""
    clearSlotPaths(getTemplateCreateKey(index))
    slotOriginalPaths.remove(index)
    if (functionType.equals("element", ignoreCase = true)) {
        // Drops the slot's 1-based tag (index 0 gives @Pic1) and collapses the leftover whitespace.
        val prompt = (promptInput.text?.toString() ?: "").replace("@Pic${index + 1}", "")
            .replace(Regex("\\s+"), " ").trim()
        setPromptText(prompt, true)
        pushPromptHistory(prompt)
    }
    refreshPhotoStage()
    updatePromptTags()
}
