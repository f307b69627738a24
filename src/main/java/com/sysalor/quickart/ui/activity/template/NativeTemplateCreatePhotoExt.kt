/*
 * Extension functions that run the photo slots of the template-creation screen. They size and bind
 * the horizontal slot list, send slot taps to the picker, an upload retry or the frame recrop, and
 * track upload state for each image. State is shared through the activity's imagePaths (slot index
 * to local path) and imageUploadPathMap (local path to an upload result: an empty string while
 * pending, "fail", or an http value once uploaded). refreshPhotoStage only notifies the adapter
 * once configurePhotoStage has created it, and the adapter's providers read this shared state each
 * time a slot binds.
 */
package com.sysalor.quickart.ui.activity.template

import analytics.AnalyticsLogger
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.gallery.NativeSelectPictureActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Only element mode uploads. It returns early only when the path already has a non-blank result
 * other than "fail", such as a URL. A missing, "fail" or empty entry starts a new upload.
 */
internal fun NativeTemplateCreateActivity.startElementUpload(index: Int) {
    if (!functionType.equals("element", true)) return
    // Orphans are pruned first, so the map only keeps paths that still sit in some slot.
    removeOrphanedUploads()
    val path = imagePaths[index].orEmpty()
    if (path.isBlank()) return
    val current = imageUploadPathMap[path]
    if (current != null && current != "fail" && current.isNotBlank()) return
    // The empty marker makes isUploadPending true, so the refresh below shows the uploading state
    // before the task runs.
    imageUploadPathMap[path] = ""
    refreshPhotoStage()
    // The task is keyed by path, not slot index, and runs in lifecycleScope, so it ends with the
    // activity.
    lifecycleScope.launch {
        elementUploadTask(this@startElementUpload, path)
    }
}

internal fun NativeTemplateCreateActivity.isUploadFailed(index: Int): Boolean {
    val localPath = imagePaths[index].orEmpty()
    if (localPath.isBlank()) return false
    return imageUploadPathMap[localPath] == "fail"
}

internal fun NativeTemplateCreateActivity.isUploaded(index: Int): Boolean {
    val localPath = imagePaths[index].orEmpty()
    if (localPath.isBlank()) return false
    return imageUploadPathMap[localPath]?.startsWith("http", ignoreCase = true) == true
}

/**
 * A path with no map entry also counts as pending, because isNullOrEmpty is true for null as well
 * as for the empty marker.
 */
internal fun NativeTemplateCreateActivity.isUploadPending(index: Int): Boolean {
    val localPath = imagePaths[index].orEmpty()
    if (localPath.isBlank()) return false
    return imageUploadPathMap[localPath].isNullOrEmpty()
}

internal fun NativeTemplateCreateActivity.hasAnyUploadedImage(): Boolean {
    // Checks every slot index, including blank slots, which isUploaded reports as false.
    return imagePaths.keys.any { isUploaded(it) }
}

internal fun NativeTemplateCreateActivity.hasAnyPendingUpload(): Boolean {
    return imagePaths.keys.any { isUploadPending(it) }
}

/**
 * Removes each map entry whose key is not a non-blank path in a slot. For example, replacing slot
 * 0's image drops the entry for the old path.
 */
internal fun NativeTemplateCreateActivity.removeOrphanedUploads() {
    val currentPaths = imagePaths.values
        .filter { it.isNotBlank() }
        .toSet()
    val toRemove = imageUploadPathMap.keys.filter { it !in currentPaths }
    for (key in toRemove) {
        imageUploadPathMap.remove(key)
    }
}

internal fun NativeTemplateCreateActivity.getTemplateCreateKey(index: Int): String {
    // Locale.US keeps the lowercasing independent of the device locale. For example, functionType
    // "Frame" and index 1 give "template_create_frame_1".
    return "template_create_${functionType.lowercase(Locale.US)}_$index"
}

internal fun NativeTemplateCreateActivity.getImageAspectRatio(path: String): Float {
    val size = readImageSize(path) ?: return 1f
    // Falls back to 1 when no size is read or the second value is zero. For example, 1080 and 1920
    // give 0.5625.
    return if (size.second > 0) size.first.toFloat() / size.second else 1f
}

internal fun NativeTemplateCreateActivity.launchGalleryPicker(index: Int) {
    keepHeroPlayingUnderSheet = true
    // functionType is checked before platformType, so frame or element wins over any platform
    // value.
    val pickerType = when {
        functionType.equals("frame", true) -> NativeSelectPictureActivity.PictureSelectType.FRAME
        functionType.equals("element", true) -> NativeSelectPictureActivity.PictureSelectType.ELEMENT
        platformType.equals("videofaceswap", true) -> NativeSelectPictureActivity.PictureSelectType.SWAP_VIDEO_FACE
        platformType.equals("changefacevideo", true) -> NativeSelectPictureActivity.PictureSelectType.TX_SWAP_VIDEO_FACE
        platformType.equals("comfyuitovideo", true) -> NativeSelectPictureActivity.PictureSelectType.COMFY_UI_TO_VIDEO
        else -> NativeSelectPictureActivity.PictureSelectType.IMG_TO_VIDEO
    }
    // The first two slot paths are passed whatever index was tapped.
    galleryPicker.launch(
        NativeSelectPictureActivity.createIntent(
            this,
            type = pickerType,
            index = index,
            firstPath = imagePaths[0].orEmpty(),
            secondPath = imagePaths[1].orEmpty(),
            autoReturnSingle = true
        )
    )
}

