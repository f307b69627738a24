/*
 * Supplies extension helpers for NativeTemplateCreateActivity and free functions for template
 * creation. They read image bounds and EXIF orientation, de-duplicate material lists, keep the
 * loading, ratio, points, header and generate-button views in step with activity state, log
 * analytics events, restore inputs from a saved studio work, extract template zips into place, and
 * build the parameter maps for the generation worker. Most helpers read and write fields the
 * activity owns, such as imagePaths, selectedRatio, functionType, platformType and
 * isConfigLoading, so their result depends on that state being current. buildWorkerParams is the
 * main path: it validates the platform and inputs, then either hands off to a specialised builder
 * or shapes the prompt, style JSON, image size and image list into one map. unzipSafely extracts
 * into a uniquely named sibling directory and renames it over the target only when no other
 * extraction has already filled it.
 */
package com.sysalor.quickart.ui.activity.template

import analytics.AnalyticsLogger
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.ExifInterface
import android.os.Bundle
import android.widget.Toast
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.sysalor.quickart.R
import com.sysalor.quickart.plugins.worker.AiWorkerUtil.ModerationRetryGateFailure
import com.sysalor.quickart.plugins.worker.ModerationRetryGateResult
import com.sysalor.quickart.ui.activity.atu.ActuStep
import com.sysalor.quickart.ui.activity.purchase.NativeInAppPurchaseActivity
import com.sysalor.quickart.ui.activity.purchase.NativePurchaseEntryRouting
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.dialog.DialogHelper
import com.sysalor.quickart.ui.dialog.TwoChoiceDialog
import com.sysalor.quickart.ui.model.MaterialBean
import app.binding.NativeTemplateCreateBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import app.billing.AppUtils
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import com.bumptech.glide.Glide
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.quickart.server.ai.BucketUploader
import com.sysalor.quickart.utils.AppPrefs
import com.google.gson.Gson
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.zip.ZipInputStream
import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.ui.model.MaterialTypeAndMaterialsBean
import kotlinx.coroutines.launch

/**
 * Returns the displayed aspect as "width:height" from the raw pixel bounds, swapping the two when
 * EXIF says the image is stored turned a quarter turn. For example, a 4000x3000 file tagged
 * ROTATE_90 yields "3000:4000", and the ratio is not reduced. An undecodable file gives "1:1", and
 * an EXIF read failure counts as normal orientation.
 */
internal fun String.getOrientedImageSize(): String {
    val size = getImageSize() ?: return "1:1"
    val orientation = runCatching {
        ExifInterface(this).getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL,
        )
    }.getOrDefault(ExifInterface.ORIENTATION_NORMAL)
    // TRANSPOSE and TRANSVERSE also swap the axes, because each combines a mirror with a 90 or 270
    // degree rotation.
    val isRotated = orientation == ExifInterface.ORIENTATION_ROTATE_90 ||
        orientation == ExifInterface.ORIENTATION_ROTATE_270 ||
        orientation == ExifInterface.ORIENTATION_TRANSPOSE ||
        orientation == ExifInterface.ORIENTATION_TRANSVERSE
    val width = if (isRotated) size.second else size.first
    val height = if (isRotated) size.first else size.second
    return "$width:$height"
}

/**
 * Decodes only the header (inJustDecodeBounds), so no pixel memory is allocated. A missing or
 * non-image file leaves the bounds non-positive, which maps to null.
 */
internal fun String.getImageSize(): Pair<Int, Int>? {
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(this, options)
    return if (options.outWidth > 0 && options.outHeight > 0) {
        options.outWidth to options.outHeight
    } else {
        null
    }
}

/**
 * Concatenates the lists in order and keeps the first occurrence of each positive id. Entries with
 * id 0 or below are never treated as duplicates and all pass through. For example, [[a(3), b(0)],
 * [c(3), d(0)]] gives [a, b, d].
 */
internal fun distinctMaterials(orderedLists: List<List<MaterialBean>>): ArrayList<MaterialBean> {
    val seen = HashSet<Int>()
    val result = ArrayList<MaterialBean>()
    orderedLists.forEach { list ->
        list.forEach { mat ->
            if (mat.id > 0 && !seen.add(mat.id)) {
                // Returns from the innermost lambda only, so this material is skipped and the loop
                // continues with the next one in the same list.
                return@forEach
            }
            result.add(mat)
        }
    }
    return result
}

/**
 * Shows and plays the loading animation while isConfigLoading is true and cancels it otherwise. It
 * then re-evaluates the generate button, whose enabled state also depends on isConfigLoading.
 */
internal fun NativeTemplateCreateActivity.updateLoadingState() {
    // Restores full opacity on the preview and bottom panel in both states, undoing any earlier
    // dimming.
    binding.templatePreview.alpha = 1f
    binding.bottomPanel.alpha = 1f
    binding.lottieTemplateLoading.isVisible = isConfigLoading
    if (isConfigLoading) {
        binding.lottieTemplateLoading.playAnimation()
    } else {
        binding.lottieTemplateLoading.cancelAnimation()
    }
    updateGenerateButton()
}

/**
 * Restyles every ratio option so that only the one equal to selectedRatio gets the selected
 * background, icon and bright label. Any ratio other than "9:16" and "16:9" uses the 1:1 icons.
 */
