package com.sysalor.quickart.ui.activity.template

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.activity.crop.NativeCropActivity
import com.sysalor.quickart.ui.widget.NativeCropImageView
import app.binding.ActivityLegacyNativeTemplateCreateBinding
import kotlinx.coroutines.launch

class LegacyNativeTemplateCreateActivity : BaseActivity() {
    private lateinit var binding: ActivityLegacyNativeTemplateCreateBinding

    private lateinit var photoAdapter: TemplatePhotoAdapter2
    private var functionType: String = "image"
    private var itemCount: Int = 1
    private lateinit var promptInput: EditText
    private var isFusionSingleMode: Boolean = false
    private var currentPickIndex: Int = 0

    private val imagePaths = mutableMapOf<Int, String>()
    private val slotOriginalPaths = mutableMapOf<Int, String>()
    private val fusionEditViews = mutableMapOf<Int, NativeCropImageView>()
    private val uploadedImageUrlCache = mutableMapOf<String, String>()
    private val imageUploadPathMap = mutableMapOf<String, String>()

    private val galleryPicker: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val slot = currentPickIndex
        val data = result.data
        // Any result other than RESULT_CANCELED (0) is accepted, as long as it carries data.
        if (result.resultCode != 0 && data != null) {
            val selectKeyList = data.getStringArrayListExtra(
                MediaSelectActivity.EXT_MEDIA_SELECT_KEY_LIST
            )
            // Only the first selected key is used. A null or empty list, or an empty first key,
            // leaves the slot unchanged.
            val pickedPath = selectKeyList?.firstOrNull()
            if (pickedPath.isNullOrEmpty()) {
                return@registerForActivityResult
            }
            // Falls back to the raw key when no absolute path can be resolved.
            val pickedAbsolutePath = MediaStoreUtils.getAbsolutePath(pickedPath) ?: pickedPath
            // The slot was read when the result arrived, so a later tap that changes
            // currentPickIndex cannot redirect this coroutine to another slot.
            lifecycleScope.launch {
                // Only frame key slots go to the frame recrop. Other frame slots take the generic
                // path below.
                if (functionType.equals("frame", true) && frameKeyImageIndices().contains(slot)) {
                    frameDraftLocalPath = pickedAbsolutePath
                    openFrameRecrop()
                } else if (functionType.equals("element", true)) {
                    slotOriginalPaths[slot] = pickedAbsolutePath
                    photoAdapter.setUploading(slot, needsUpload = true)
                    startElementUpload(slot)
                } else {
                    slotOriginalPaths[slot] = pickedAbsolutePath
                    // Drops the crop cache of the previous image so a stale crop is not reused for
                    // the new one.
                    NativeCropActivity.clearSlotPaths(cropSlotKey(slot))
                    imagePaths[slot] = pickedAbsolutePath
                    openCredit(pickedAbsolutePath, slot)
                }
            }
        }
    }

    private fun configurePhotoStage() {
        binding.photoStage.visibility = if (itemCount > 0) View.VISIBLE else View.GONE
        // A zero or negative count hides the stage and skips building the adapter.
        if (itemCount <= 0) return
        // The new adapter rebinds its views, so old view bindings are dropped first.
        fusionEditViews.clear()

        binding.photoList.layoutParams = binding.photoList.layoutParams.apply {
            width = photoStageContentWidthPx()
            height = when {
                functionType.equals("element", true) -> dp(104)
                functionType.equals("frame", true) -> dp(208)
                // Two-slot fusion is 8dp shorter than it is wide, e.g. 328dp wide gives 320dp
                // high.
                functionType.equals("fusion", true) && itemCount == 2 -> photoStageContentWidthPx() - dp(8)
                else -> photoStageContentWidthPx()
            }
        }

        photoAdapter = TemplatePhotoAdapter2(
            lifecycleScope = lifecycleScope,
            slotCount = { itemCount },
            functionType = { functionType },
            imagePath = { idx -> imagePaths[idx] ?: "" },
            imageTip = { idx -> imageSlotTip(idx) },
            uploading = { idx -> functionType.equals("element", true) && isImageUploading(idx) },
            uploadFail = { idx -> functionType.equals("element", true) && isImageUploadFail(idx) },
            showCrop = { idx ->
                val hasImage = imagePaths[idx].orEmpty().isNotBlank()
                hasImage && !functionType.equals("frame", true) && (!functionType.equals("fusion", true) || isFusionSingleMode)
            },
            showReselect = { idx ->
                functionType.equals("fusion", true) && !isFusionSingleMode && imagePaths[idx].orEmpty().isNotBlank()
            },
            bindFusionEditView = { slot, view -> fusionEditViews[slot] = view },
            unbindFusionEditView = { slot, view ->
                if (fusionEditViews[slot] === view) {
                    fusionEditViews.remove(slot)
                }
            },
            onPickClick = { idx ->
                if (functionType.equals("element", true)) {
                    // Taps are ignored while uploading. A failed slot retries the upload instead
                    // of opening the picker.
                    if (isImageUploading(idx)) {
                        return@TemplatePhotoAdapter2
                    }
                    if (isImageUploadFail(idx)) {
                        startElementUpload(idx)
                    } else {
                        currentPickIndex = idx
                        galleryPicker.launch(createGalleryIntent(idx))
                    }
                } else {
                    currentPickIndex = idx
                    galleryPicker.launch(createGalleryIntent(idx))
                }
            },
            onCropClick = { idx -> openCropForExistingImage(idx) },
            onReselectClick = { idx ->
                val oldPath = imagePaths[idx]?.takeIf { it.isNotBlank() }
                oldPath?.let {
                    // Both caches are keyed by local path, so re-picking the same file uploads it
                    // again.
                    uploadedImageUrlCache.remove(it)
                    imageUploadPathMap.remove(it)
                }
                imagePaths[idx] = ""
                // 清空旧槽位裁剪缓存。
                NativeCropActivity.clearSlotPaths(cropSlotKey(idx))
                slotOriginalPaths.remove(idx)
                if (functionType.equals("element", true)) {
                    // Tags are 1-based, so slot 0 maps to "@Pic1". Every occurrence is removed and
                    // whitespace is collapsed.
                    val oldTag = "@Pic${idx + 1}"
                    val current = promptInput.text?.toString().orEmpty()
                    val cleaned = current.replace(oldTag, "").replace(Regex("\\s+"), " ").trim()
                    setPromptTextFromHistory(cleaned, true)
                    recordPromptHistory(cleaned)
                }
                renderImageSlots()
                renderPromptTags()
            },
            onFrameRecropClick = { openFrameRecrop() },
        )
        binding.photoList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.photoList.adapter = photoAdapter
        // Swapping is offered only with exactly two slots.
        binding.btnSwap.visibility = if (itemCount == 2) View.VISIBLE else View.GONE
    }

    companion object
}