internal fun NativeTemplateCreateActivity.dpToPx(dp: Int): Int {
    // The result is truncated toward zero. For example, 12dp at density 2.75 gives 33px.
    return (dp * resources.displayMetrics.density).toInt()
}

internal fun NativeTemplateCreateActivity.computeStageLayout(): PhotoStageSpec {
    // At least one slot, so zero items still gives one slot width and no negative gap count.
    val count = itemCount.coerceAtLeast(1)
    // Branch order matters: fusion in single mode must be matched before the general fusion cases.
    val slotSpec = when {
        functionType.equals("fusion", true) && isFusionSingleMode -> PhotoSlotSpecDp(240, 240, 0)
        functionType.equals("frame", true) -> PhotoSlotSpecDp(105, 140, 54)
        functionType.equals("element", true) -> PhotoSlotSpecDp(80, 80, 8)
        functionType.equals("fusion", true) && platformType.equals("imagesgenerate", true) -> PhotoSlotSpecDp(120, 240, 10)
        functionType.equals("fusion", true) -> PhotoSlotSpecDp(120, 240, 54)
        else -> PhotoSlotSpecDp(80, 80, if (count > 1) 10 else 0)
    }
    var slotWidthPx = dpToPx(slotSpec.slotWidthDp)
    var slotHeightPx = dpToPx(slotSpec.slotHeightDp)
    val gapPx = dpToPx(slotSpec.gapDp)
    var totalWidthPx = slotWidthPx * count + gapPx * (count - 1)
    // Leaves a 12dp margin on each side of the screen.
    val maxWidth = resources.displayMetrics.widthPixels - dpToPx(12) * 2

    // Shrink the slots proportionally when the row does not fit the screen width
    if (totalWidthPx > maxWidth && count > 0) {
        slotWidthPx = ((maxWidth - gapPx * (count - 1)) / count).coerceAtLeast(1)
        val originalWidthPx = dpToPx(slotSpec.slotWidthDp).coerceAtLeast(1)
        // The height is scaled by the same ratio as the width to keep the slot's shape. The Long
        // product avoids Int overflow.
        slotHeightPx = ((slotHeightPx.toLong() * slotWidthPx) / originalWidthPx).toInt()
        totalWidthPx = slotWidthPx * count + gapPx * (count - 1)
    }

    return PhotoStageSpec(
        /* rvWidthPx = */ totalWidthPx,
        /* rvHeightPx = */ slotHeightPx,
        /* slotWidthPx = */ slotWidthPx,
        /* slotHeightPx = */ slotHeightPx,
        /* gapPx = */ gapPx
    )
}

internal fun NativeTemplateCreateActivity.configurePhotoStage() {
    // With no items the panel is hidden and nothing is bound.
    binding.photoPanel.visibility = if (itemCount > 0) View.VISIBLE else View.GONE
    if (itemCount <= 0) return

    // The new adapter rebinds every view, and each bound fusion view registers itself again
    // through onFusionViewBound.
    fusionEditViews.clear()

    val spec = computeStageLayout()
    binding.photoList.layoutParams = binding.photoList.layoutParams.apply {
        width = spec.rvWidthPx
        height = spec.rvHeightPx
    }

    val params = binding.photoList.layoutParams
    if (params is androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) {
        // Element rows are left-aligned, and every other type is centred.
        params.horizontalBias = if (functionType.equals("element", true)) 0f else 0.5f
        binding.photoList.layoutParams = params
    }

    // Providers are lambdas read at bind time, so slots reflect the current paths, modes and
    // upload states without a new adapter.
    photoAdapter = TemplatePhotoAdapter(
        lifecycleScope,
        itemCountProvider = { itemCount },
        platformTypeProvider = { platformType },
        functionTypeProvider = { functionType },
        imagePathProvider = { imagePaths[it].orEmpty() },
        addTipProvider = { slotTip(it) },
        slotWidthProvider = { computeStageLayout().slotWidthPx },
        slotGapProvider = { computeStageLayout().gapPx },
        uploadingProvider = { functionType.equals("element", true) && isUploadPending(it) },
        uploadFailProvider = { functionType.equals("element", true) && isUploadFailed(it) },
        cropEntryProvider = { idx ->
            imagePaths[idx].orEmpty().isNotBlank() && !functionType.equals("frame", true) &&
                (!functionType.equals("fusion", true) || isFusionSingleMode)
        },
        fusionEditModeProvider = { idx ->
            functionType.equals("fusion", true) && !isFusionSingleMode && imagePaths[idx].orEmpty().isNotBlank()
        },
        onFusionViewBound = { idx, view -> fusionEditViews[idx] = view },
        onFusionViewUnbound = { idx, view -> if (fusionEditViews[idx] === view) fusionEditViews.remove(idx) },
        onClick = { clickedIndex ->
            if (functionType.equals("element", true) && isUploadFailed(clickedIndex)) {
                // A failed element slot retries its upload instead of opening the picker.
                startElementUpload(clickedIndex)
            } else if (functionType.equals("frame", true)) {
                // && binds tighter than ||. If the other frame slot already has a photo, the tap
                // shows a toast rather than a recrop or picker.
                if (clickedIndex == 0 && imagePaths[1].orEmpty().isNotBlank() || clickedIndex == 1 && imagePaths[0].orEmpty().isNotBlank()) {
                    toastShort(R.string.g_ai_image_function_upper_the_same_photo)
                } else if (imagePaths[clickedIndex].orEmpty().isNotBlank()) {
                    openFrameRecrop()
                } else {
                    launchGalleryPicker(clickedIndex)
                }
            } else {
                launchGalleryPicker(clickedIndex)
            }
        },
        onCrop = { idx -> openSlotCrop(idx) },
        onDelete = { deleteIndex ->
            deleteSlot(deleteIndex)
        },
        onFrameCrop = { openFrameRecrop() }
    )
    binding.photoList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    binding.photoList.adapter = photoAdapter
    // Swapping is only offered when there are exactly two slots.
    binding.btnSwap.visibility = if (itemCount == 2) View.VISIBLE else View.GONE
}