internal fun NativeTemplateCreateActivity.refreshRatioItems() {
    ratioItems.forEach { (ratio, item) ->
        val selected = ratio == selectedRatio
        if (selected) {
            item.container.setBackgroundResource(R.drawable.draw_policy_selected)
        } else {
            item.container.background = null
        }
        item.icon.setImageResource(
            when (ratio) {
                "9:16" -> if (selected) R.drawable.app_icon_pic_9_16_select else R.drawable.app_icon_pic_9_16_unselect
                "16:9" -> if (selected) R.drawable.app_icon_pic_16_9_select else R.drawable.app_icon_pic_16_9_unselect
                else ->
                    if (selected) R.drawable.app_icon_pic_1_1_select else R.drawable.app_icon_pic_1_1_unselect
            },
        )
        // Both colours share the same RGB and differ only in alpha: FF is opaque for the selected
        // item, and 66 is about 40% for the rest.
        item.label.setTextColor(Color.parseColor(if (selected) "#FFECECEC" else "#66ECECEC"))
    }
}

/**
 * Hides the points badge when the material is already usable or the user is new. Otherwise it
 * shows requiredPoints when positive and hides the badge at zero or below; for example,
 * requiredPoints 0 gives visible false with empty text.
 */
internal fun NativeTemplateCreateActivity.updateStartPointsView() {
    if (isMaterialUsable()) {
        binding.startPointsGroup.isGone = true
        return
    }
    val state = when (requiredPoints) {
        // Sentinel point value shows a placeholder instead of a count
        100000 -> StartPointsState(true, "??", false)
        else -> StartPointsState(
            requiredPoints > 0,
            if (requiredPoints > 0) requiredPoints.toString() else "",
            true,
        )
    }
    binding.tvStartPoints.text = state.text
    binding.startPointsGroup.isGone = !state.visible
    // Applied after the computed state, so new users never see the badge, not even in the
    // placeholder case.
    if (material.isNewUser) {
        binding.startPointsGroup.isGone = true
    }
}

/**
 * Logs the detail exposure at most once per activity instance. The flag is set before logging, so
 * any later call returns early.
 */
internal fun NativeTemplateCreateActivity.reportDetailExpose() {
    if (detailExposeReported) return
    detailExposeReported = true
    AnalyticsLogger.logEvent(
        "material_detail_expose",
        hashMapOf(
            "material_type" to getMaterialTypeLabel(),
            "function" to functionType,
            "source_page" to getSourcePageLabel(),
            "enter_type" to pendingDetailEnterType,
        ),
    )
}

/**
 * The result label checks isMaterialUsable() before started, so started is ignored whenever the
 * material is usable.
 */
internal fun NativeTemplateCreateActivity.reportDrawClick(started: Boolean) {
    AnalyticsLogger.logEvent(
        "material_draw_click",
        hashMapOf(
            "material_type" to getMaterialTypeLabel(),
            "function" to functionType,
            "source_page" to getSourcePageLabel(),
            "result" to if (isMaterialUsable()) "进入生成页"
            else if (started) "发起生成" else "被拦截",
        ),
    )
}

/**
 * Records the confirm or cancel choice of the slide dialog under a single event name.
 */
internal fun NativeTemplateCreateActivity.reportSlideConfirm(confirmed: Boolean) {
    AnalyticsLogger.logEvent(
        "material_slide_confirm",
        hashMapOf(
            "status" to if (confirmed) "确认" else "取消",
        ),
    )
}

/**
 * Sends the material id, name, auth type and a fixed source label as a Bundle. The name falls back
 * to materialName when materialNameZh is blank, so a name is always filled in.
 */
internal fun NativeTemplateCreateActivity.logVipAuthBlocked(authType: String) {
    AnalyticsLogger.logEventWithParams(
        this,
        "特效模版_VIP鉴权拦截",
        Bundle().apply {
            putString("material_id", material.id.toString())
            putString(
                "material_name",
                material.materialNameZh.ifBlank { material.materialName },
            )
            putString("vip_auth_type", authType)
            putString("source", "详情页绘制")
        },
    )
}

/**
 * Returns a (video, still) pair only when the detail preview is an MP4; otherwise both strings are
 * empty. The still is the first non-blank, non-MP4 URL among the list cover, the first dynamic
 * name URL and the first icon URL, or empty if none qualifies.
 */
internal fun getPreviewUrls(mat: MaterialBean): Pair<String, String> {
    val videoUrl = mat.detailPreviewUrl
    if (!isMp4Url(videoUrl)) return "" to ""

    val fallbackUrl = listOf(
        mat.listCoverUrl,
        mat.getFirstUrl(mat.dynamicNameUrlList),
        mat.getFirstUrl(mat.materialIconUrl),
    ).firstOrNull { it.isNotBlank() && !isMp4Url(it) }.orEmpty()

    return videoUrl to fallbackUrl
}

/**
 * The two function types, compared case-insensitively, take priority over any material name.
 * Otherwise the Chinese name is used, falling back to materialName when it is blank.
 */
internal fun NativeTemplateCreateActivity.getMaterialTypeLabel(): String {
    return when {
        functionType.equals("element", true) -> "多主体"
        functionType.equals("frame", true) -> "首尾帧"
        material.materialNameZh.isBlank() -> material.materialName
        else -> material.materialNameZh
    }
}

/**
 * Maps one source page value to a shorter analytics label and passes every other value through
 * unchanged.
 */
