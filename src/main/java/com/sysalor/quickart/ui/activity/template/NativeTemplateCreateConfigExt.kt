package com.sysalor.quickart.ui.activity.template

import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.model.MaterialTypeAndMaterialAllBean
import com.sysalor.quickart.ui.model.MaterialTypeAndMaterialsBean
import com.sysalor.quickart.utils.AppPrefs
import java.io.File
import java.net.URL
import kotlin.io.FileWalkDirection
import org.json.JSONArray
import org.json.JSONObject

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
                    setPromptText(draft.prompt, true)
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

/**
 * True for a photo-to-MV material (x_2.t): the music MV screen creates it, so this screen skips
 * generation, drafts and points for it and its generate tap opens that screen.
 */
fun NativeTemplateCreateActivity.isMaterialUsable(): Boolean = kotlin.reflect.AppStatics.isMusicMv(material)

fun NativeTemplateCreateActivity.isMotionControlEffect(): Boolean {
    return functionType.equals("effect", true) &&
        material.multiPara.action.equals("motion-control", true)
}

fun isMp4Url(url: String): Boolean {
    if (url.isBlank()) return false
    val clean = url.substringBefore('?').substringBefore('#')
    return clean.endsWith(".mp4", ignoreCase = true)
}

fun isLocalFileReady(path: String): Boolean {
    if (path.isBlank()) return false
    return runCatching {
        val file = File(path)
        file.exists() && file.canRead() && file.length() > 0L
    }.getOrDefault(false)
}

fun loadSearchHistory(): List<String> {
    val raw = AppPrefs.getString("template_search_history_v4450", "") ?: ""
    if (raw.isBlank()) return emptyList()
    return runCatching {
        val array = JSONArray(raw)
        (0 until array.length()).mapNotNull { index ->
            val value = array.optString(index).trim()
            value.takeIf { it.isNotEmpty() }
        }
    }.getOrDefault(emptyList()).take(20)
}

fun loadImage(target: ImageView, activity: NativeTemplateCreateActivity, url: String) {
    val tag = "img|$url"
    if (target.getTag(R.id.topic_model_id_key) == tag && target.drawable != null) return
    target.setTag(R.id.topic_model_id_key, tag)
    if (url.isBlank()) {
        Glide.with(activity).clear(target)
        return
    }
    Glide.with(activity)
        .load(url)
        .dontTransform()
        .into(target)
}

fun loadCoverImage(
    activity: NativeTemplateCreateActivity,
    target: ImageView,
    coverUrl: String,
    asBitmap: Boolean
) {
    val tag = "$coverUrl|$asBitmap"
    if (target.getTag(R.id.topic_model_id_key) == tag && target.drawable != null) return
    target.setTag(R.id.topic_model_id_key, tag)
    if (coverUrl.isBlank()) {
        Glide.with(activity).clear(target)
        return
    }
    if (asBitmap) {
        Glide.with(activity)
            .asBitmap()
            .load(coverUrl)
            .dontTransform()
            .into(target)
    } else {
        Glide.with(activity)
            .load(coverUrl)
            .dontTransform()
            .into(target)
    }
}

fun loadRoundedImage(view: ImageView, activity: NativeTemplateCreateActivity, url: String) {
    val radius = activity.resources.getDimensionPixelSize(R.dimen.base_18dp)
    Glide.with(activity)
        .load(url)
        .transform(CenterCrop(), RoundedCorners(radius))
        .error(Glide.with(activity).load(R.drawable.bg_gray_shade_gray).transform(CenterCrop(), RoundedCorners(radius)))
        .into(view)
}

fun mergeMaterialTypes(
    allMaterialData: MaterialTypeAndMaterialAllBean?,
    fallbackMaterialData: MaterialTypeAndMaterialAllBean?
): MergeResult {
    val allCategories = allMaterialData?.materialTypeBeanList.orEmpty()
    val fallbackCategories = fallbackMaterialData?.materialTypeBeanList.orEmpty()
    if (allCategories.isEmpty() || fallbackCategories.isEmpty()) {
        val categories = allCategories.ifEmpty { fallbackCategories }
        val sourceCategories = categories.associate { category ->
            buildCategoryKey(category) to listOf(CategorySource(category.localType, category.id.toString()))
        }
        return MergeResult(categories, sourceCategories)
    }

    val consumedFallback = BooleanArray(fallbackCategories.size)
    val merged = mutableListOf<MaterialTypeAndMaterialsBean>()
    val sourceCategories = linkedMapOf<String, List<CategorySource>>()

    allCategories.forEach { category ->
        // Match an unused fallback category by id first, then by trimmed name
        val name = category.name.trim()
        val exactIndex = fallbackCategories.indices.firstOrNull { index ->
            !consumedFallback[index] && fallbackCategories[index].id == category.id
        } ?: fallbackCategories.indices.firstOrNull { index ->
            name.isNotEmpty() && !consumedFallback[index] &&
                fallbackCategories[index].name.trim().equals(name, true)
        } ?: -1
        if (exactIndex < 0) {
            merged += category
            sourceCategories[buildCategoryKey(category)] =
                listOf(CategorySource(category.localType, category.id.toString()))
            return@forEach
        }
        consumedFallback[exactIndex] = true
        val fallbackCategory = fallbackCategories[exactIndex]
        val mergedCategory = category.copy(
            materialList = distinctMaterials(listOf(category.materialList, fallbackCategory.materialList))
        )
        merged += mergedCategory
        sourceCategories[buildCategoryKey(mergedCategory)] = listOf(
            CategorySource(category.localType, category.id.toString()),
            CategorySource(fallbackCategory.localType, fallbackCategory.id.toString())
        )
    }

    val appendedCategories = fallbackCategories.filterIndexed { index, _ -> !consumedFallback[index] }
    appendedCategories.forEach { category ->
        sourceCategories[buildCategoryKey(category)] = listOf(CategorySource(category.localType, category.id.toString()))
    }
    return MergeResult(
        categories = merged + appendedCategories,
        categorySources = sourceCategories
    )
}