internal fun NativeTemplateCreateActivity.trimSlotsToItemCount() {
    (0 until itemCount).forEach { index ->
        if (!imagePaths.containsKey(index)) {
            // Gives every index below itemCount an entry, blank when empty.
            imagePaths[index] = ""
        }
    }
    // Drops slots at or above itemCount. For example, going from 3 to 2 items removes index 2 from
    // both maps.
    imagePaths.keys.filter { it >= itemCount }.forEach { imagePaths.remove(it) }
    slotOriginalPaths.keys.filter { it >= itemCount }.forEach { slotOriginalPaths.remove(it) }
    updateModeIcon()
}

internal fun NativeTemplateCreateActivity.updateModeIcon() {
    binding.fusionSwitchThumb.setImageResource(
        if (isFusionSingleMode) {
            R.drawable.ic_fusion_mode_single
        } else {
            R.drawable.ic_fusion_mode_multi
        }
    )
    val params = binding.fusionSwitchThumb.layoutParams
    if (params is FrameLayout.LayoutParams) {
        // The thumb sits at the start for single mode and at the end for multi mode.
        params.gravity = Gravity.CENTER_VERTICAL or if (isFusionSingleMode) {
            Gravity.START
        } else {
            Gravity.END
        }
        binding.fusionSwitchThumb.layoutParams = params
    }
}

internal fun NativeTemplateCreateActivity.refreshPhotoStage() {
    if (isPhotoAdapterInitialized) {
        // Rebinds every slot, so upload and crop states come fresh from the providers.
        photoAdapter.notifyDataSetChanged()
    }
    // The recrop button is hidden on every refresh, and frame recrop is reached through slot taps
    // instead.
    binding.btnFrameRecrop.visibility = View.GONE
    updateGenerateButton()
}

internal fun NativeTemplateCreateActivity.openFrameRecrop() {
    if (!functionType.equals("frame", true)) return

    // Stored frame source paths take priority over the slot paths, and both are needed to
    // continue.
    val imagePath1 = frameSourcePath1.ifBlank { imagePaths[0].orEmpty() }
    val imagePath2 = frameSourcePath2.ifBlank { imagePaths[1].orEmpty() }
    if (imagePath1.isBlank() || imagePath2.isBlank()) return

    AnalyticsLogger.logEvents(this, "首尾帧_图片已选择_裁切界面进入")
    lifecycleScope.launch {
        runFrameRecrop(this@openFrameRecrop, imagePath1, imagePath2)
    }
}

/**
 * Returns bitmaps in slot order with blank slots skipped. If any filled slot yields no bitmap, the
 * whole result is null, and an empty list also becomes null.
 */
internal suspend fun NativeTemplateCreateActivity.collectFusionCroppedBitmaps(): List<Bitmap>? {
    val result = mutableListOf<Bitmap>()
    for (i in 0 until itemCount) {
        val path = imagePaths[i].orEmpty()
        if (path.isBlank()) continue
        // Use live in-memory crop state when available
        val bitmap = fusionEditViews[i]?.cropBitmap()
            ?: withContext(Dispatchers.IO) { FusionCroppedDecoder(path)(this) }
            ?: return null
        result.add(bitmap)
    }
    return result.takeIf { it.isNotEmpty() }
}