internal fun NativeTemplateCreateActivity.getSourcePageLabel(): String {
    return when (sourcePage) {
        "新功能" -> "上新"
        else -> sourcePage
    }
}

/**
 * Rebuilds slot images, frame sources, ratio and prompt from a saved studio work whose id arrives
 * in the intent. The extra is removed before the lookup, so a later call does not restore again. A
 * missing id, missing work or unparsable config returns early with no view refresh.
 */
internal suspend fun NativeTemplateCreateActivity.restoreStudioInputs() {
    val studioId = intent.getIntExtra("restore_studio_id", -1)
    if (studioId <= 0) return
    intent.removeExtra("restore_studio_id")
    // The database lookup runs on the IO dispatcher; the view updates below resume on the calling
    // dispatcher.
    val work = withContext(Dispatchers.IO) {
        com.sysalor.quickart.ui.activity.studio.StudioDatabase.queryById(this@restoreStudioInputs, studioId)
    } ?: return
    val config = runCatching { JSONObject(work.configJson) }.getOrNull() ?: return
    // Paths are gathered in a fixed order: filePath, then filePath2, then the entries of the
    // images array and of the userFacePaths array.
    val paths = mutableListOf<String>()
    config.optString("filePath").takeIf(String::isNotBlank)?.let(paths::add)
    config.optString("filePath2").takeIf(String::isNotBlank)?.let(paths::add)
    listOf("images", "userFacePaths").forEach { key ->
        val array = runCatching { JSONArray(config.optString(key)) }.getOrNull() ?: return@forEach
        for (index in 0 until array.length()) {
            array.optString(index).takeIf(String::isNotBlank)?.let(paths::add)
        }
    }
    // Duplicates are dropped keeping the first occurrence, and the list is then cut to itemCount
    // slots. For example, [a, b, a, c] with itemCount 2 becomes [a, b].
    val uniquePaths = paths.distinct().take(itemCount)
    // Every existing slot is blanked first, so slots beyond the restored paths keep no earlier
    // image.
    imagePaths.keys.forEach { imagePaths[it] = "" }
    uniquePaths.forEachIndexed { index, path ->
        imagePaths[index] = path
        slotOriginalPaths[index] = path
        // Element mode needs remote URLs. Paths that are already http are mapped to themselves in
        // both caches, and local paths start an upload for their slot.
        if (functionType.equals("element", true)) {
            if (path.startsWith("http", true)) {
                imageUploadPathMap[path] = path
                uploadedImageUrlCache[path] = path
            } else {
                startElementUpload(index)
            }
        }
    }
    // Frame mode also keeps the first two paths as the two frame sources, using empty strings when
    // they are absent.
    if (functionType.equals("frame", true)) {
        frameSourcePath1 = uniquePaths.getOrNull(0).orEmpty()
        frameSourcePath2 = uniquePaths.getOrNull(1).orEmpty()
    }
    // The saved style string goes through parseAspectRatio. A blank style or blank result leaves
    // selectedRatio as it is.
    val restoredRatio = config.optString("style")
        .takeIf(String::isNotBlank)
        ?.let { parseAspectRatio(it) }
        ?.takeIf(String::isNotBlank)
    if (restoredRatio != null) {
        selectedRatio = restoredRatio
    }
    // The prompt is restored only when the screen has prompts enabled. It is also pushed to
    // history, and the prompt controls are updated to match.
    if (work.content.isNotBlank() && isPromptEnabled()) {
        setPromptText(work.content, true)
        pushPromptHistory(work.content)
        updatePromptControls(work.content)
    }
    // Views are refreshed last, after every state field has been set.
    refreshRatioItems()
    refreshPhotoStage()
    refreshPromptTags()
}

/**
 * Reads the function type from the work config, trying "function" first and then "functionType".
 * Malformed JSON gives an empty type rather than skipping the event.
 */
internal fun reportLoadingPage(
    work: NativeStudioWork,
    eventSource: String?,
) {
    val functionType = runCatching {
        JSONObject(work.configJson).optString("function")
            .ifBlank { JSONObject(work.configJson).optString("functionType") }
    }.getOrDefault("")
    AnalyticsLogger.logEvent(
        "ai_feature",
        AppUtils.buildRewriteEvent(
            "loading_page",
            work.aiType,
            functionType,
            "loading_page",
            eventSource.orEmpty(),
        ),
    )
}

/**
 * Runs once per page: it proceeds only when the tag_first tag is exactly true, and clears that tag
 * before touching views so later calls return early. It makes every panel visible and enables the
 * button, while the label is shown disabled in grey.
 */
internal fun NativeTemplateCreateActivity.restoreResultPage(page: NativeTemplateCreateBinding) {
    if (page.root.getTag(R.id.tag_first) != true) return
    page.root.setTag(R.id.tag_first, null)
    page.photoPanel.isVisible = true
    page.promptPanel.isVisible = true
    page.bottomPanel.isVisible = true
    page.ratioPanel.isVisible = true
    page.lottieTemplateLoading.isVisible = true
    page.btnGenerate.isVisible = true
    page.btnGenerate.isEnabled = true
    val generateText = getString(R.string.ai_tool_follow_27)
    page.tvGenerate.text = generateText
    page.tvGenerate.isEnabled = false
    page.tvGenerate.alpha = 1f
    page.tvGenerate.setTextColor(getColor(R.color.color999999))
}

