package com.sysalor.quickart.ui.activity.template

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.model.MaterialTypeAndMaterialAllBean
import com.sysalor.quickart.ui.model.MaterialTypeAndMaterialsBean
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URL
import kotlin.io.FileWalkDirection
import org.json.JSONArray
import org.json.JSONObject

// Helpers for the native template creation screen: loading style and config data,
// binding images to views, and merging material type lists.

fun isMaterialUsable(activity: NativeTemplateCreateActivity): Boolean = activity.material.isNotEmpty

fun isMotionControlEffect(activity: NativeTemplateCreateActivity): Boolean {
    return activity.functionType.equals("effect", true) &&
        activity.material.multiPara.action.equals("motion-control", true)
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

fun fetchStyleJson(activity: NativeTemplateCreateActivity): ConfigLoadResult {
    val url = activity.material.getFirstUrl(activity.material.getJsonUrlList())
    if (url.isBlank()) return ConfigLoadResult()
    val connection = URL(url).openConnection().apply {
        connectTimeout = 5000
        readTimeout = 5000
    }
    return ConfigLoadResult(styleJson = connection.inputStream.bufferedReader().use { it.readText() })
}

fun loadConfigFromZip(activity: NativeTemplateCreateActivity, url: String): ConfigLoadResult {
    val cacheToken = getFileNameFromUrl(url).substringBeforeLast('.')
    val targetDir = File(
        activity.cacheDir,
        "native_template_config"
                + "/" +
                cacheToken.replace(Regex("[^A-Za-z0-9_\\-]"), "_")
    ).apply {
        mkdirs()
    }
    // Download and unpack the archive only when nothing is cached yet
    if (targetDir.listFiles()?.isEmpty() != false) {
        val zipFile = File(activity.cacheDir, "native_template_config" + "/" + getFileNameFromUrl(url))
        val zipLimit = Long.MAX_VALUE
        downloadFile(zipFile, url, zipLimit)
        unzipSafely(zipFile, targetDir, zipLimit)
        zipFile.delete()
    }
    val files = targetDir.walk(FileWalkDirection.TOP_DOWN).filter { it.isFile }.toList()
    val configJson = files.firstOrNull { it.extension.equals("json", true) }?.readText() ?: ""
    val imageFiles = files.filter {
        it.extension.equals("jpeg", true) ||
                it.extension.equals("jpg", true) ||
                it.extension.equals("png", true) ||
                it.extension.equals("webp", true)
    }
    // Images named by 1-based slot number map to 0-based slot indices
    val presetImages = imageFiles.mapNotNull { file ->
        file.nameWithoutExtension.toIntOrNull()?.let { number -> number - 1 to file.absolutePath }
    }.toMap()
    return ConfigLoadResult(styleJson = configJson, presetImages = presetImages)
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

suspend fun loadMaterialConfig(activity: NativeTemplateCreateActivity, token: Int) {
    val requestMaterialId = activity.material.id
    val zipUrl = activity.material.downZipUrl.takeIf { it.endsWith(".zip", ignoreCase = true) }
    val result = withContext(Dispatchers.IO) {
        if (zipUrl != null) loadConfigFromZip(activity, zipUrl) else fetchStyleJson(activity)
    }
    // Drop the result if the user has moved on to another material meanwhile
    if (token != activity.slideToken || activity.material.id != requestMaterialId) return
    activity.styleJson = result.styleJson
    if (activity.platformType.equals("videofaceswap", true)) {
        val count = getFaceCount(activity)
        if (count != activity.itemCount) {
            activity.itemCount = count
            activity.trimSlotsToItemCount()
            activity.configurePhotoStage()
        }
    }
    result.presetImages.forEach { (key, value) ->
        if (key in 0 until activity.itemCount) activity.imagePaths.put(key, value)
    }
    if (activity.functionType.equals("element", true)) {
        val validKeys = result.presetImages.keys.filter { key ->
            key in 0 until activity.itemCount && !activity.imagePaths[key].isNullOrBlank()
        }
        validKeys.forEach { slot -> activity.startElementUpload(slot) }
    }
    activity.selectedRatio = parseAspectRatio(activity, activity.styleJson)
        .ifBlank { activity.selectedRatio }
    activity.refreshRatioItems()
    activity.configLoading = false
    activity.updateLoadingState()
    activity.reportDetailExpose()
    val functionType = activity.functionType
    val json = runCatching { JSONObject(activity.styleJson) }.getOrNull()
    val filteredPrompt = if (json == null) {
        ""
    } else {
        val prompt = if (activity.platformType.equals("comfyuitovideo", true)) {
            json.optJSONObject("texttovideo")?.optString("prompt") ?: ""
        } else {
            json.optString("prompt")
        }
        prompt.replace("{prompt}", "").trim()
    }
    val frameDefault = activity.getString(R.string.e_4020)
    val finalPrompt = activity.themeDescription.ifBlank {
        when {
            filteredPrompt.isNotBlank() -> filteredPrompt
            functionType.equals("frame", ignoreCase = true) -> frameDefault
            else -> ""
        }
    }
    if (finalPrompt.isNotBlank() && TemplatePromptUtils.isPromptEnabled(activity)) {
        TemplatePromptUtils.setPromptText(activity, finalPrompt, false)
        TemplatePromptUtils.pushPromptHistory(activity, finalPrompt)
        TemplatePromptUtils.updatePromptControls(activity, finalPrompt)
        if (activity.themeDescription.isBlank()) activity.themeDescription = finalPrompt
    }
    activity.refreshPhotoStage()
}

private fun loadRoundedImage(view: ImageView, activity: NativeTemplateCreateActivity, url: String) {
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
        sourceCategories = sourceCategories
    )
}