/**
 * Maps each gate failure to its user-facing reaction. Nothing is shown once the activity is
 * finishing or destroyed, since a dialog or toast then has no live window. Failures not listed
 * here do nothing.
 */
internal suspend fun NativeTemplateCreateActivity.showModerationRetryGateFailure(result: ModerationRetryGateResult) {
    if (isFinishing || isDestroyed) return

    when (result.failure) {
        ModerationRetryGateFailure.REQUIRED_VIDEO_NOT_READY -> {
            Toast.makeText(this, R.string.ai_tool_first_frame_config_missing, Toast.LENGTH_SHORT).show()
        }

        ModerationRetryGateFailure.USER_QUOTA_EXHAUSTED -> {
            TwoChoiceDialog(this, 1).show()
        }

        ModerationRetryGateFailure.PAYWALL_ALREADY_SHOWN -> {
            TwoChoiceDialog(this, 2).show()
        }

        // The purchase screen opens only when ActuStep.handleInsufficientPoints returns false.
        ModerationRetryGateFailure.POINTS_UNAVAILABLE -> {
            if (!ActuStep.handleInsufficientPoints(this)) {
                NativeInAppPurchaseActivity.launchPointsOrVip(
                    this,
                    androidx.work.impl.model.e_2.j().premiumActive,
                    "模版额度耗尽",
                    "imgToVideoPointNotAvailable",
                    NativePurchaseEntryRouting.Category.POINTS_NOT_AVAILABLE,
                )
            }
        }

        // Passes result.maxWorkerCount on to the task limit guide.
        ModerationRetryGateFailure.MAX_WORKER_LIMIT_REACHED -> {
            DialogHelper.showTaskLimitGuide(
                this,
                result.maxWorkerCount,
            )
        }

        else -> Unit
    }
}

/**
 * Always logs an exposure event whose name embeds materialNameZh. A second entry event is logged
 * only for function-source entries of frame or element type.
 */
fun NativeTemplateCreateActivity.logTemplateExposure() {
    AnalyticsLogger.logEvents(this, "模版_展示_${material.materialNameZh}")
    when {
        !isFunctionSource -> Unit
        functionType.equals("frame", ignoreCase = true) ->
            AnalyticsLogger.logEvents(this, "首尾帧_AI工具进入")
        functionType.equals("element", ignoreCase = true) ->
            AnalyticsLogger.logEvents(this, "多主体_AI工具进入")
    }
}

/**
 * Extracts into a fresh sibling directory named target path + ".unzipping-" + nanoTime, then swaps
 * it in, so a half-written extraction never sits at targetDir. Leftovers with that prefix older
 * than ten minutes are purged first. Any exception, including the deadline timeout, deletes the
 * temporary directory and is rethrown.
 */
fun unzipSafely(zipFile: File, targetDir: File, deadline: Long) {
    deleteStaleFiles(targetDir, ".unzipping-")
    val parentTargetDir = File(
        "${targetDir.path}.unzipping-${System.nanoTime()}"
    )
    try {
        parentTargetDir.mkdirs()
        extractZipEntries(zipFile, parentTargetDir, deadline)
        // Another extraction already filled the target; keep it and drop this copy.
        val hasConcurrentExtraction = targetDir.listFiles().isNullOrEmpty().not()
        if (hasConcurrentExtraction) {
            parentTargetDir.deleteRecursively()
        } else {
            // Removes the empty directory or plain file at targetDir first, since renameTo onto an
            // existing path can fail.
            targetDir.deleteRecursively()
            if (!parentTargetDir.renameTo(targetDir)) {
                throw IOException("rename failed: $parentTargetDir -> $targetDir")
            }
        }
    } catch (ex: Exception) {
        parentTargetDir.deleteRecursively()
        throw ex
    }
}

/**
 * Shows the subject photo guide in single or double layout as chosen by resolvePreviewGuide. Both
 * images are cleared from Glide and the second container is hidden before the HIDDEN check, so
 * pictures from the previous material never remain.
 */
fun NativeTemplateCreateActivity.updateSubjectPhotoGuide(
    page: NativeTemplateCreateBinding,
    mat: MaterialBean
) {
    val guide = NativeTemplateHelper.resolvePreviewGuide(mat.previewVideoUrl)
    page.subjectPhotoGuide.visibility = if (guide.state == NativeTemplateCreateState.SubjectPhotoGuideState.HIDDEN) {
        View.GONE
    } else {
        View.VISIBLE
    }
    Glide.with(this).clear(page.ivSubjectPhotoFirst)
    Glide.with(this).clear(page.ivSubjectPhotoSecond)
    page.subjectPhotoSecondContainer.visibility = View.GONE
    if (guide.state == NativeTemplateCreateState.SubjectPhotoGuideState.HIDDEN) return
    val isDouble = guide.state == NativeTemplateCreateState.SubjectPhotoGuideState.DOUBLE
    page.singleSubjectGuide.visibility = if (isDouble) View.GONE else View.VISIBLE
    page.doubleSubjectGuide.visibility = if (isDouble) View.VISIBLE else View.GONE
    loadRoundedImage(page.ivSubjectPhotoFirst, this, guide.firstUrl)
    if (isDouble) {
        page.subjectPhotoSecondContainer.visibility = View.VISIBLE
        loadRoundedImage(page.ivSubjectPhotoSecond, this, guide.secondUrl)
    }
}

/**
 * Streams each entry under targetDir. The deadline is checked before every entry and every read of
 * up to 8 KB, and SocketTimeoutException is thrown once it has passed. Entry names are resolved to
 * canonical paths, and any that fall outside targetDir, such as "../x", are skipped.
 */
@Throws(IOException::class)
fun extractZipEntries(zipFile: File, targetDir: File, deadline: Long) {
    // The canonical form resolves ".." and symbolic links, so the prefix check below compares
    // paths in the same form.
    val parentCanonicalPath = targetDir.canonicalFile
    ZipInputStream(FileInputStream(zipFile)).use { zipInput ->
        while (true) {
            // Stop extracting once the deadline has passed.
            if (System.currentTimeMillis() > deadline) throw SocketTimeoutException()
            val entry = zipInput.nextEntry ?: break
            val outputFile = File(targetDir, entry.name).canonicalFile
            // Skip entries that would land outside the target directory.
            val outputPath = outputFile.path
            val parentPath = parentCanonicalPath.path
            // The trailing separator matters: without it, a sibling such as "/data/out2" would
            // pass the check for "/data/out".
            if (outputPath != parentPath && !outputPath.startsWith("$parentPath${File.separator}")) {
                zipInput.closeEntry()
                continue
            }
            if (entry.isDirectory) {
                outputFile.mkdirs()
            } else {
                // Parents are created for files too, since an archive may list a file before, or
                // without, its directory entry.
                outputFile.parentFile?.mkdirs()
                outputFile.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        if (System.currentTimeMillis() > deadline) throw SocketTimeoutException()
                        val read = zipInput.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                    }
                }
            }
            zipInput.closeEntry()
        }
    }
}

/**
 * Shows the pro tag only for pro materials. After layout it computes the room left beside the tag
 * with an 8 dp gap; for example, width 300, margins 10 and 10, tag 40 and 8 dp = 16 px give 224.
 * Ellipsize and maxWidth are set only when the measured text already fits that room.
 */
fun NativeTemplateCreateActivity.updateProTag(
    page: NativeTemplateCreateBinding,
    isPro: Boolean
) {
    page.ivTemplateProTag.visibility = if (isPro) View.VISIBLE else View.GONE
    if (!isPro) return
    // The width calculation runs once, just before the next draw, when view widths have been
    // measured; before layout they would read 0.
    OneShotPreDrawListener.add(page.tvTemplateName) {
        val availableWidth = page.tvTemplateName.width -
            page.tvTemplateName.marginStart -
            page.tvTemplateName.marginEnd -
            page.ivTemplateProTag.width -
            dpToPx(8)
        if (availableWidth > 0 &&
            page.tvTemplateName.paint.measureText(page.tvTemplateName.text.toString()) <= availableWidth
        ) {
            page.tvTemplateName.ellipsize = TextUtils.TruncateAt.END
            page.tvTemplateName.maxWidth = availableWidth
        }
    }
}

/**
 * Recomputes whether generation is allowed, and returns early until the button has been
 * initialised. Usable materials switch to the retry state instead. Element mode needs loaded
 * config, a non-blank trimmed prompt, no pending uploads and at least one uploaded image; other
 * modes defer to NativeTemplateHelper.canGenerate.
 */
fun NativeTemplateCreateActivity.updateGenerateButton() {
    if (!isGenerateButtonInitialized) return
    if (isMaterialUsable()) {
        showRetryState(binding)
        updateViewPagerInput()
        return
    }
    val enabled = if (functionType.equals("element", ignoreCase = true)) {
        !isConfigLoading &&
            promptInput.text?.toString()?.trim().orEmpty().isNotEmpty() &&
            !hasAnyPendingUpload() &&
            hasAnyUploadedImage()
    } else {
        !isConfigLoading && NativeTemplateHelper.canGenerate(
            slideCount = itemCount,
            functionType = functionType,
            imagePaths = imagePaths.values.toList(),
            prompt = promptInput.text?.toString().orEmpty(),
            platformType = platformType,
            materialPath = materialPath,
        ).enabled
    }
    binding.generateContainer.isEnabled = enabled
    generateButton.isEnabled = enabled
    generateButton.alpha = 1f
    // Disabled text keeps white but drops alpha to 4D, about 30%.
    generateButton.setTextColor(Color.parseColor(if (enabled) "#FFFFFFFF" else "#4DFFFFFF"))
    updateViewPagerInput()
}

/**
 * Sets the title, subtitle, alignment, title margins, fusion switch and pro tag from functionType,
 * platformType and isFunctionSource. Frame and element entries from a function source get fixed
 * titles. Other entries use materialName, falling back to materialNameZh when it is blank.
 */
fun NativeTemplateCreateActivity.refreshTemplateHeader() {
    binding.tvTemplateName.text = when {
        isFunctionSource && functionType.equals("frame", ignoreCase = true) -> getString(R.string.ai_tool_scenario_frame)
        isFunctionSource && functionType.equals("element", ignoreCase = true) -> getString(R.string.ai_tool_element_role)
        else -> material.materialName.ifBlank { material.materialNameZh }
    }
    val aspectRatio = when {
        isFunctionSource && functionType.equals(
            "element",
            ignoreCase = true
        ) -> getString(R.string.ai_tool_reference_image)
        platformType.equals("imagesgenerate", ignoreCase = true) -> getString(R.string.ai_generate_image)
        else -> ""
    }
    binding.tvTemplateSubName.text = aspectRatio
    binding.tvTemplateSubName.visibility =
        if (aspectRatio.isNotBlank()) View.VISIBLE else View.GONE
    binding.tvTemplateTip.visibility = View.GONE
    val gravityValue = if (functionType.equals(
            "element",
            ignoreCase = true
        ) || functionType.equals("fusion", ignoreCase = true)
    ) {
        Gravity.START
    } else {
        Gravity.CENTER_HORIZONTAL
    }
    binding.tvTemplateName.gravity = gravityValue
    binding.tvTemplateSubName.gravity = gravityValue
    // The layout params are reassigned only when a margin actually changes, which avoids a
    // relayout on every refresh.
    val closeParams = binding.templateTitleContainer.layoutParams as? ViewGroup.MarginLayoutParams
    if (closeParams != null) {
        val start = if (functionType.equals("element", ignoreCase = true)) {
            dpToPx(12)
        } else {
            dpToPx(30)
        }
        val end = dpToPx(30)
        if (closeParams.marginStart != start || closeParams.marginEnd != end) {
            closeParams.marginStart = start
            closeParams.marginEnd = end
            binding.templateTitleContainer.layoutParams = closeParams
        }
    }
    binding.fusionSwitch.visibility = if (functionType.equals(
            "fusion",
            ignoreCase = true
        )
    ) {
        View.VISIBLE
    } else {
        View.GONE
    }
    updateModeIcon()
    updateProTag(binding, material.isPro)
}

/**
 * Shows the sound toggle only for MP4 hero media known to have audio, where null counts as no, and
 * only for users who are not new. The icon follows the stored preference, which defaults to on.
 */
fun NativeTemplateCreateActivity.updateTemplateSoundButton() {
    if (!isTopBindingInitialized) return
    val shouldShow = heroIsMp4 && heroMp4HasAudio == true && !material.isNewUser
    topBinding.btnTemplateSound.isGone = !shouldShow
    if (!shouldShow) return
    val enabled = AppPrefs.getBoolean("template_sound_enabled", true)
    topBinding.btnTemplateSound.setImageResource(
        if (enabled) {
            R.drawable.ic_img_edit_sound_on_2
        } else {
            R.drawable.ic_img_edit_sound_off
        }
    )
}

/**
 * Builds the motion control request from the material's first video URL and the image in slot 0,
 * which is uploaded first. It returns null after a toast when either input is blank or the upload
 * returns a blank URL. content and durationLimit are sent as empty strings.
 */
suspend fun NativeTemplateCreateActivity.buildMotionControlParams(): Map<String, Any>? {
    val videoUrl = material.materialPicUrl.firstOrNull()?.url.orEmpty()
    val localImagePath = imagePaths[0].orEmpty()
    if (videoUrl.isBlank() || localImagePath.isBlank()) {
        Toast.makeText(this, R.string.reference_video, Toast.LENGTH_SHORT).show()
        return null
    }
    val uploadedImageUrl = uploadLocalImage(localImagePath)
    if (uploadedImageUrl.isBlank()) {
        Toast.makeText(this, 2131820835, Toast.LENGTH_SHORT).show()
        return null
    }
    return mapOf(
        "aiType" to "aiEditor",
        "videoPath" to videoUrl,
        "images" to Gson().toJson(listOf(uploadedImageUrl)),
        "materialId" to material.id.toString(),
        "content" to "",
        "durationLimit" to "",
        "points" to getRequiredPointsForGeneration(),
        "consumeType" to material.materialType,
        "sourcePage" to getSourcePageLabel(),
        "materialType" to getMaterialTypeLabel(),
        "materialIdInt" to material.id,
        "functionType" to functionType
    )
}

/**
 * Compresses and uploads the file under the remote key tpl_element and returns compressAndUpload's
 * result; callers treat a blank result as failure. aiType picks two labels: tag prefixes the three
 * upload analytics event names, and ak is sent as the action parameter. An unlisted aiType leaves
 * both empty, so the event names start with "_".
 */
suspend fun NativeTemplateCreateActivity.uploadLocalImage(path: String): String {
    var tag = ""
    when (aiType) {
        "aiImageToVideo5" -> {
            tag = "多主体"
        }
        "aiImageToVideo4" -> {
            tag = "首尾帧"
        }
        "aiSwapVideoFace" -> {
            tag = "自家换脸"
        }
        "aiTencentSwapVideoFace" -> {
            tag = "腾讯换脸"
        }
        "aiTextToVideo3" -> {
            tag = "文生视频"
        }
        "aiTextToVideoExtend" -> {
            tag = "续写"
        }
        "aiImageToVideo3" -> {
            tag = "图生视频"
        }
        "aiComfyUiToVideo" -> {
            tag = "Comfyui图生视频"
        }
    }

    // Several types share one action label; for example, aiImageToVideo4 and aiTextToVideoExtend
    // get the same ak while their tags differ.
    var ak = ""
    when (aiType) {
        "aiImageToVideo5" -> {
            ak = "图生视频"
        }
        "aiImageToVideo4" -> {
            ak = "图生视频"
        }
        "aiSwapVideoFace" -> {
            ak = "视频换脸"
        }
        "aiTencentSwapVideoFace" -> {
            ak = "视频换脸"
        }
        "aiTextToVideo3" -> {
            ak = "文生视频"
        }
        "aiTextToVideoExtend" -> {
            ak = "图生视频"
        }
        "aiImageToVideo3" -> {
            ak = "图生视频"
        }
        "aiComfyUiToVideo" -> {
            ak = "Comfyui图生视频"
        }
    }
    return BucketUploader.compressAndUpload(
        localPath = path,
        remoteKey = "tpl_element",
        specialParams = mapOf("action" to ak),
        options = AiServiceOptions(
            bucketUploadStart = tag + "_存储桶_开始上传",
            bucketUploadSuccess = tag + "_存储桶_上传成功",
            bucketUploadFail = tag + "_存储桶_上传失败"
        ),
        onProgress = { }
    )
}

    /**
     * Returns the generation worker's parameter map, or null after a toast when something blocks
     * it. Checks run in order: supported platform, presence of styleJson (except for
     * aiTextToImage), then input or upload readiness. After that, motion control and the two face
     * swap platforms hand off to their own builders, and everything else is built here.
     */
    suspend fun NativeTemplateCreateActivity.buildWorkerParams(): Map<String, Any?>? {
        val supportedPlatform = platformType.equals("imagesgenerate", true) ||
            platformType.equals("texttovideonew", true) ||
            platformType.equals("comfyuitovideo", true) ||
            platformType.equals("changefacevideo", true) ||
            platformType.equals("videofaceswap", true) ||
            platformType.equals("text2image", true) ||
            functionType.equals("text2image", true)
        if (!supportedPlatform) {
            Toast.makeText(this, R.string.unable_to_generate, Toast.LENGTH_SHORT).show()
            return null
        }
        // Text-to-image may run without a style; a default style is built below.
        if (styleJson.isBlank() && aiType != "aiTextToImage") {
            Toast.makeText(this, R.string.no_templates, Toast.LENGTH_SHORT).show()
            return null
        }
        val ok = if (functionType.equals("element", true)) {
            val ready = !hasAnyPendingUpload() && hasAnyUploadedImage()
            if (!ready) {
                Toast.makeText(this, R.string.template_images_upload_wait, Toast.LENGTH_SHORT).show()
            }
            ready
        } else {
            val result = NativeTemplateHelper.canGenerate(
                slideCount = itemCount,
                functionType = functionType,
                imagePaths = imagePaths.values.toList(),
                prompt = if (isPromptEnabled()) promptInput.text?.toString().orEmpty() else "prompt",
                platformType = platformType,
                materialPath = materialPath
            )
            if (!result.enabled) {
                Toast.makeText(this, R.string.template_images_upload_wait, Toast.LENGTH_SHORT).show()
                false
            } else {
                true
            }
        }
        if (!ok) return null
        if (isMotionControlEffect()) {
            return buildMotionControlParams()
        }
        if (platformType.equals("changefacevideo", true)) {
            return buildTencentSwapVideoFaceParams()
        }
        if (platformType.equals("videofaceswap", true)) {
            return buildSwapVideoFaceParams()
        }
        val rawPrompt = promptInput.text?.toString()?.trim().orEmpty()
        // Classifies the prompt as empty, the unchanged preset description, or user input,
        // comparing trimmed text.
        val promptSource = when {
            rawPrompt.isEmpty() -> "no_prompt"
            rawPrompt == themeDescription?.trim() -> "preset"
            else -> "user_input"
        }

        // With no style, a minimal JSON holding a "{prompt}" placeholder and a "1:1" ratio is
        // used.
        val payload = if (styleJson.isBlank()) JSONObject().put("prompt", "{prompt}").put("ratio", "1:1").toString() else styleJson
        val json = runCatching { JSONObject(payload) }.getOrNull()
        // A style that is not valid JSON is passed through untouched, with the raw prompt, or "HD"
        // when it is blank, as content.
        val prepared = if (json == null) {
            PreparedStyle(rawPrompt.ifBlank { "HD" }, payload)
        } else {
            // An empty prompt becomes "HD" only when prompts are enabled; otherwise it stays
            // empty.
            var finalContent = rawPrompt.ifBlank { if (isPromptEnabled()) "HD" else rawPrompt }
            if (functionType.equals("element", true)) {
                json.put("aspectRatio", selectedRatio)
            }
            // When the content equals the preset description, the template's own prompt replaces
            // it. For comfyuitovideo it comes from texttovideo.prompt; for other platforms it
            // comes from the top-level prompt, and only when prompts are enabled. A blank
            // replacement keeps the content as it is.
            if (platformType.equals("comfyuitovideo", true)) {
                if (finalContent == themeDescription) {
                    val textToVideo = json.optJSONObject("texttovideo")?.optString("prompt").orEmpty()
                    if (textToVideo.isNotBlank()) {
                        finalContent = textToVideo
                    }
                }
            } else if (finalContent == themeDescription && isPromptEnabled()) {
                val jsonPrompt = json.optString("prompt")
                if (jsonPrompt.isNotBlank()) {
                    finalContent = jsonPrompt
                }
            }
            // json.toString() carries the aspectRatio added for element mode into both style and
            // configJson.
            PreparedStyle(finalContent, json.toString())
        }
        val payloadJson = prepared.style
        val finalContent = prepared.content

        val params = hashMapOf<String, Any?>(
            "content" to finalContent,
            "promptSource" to promptSource,
            "aiType" to aiType,
            "style" to payloadJson,
            "configJson" to payloadJson,
            "points" to getRequiredPointsForGeneration(),
            "consumeType" to material.materialType,
            "sourcePage" to getSourcePageLabel(),
            "materialType" to getMaterialTypeLabel(),
            "materialIdInt" to material.id,
            "functionType" to functionType
        )

        // Blank slots are dropped, so imageList holds only filled slots, in imagePaths' value
        // order.
        val imageList = imagePaths.values.filter { it.isNotBlank() }

        // Width and height come from the first image's raw bounds, with no EXIF rotation, and are
        // sent as doubles. They are omitted when the path cannot be decoded as a local file, such
        // as an http URL.
        imageList
            .firstOrNull()
            ?.getImageSize()
            ?.let { (width, height) ->
                params["width"] = width.toDouble()
                params["height"] = height.toDouble()
            }

        // Text-to-image returns here, before any image list or file path is added.
        if (aiType == "aiTextToImage") {
            return params
        }

        // These paths send all images as a JSON array. In element mode only remote URLs may be
        // sent, so each local path is replaced by its uploaded URL, or by blank when it has none.
        if (platformType.equals("comfyuitovideo", true) || platformType.equals("imagesgenerate", true) || functionType.equals("element", true)) {
            val selectedPaths = imageList
                .let { paths ->
                    if (functionType.equals("element", true)) {
                        if (hasAnyPendingUpload()) {
                            Toast.makeText(this, R.string.please_wait_for_generating_images, Toast.LENGTH_SHORT).show()
                            return null
                        }
                        paths.map { path ->
                            when {
                                path.startsWith("http", true) -> path
                                else -> imageUploadPathMap[path]?.takeIf { it.startsWith("http", true) }.orEmpty()
                            }
                        }
                    } else {
                        paths
                    }
                }
            if (selectedPaths.isEmpty()) {
                Toast.makeText(this, R.string.no_templates, Toast.LENGTH_SHORT).show()
                return null
            }
            if (functionType.equals("element", true)) {
                // Every filled slot must resolve to a URL; for example, 3 images with only 2
                // uploaded URLs fail here and return null.
                val uploadSucceeded = imageList.size > 0 && selectedPaths.count { it.isNotBlank() } == imageList.size
                if (!uploadSucceeded) {
                    Toast.makeText(this, R.string.please_wait_for_generating_images, Toast.LENGTH_SHORT).show()
                    return null
                }
            }
            params["images"] = Gson().toJson(selectedPaths)
            params["materialPath"] = materialPath
            return params
        }

        // Fusion sends one file: the first image in single mode, or otherwise a merge of all
        // cropped slots built on the IO dispatcher. A null crop list or a null merge result aborts
        // with a toast.
        if (functionType.equals("fusion", true)) {
            if (isFusionSingleMode) {
                params["filePath"] = imageList.firstOrNull().orEmpty()
            } else {
                val croppedBitmaps = collectFusionCroppedBitmaps()
                val mergedPath = croppedBitmaps?.let {
                    withContext(Dispatchers.IO) {
                        NativeFusionImageMerger.merge(it, cacheDir)
                    }
                }
                if (mergedPath == null) {
                    Toast.makeText(this, R.string.fusion_merge_failed, Toast.LENGTH_SHORT).show()
                    return null
                }
                params["filePath"] = mergedPath
            }
            return params
        }

        // The remaining platforms send slot 0 as filePath and add filePath2 only when slot 1 is
        // non-blank.
        params["filePath"] = imagePaths[0].orEmpty()
        imagePaths[1]?.takeIf { it.isNotBlank() }?.let { params["filePath2"] = it }
        return params
    }

    /**
     * Joins the id with the trimmed, lower-cased name; for example, id 7 with " Anime " gives
     * "7_anime", so case and spacing differences map to the same key.
     */
    fun buildCategoryKey(category: MaterialTypeAndMaterialsBean): String {
        val name = category.name.trim().lowercase()
        return "${category.id}_$name"
    }

    /**
     * Deletes siblings whose names start with currentFile's name plus suffix and that were last
     * modified more than ten minutes (600000 ms) ago; newer ones are kept. When there is no parent
     * directory, or it cannot be listed, nothing is deleted.
     */
    fun deleteStaleFiles(currentFile: File, suffix: String) {
        val namePrefix = "${currentFile.name}$suffix"
        val deadline = System.currentTimeMillis() - 10 * 60 * 1000L
        currentFile.parentFile?.listFiles()
            ?.filter { file -> file.name.startsWith(namePrefix) && file.lastModified() < deadline }
            ?.forEach { staleFile -> staleFile.deleteRecursively() }
    }

    /**
     * Cancels polling and nulls the job reference, so a later null check sees no job. It dismisses
     * the progress dialog if showing and drops it. activeProcessStudioId is reset to -1 only when
     * clearJobId is true.
     */
    fun NativeTemplateCreateActivity.resetProcessState(clearJobId: Boolean) {
        processPollJob?.cancel()
        processPollJob = null
        if (processDialog?.isShowing == true) {
            processDialog?.dismiss()
        }
        processDialog = null
        if (clearJobId) {
            activeProcessStudioId = -1
        }
    }
