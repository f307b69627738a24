/*
 * Extension functions on NativeTemplateCreateActivity that configure a template creation screen,
 * gate and submit a generation task, and fetch a zipped theme for the imagesgenerate platform.
 * initGenerateConfig derives platformType, functionType, aiType, itemCount and the blank
 * imagePaths slots, and startGeneration and handleClose branch on these values later.
 * startGeneration runs a fixed chain of checks (VIP, network, points, ban code, concurrent tasks,
 * platform, drawing ID), and the first one that fails stops the submission. Only after every check
 * passes does it open the process dialog and start or queue the worker. downloadAETheme sets
 * materialPath and shouldDownload and drives the button state through updateDownloadingState.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.ui.activity.vip.VipActivityLauncher
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import analytics.AnalyticsLogger
import androidx.work.impl.model.e_2
import app.helper.AppHelper
import cn.thinkingdata.analytics.EnjoyAnalytics
import com.sysalor.quickart.R
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.ui.activity.atu.ActuStep
import com.sysalor.quickart.ui.activity.points.NativePointsRepository
import com.sysalor.quickart.ui.activity.purchase.NativeInAppPurchaseActivity
import com.sysalor.quickart.ui.activity.purchase.NativePurchaseEntryRouting
import com.sysalor.quickart.ui.activity.vip.NativeVipSaleActivity
import com.sysalor.quickart.ui.dialog.NativeProcessDialog
import com.sysalor.quickart.ui.dialog.TwoChoiceDialog
import com.sysalor.quickart.utils.FileNetworkUtils
import com.sysalor.quickart.utils.ToastUtils
import java.util.Objects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import android.view.View
import com.sysalor.quickart.App
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.URL
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Submits the current template. isSubmitting stops a second tap from starting another run while
 * this one is suspended. Any return inside the try still reaches the finally, so reportDrawClick
 * gets submitted=false for every check that fails and true only once a drawing ID has been
 * obtained.
 */
internal suspend fun NativeTemplateCreateActivity.startGeneration() {
    // A photo-to-MV material is generated on the music MV screen, not here.
    if (isMaterialUsable()) return
    if (isSubmitting) return
    isSubmitting = true
    var submitted = false
    // ─── 新用户素材点击「Generate」打点 ───
    if (material.isNewUser) {
        if (material.id != 40102155) {
            EnjoyAnalytics.logEvent("model_continue", JSONObject().put("materialId", material.id))
        } else {
            EnjoyAnalytics.logEvent("model_continue", JSONObject().put("materialId", 0))
        }
    }
    if (!isMaterialUsable()) {
        if (platformType.equals("imagesgenerate", ignoreCase = true)) {
            AnalyticsLogger.logEvents(this, "AE主题_点击绘制")
        } else if (platformType.equals("videofaceswap", ignoreCase = true)) {
            AnalyticsLogger.logEvents(this, "自家换脸_点击绘制")
        } else if (platformType.equals("changefacevideo", ignoreCase = true)) {
            AnalyticsLogger.logEvents(this, "腾讯换脸_点击绘制")
        } else if (platformType.equals("comfyuitovideo", ignoreCase = true)) {
            AnalyticsLogger.logEvents(this, "Comfyui图生视频_点击绘制")
        } else if (functionType.equals("frame", ignoreCase = true)) {
            AnalyticsLogger.logEvents(this, "首尾帧_点击绘制")
        } else if (functionType.equals("element", ignoreCase = true)) {
            AnalyticsLogger.logEvents(this, "多主体_点击绘制")
            // Only non-blank slots count, so the slots that initGenerateConfig seeds with "" are
            // ignored. With three slots and two filled, the 2-image event is logged.
            val activeCount = imagePaths.values.count { it.isNotBlank() }
            if (activeCount == 2) {
                AnalyticsLogger.logEvents(this, "多主体_点击绘制_2张")
            } else if (activeCount == 3) {
                AnalyticsLogger.logEvents(this, "多主体_点击绘制_3张")
            } else {
                AnalyticsLogger.logEvents(this, "多主体_点击绘制_1张")
            }
        } else {
            AnalyticsLogger.logEvents(this, "图生视频_点击绘制")
        }
        AnalyticsLogger.logEvents(this, "模版_绘制_${material.materialNameZh}")
    }

    try {
    // 会员素材拦截非会员用户
    if (material.isPro && !e_2.j().premiumActive) {
        // The material and prompt are kept so generation can resume after the VIP screen, and the
        // non-VIP branch clears them so a stale pending request does not carry over.
        pendingVipMaterial = material
        pendingVipPrompt = promptInput.text?.toString() ?: ""
        ToastUtils.show(getString(R.string.app_try_again))
        logVipAuthBlocked("is_pro")
        VipActivityLauncher.launch(this, from = AppHelper.getFromTypeLabel("templateVipIntercept"))
        return
    } else {
        // 未走会员拦截时清空待续缓存
        pendingVipMaterial = null
        pendingVipPrompt = null
    }

    // 检查网络（优先使用缓存的网络状态）
    val cachedNetworkState = if (FileNetworkUtils.isNetworkStateCached) FileNetworkUtils.cachedNetworkAvailable else null
    val networkAvailable = cachedNetworkState ?: run {
        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (manager == null) {
            true
        } else {
            val activeNetwork: Network? = manager.activeNetwork
            if (activeNetwork != null) {
                val networkCapabilities: NetworkCapabilities? = manager.getNetworkCapabilities(activeNetwork)
                networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
            } else {
                false
            }
        }
    }
    if (!networkAvailable) {
        android.widget.Toast.makeText(this, R.string.network_anomaly, android.widget.Toast.LENGTH_SHORT).show()
        return
    }

    // 获取最新素材数据，成功后重新计算扣点
    if (TemplateRepository.instance.applyLatestMaterialType(material, 3000L)) {
        requiredPoints = NativePointsRepository.getRequiredPointsDefault(material.materialType)
        updatePointsUi()
    }
    // A non-positive points value or 100000 is recomputed and shown, but this attempt ends, so the
    // user has to tap again.
    if (requiredPoints <= 0 || requiredPoints == 100000) {
        requiredPoints = NativePointsRepository.getRequiredPointsDefault(material.materialType)
        updatePointsUi()
        return
    }
    val rawText = promptInput.text?.toString() ?: ""
    // The 500-character limit applies only when the prompt is enabled. A 501-character prompt is
    // rejected, and a disabled prompt passes at any length.
    val validation = if (isPromptEnabled() && rawText.length > 500) {
        PromptValidation(false, NativeTemplateCreateState.PromptError.TOO_LONG)
    } else {
        PromptValidation(true, null)
    }
    if (!validation.valid) {
        android.widget.Toast.makeText(this, R.string.template_prompt_too_long, android.widget.Toast.LENGTH_SHORT).show()
        return
    }

    // 构建扣点参数（一旦返回 null 则不触发具体模版流程）
    val workerParams = buildWorkerParams()?.toMutableMap() ?: return

    val aiTypeParam = workerParams["aiType"]
    functionType
    material.multiPara.action
    val videoPathParam = workerParams["videoPath"]
    val imagesParam = workerParams["images"]
    val materialIdParam = workerParams["materialId"]
    val consumeTypeParam = workerParams["consumeType"]
    val pointsParam = workerParams["points"]
    Objects.toString(aiTypeParam)
    Objects.toString(videoPathParam)
    Objects.toString(imagesParam)
    Objects.toString(materialIdParam)
    Objects.toString(consumeTypeParam)
    Objects.toString(pointsParam)

    // A missing or non-numeric points entry becomes 0, and with 0 the balance check below never
    // blocks.
    val consumePoints = (workerParams["points"] as? Number)?.toInt() ?: 0
    // 扣点为 100000 时视为当前不可用
    if (consumePoints == 100000) {
        android.widget.Toast.makeText(this, R.string.points_not_enough, android.widget.Toast.LENGTH_SHORT).show()
        return
    }
    // ─── 点数不足拦截：跳转购买入口，阻断后续所有流程 ───
    val pointsInfo = NativePointsRepository.getPointBalanceStatus(true)
    // Example: a balance of 30 with a cost of 50 gives 30 - 50 = -20, so the purchase routing runs
    // and generation stops.
    if (consumePoints > 0 && pointsInfo.pointNumber - consumePoints < 0) {
        val category = when {
            functionType.equals("frame", ignoreCase = true) -> "首尾帧"
            functionType.equals("element", ignoreCase = true) -> "多主体"
            else -> "模版额度耗尽"
        }
        val sourceName = when {
            platformType.equals("changefacevideo", ignoreCase = true) ||
                platformType.equals("videofaceswap", ignoreCase = true) ->
                "videoChangeFacePointNotAvailable"
            platformType.equals("imagesgenerate", ignoreCase = true) ->
                "imagegeneration"
            else -> "imgToVideoPointNotAvailable"
        }
        // 点数不足时先交给 ActuStep 处理，已处理则不再跳转
        if (ActuStep.handleInsufficientPoints(this)) return
        // ─── 新用户：非会员跳转优惠页，会员跳转点数购买 ───
        if (material.isNewUser) {
            if (isFinishing || isDestroyed) return
            // New users go by premium status: non-premium users get the VIP sale screen, and
            // premium users get the points purchase screen with the category and source computed
            // above.
            if (!e_2.j().premiumActive) {
                val heroImageUrl =
                    material.previewVideoUrl.firstOrNull { it.itype == 16 }?.url ?: ""
                vipSaleLauncher.launch(
                    NativeVipSaleActivity.createIntent(
                        this,
                        from = "每天首次展示"
                    )
                )
            } else {
                pointsPurchaseLauncher.launch(NativeInAppPurchaseActivity.createIntent(this, category, sourceName))
            }
        } else {
            // 老用户：非会员先保存待续状态，再按会员状态进入购买入口
            if (!e_2.j().premiumActive) {
                pendingVipMaterial = material
                pendingVipPrompt = promptInput.text?.toString() ?: ""
            }
            NativeInAppPurchaseActivity.launchPointsOrVip(
                this,
                e_2.j().premiumActive,
                category,
                sourceName,
                NativePurchaseEntryRouting.Category.POINTS_NOT_AVAILABLE
            )
        }
        return
    }

    // 状态码 1420/1421 时弹出对应提示弹窗
    val statusCode = pointsInfo.banCode
    if (statusCode == 1420 || statusCode == 1421) {
        // 1421 opens dialog type 2, and 1420 opens type 1.
        val dialogType = if (statusCode == 1421) 2 else 1
        TwoChoiceDialog(this, dialogType).show()
        return
    }

    // 检查并发任务数
    val maxWorkerCount = withContext(Dispatchers.IO) { AiWorkerUtil.getMaxWorkerCount() }
    lastMaxWorkerCount = maxWorkerCount
    val currentCount = withContext(Dispatchers.IO) { AiWorkerUtil.countConcurrentTasks(this@startGeneration) }
    if (currentCount >= maxWorkerCount) {
        com.sysalor.quickart.ui.dialog.DialogHelper.showTaskLimitGuide(this, maxWorkerCount)
        return
    }

    // 检查平台支持
    val isCommonPlatform = platformType.equals("imagesgenerate", ignoreCase = true) ||
            platformType.equals("texttovideonew", ignoreCase = true) ||
            platformType.equals("videofaceswap", ignoreCase = true) ||
            platformType.equals("changefacevideo", ignoreCase = true)
    val isComfyuiPlatform = platformType.equals("comfyuitovideo", ignoreCase = true)
    val isAiTextToImage = aiType == "aiTextToImage"
    // aiTextToImage is accepted on any platform. Otherwise only the four common platforms and
    // comfyuitovideo pass.
    if (!isCommonPlatform && !isComfyuiPlatform && !isAiTextToImage) {
        android.widget.Toast.makeText(this, R.string.cutout_platform_network_not_support, android.widget.Toast.LENGTH_LONG).show()
        return
    }

    // 素材下载埋点
    val materialId = material.id.toString()
    if ("素材下载".any { it in '\u4e00'..'\u9fa5' }) {
        EnjoyAnalytics.enjoyEventZh("素材下载", materialId, "")
    } else {
        EnjoyAnalytics.enjoyEvent("素材下载", materialId, "")
    }

    // 拉取绘图ID
    val studioDataID = withContext(Dispatchers.IO) { studioIdFor(this@startGeneration, workerParams) }
    if (studioDataID <= 0) {
        android.widget.Toast.makeText(this, R.string.cutout_StudioDataFailMsg, android.widget.Toast.LENGTH_SHORT).show()
        return
    }
    workerParams["studioDataID"] = studioDataID

    // This is set before the process starts, so if a later call throws, the finally still reports
    // the click as submitted.
    submitted = true
    // 使用输入框中去掉首尾空白的 prompt 作为最终提示词
    val finalPrompt = promptInput.text?.toString()?.trim()?.toString() ?: ""

    // The process dialog is started before the worker. The worker call's boolean then picks the
    // UPLOADING or LOADING step, and the step is skipped when processDialog is null.
    startTemplateProcess(studioDataID, finalPrompt, false)
    val uploadIsRunning = AiWorkerUtil.startSubStepWorkerOrQueue(this, workerParams)
    processDialog?.setStep(
        if (uploadIsRunning) NativeProcessDialog.Step.UPLOADING
        else NativeProcessDialog.Step.LOADING
    )
    ActuStep.onTaskSubmitted(this)
    } finally {
        isSubmitting = false
        reportDrawClick(submitted)
    }
}

/**
 * Prepares the theme folder for imagesgenerate materials. materialPath is cleared first, so it
 * stays "" for other platforms, for a missing URL or for a non-zip URL. It is set only to an
 * existing folder or to one that was freshly filled.
 */
suspend fun NativeTemplateCreateActivity.downloadAETheme() {
    materialPath = ""
    // 只有 imagesgenerate 平台才下载与处理，否则直接返回
    if (!platformType.equals("imagesgenerate", true)) {
        return
    }
    val url = material.downZipUrl ?: return
    if (!url.endsWith(".zip", true)) return

    // The folder name is the URL file name without its extension, with every other character
    // sanitized to an underscore. Example: ".../a b.zip?t=1" gives "a b.zip", then "a b", then
    // "a_b".
    val dest = File(filesDir, "native_template_config/" + getFileNameFromUrl(url).substringBeforeLast('.').replace(Regex("[^A-Za-z0-9_\\-]"), "_"))
    val tempZip = File(filesDir, "native_template_config/" + getFileNameFromUrl(url))

    val needDownload = withContext(Dispatchers.IO) {
        isDownloadNeeded(dest)
    }

    shouldDownload = needDownload

    if (!shouldDownload) {
        materialPath = dest.absolutePath
        return
    }

    isDownloading = true
    updateDownloadingState()

    var downloadSuccess = false
    try {
        val timeoutAt = System.currentTimeMillis() + 30_000L
        // The coroutine timeout and the wall-clock deadline passed down both use 30 seconds. A
        // timeout returns null, which counts as failure, and exceptions are printed and leave
        // downloadSuccess false.
        downloadSuccess = withTimeoutOrNull(30_000L) {
            downloadCompleted(url, tempZip, timeoutAt, dest)
        } ?: false
    } catch (e: Exception) {
        e.printStackTrace()
    }

    val targetDirCleared = withContext(Dispatchers.IO) { isTargetDirEmpty(dest) }

    // An empty target directory counts as a failed download.
    downloadSuccess = downloadSuccess && !targetDirCleared

    // A failed download leaves shouldDownload true, so the next attempt downloads again.
    shouldDownload = !downloadSuccess
    isDownloading = false
    // This resets the layouts to the generate state, so the branches below have to run afterwards
    // to show the failure layout.
    updateDownloadingState()

    if (downloadSuccess) {
        materialPath = dest.absolutePath
        binding.downloadFailedLayout.visibility = View.GONE
        binding.generateButtonLayout.visibility = View.VISIBLE

        val message = getString(R.string.downloading_successful)
        ToastUtils.show(message)
    } else {
        materialPath = ""
        binding.downloadFailedLayout.visibility =  View.VISIBLE
        binding.generateButtonLayout.visibility = View.GONE

        val message = getString(R.string.downloading_failed)
        ToastUtils.show(message)
    }
}

/**
 * Streams url into target through a uniquely named part file and renames it into place at the end.
 * Leftover part files are deleted first.
 */
fun downloadFile(target: File, url: String, deadline: Long) {
    // 每次下载写入带纳秒后缀的独立 part 文件，写完后再 rename 成目标文件。
    target.parentFile?.mkdirs()
    deleteStaleFiles(target, ".part-")
    val temp = File("${target.path}.part-${System.nanoTime()}")
    try {
        val connection = URL(url).openConnection()
        // The 30-second connect and read timeouts bound each blocking call. The deadline check in
        // the loop bounds the total time across all reads.
        connection.connectTimeout = 30_000
        connection.readTimeout = 30_000

        connection.getInputStream().use { input ->
            FileOutputStream(temp).use { output ->
                val buffer = ByteArray(8 * 1024)

                while (true) {
                    // The check runs before each 8 KB read. Once the deadline has passed, the
                    // download fails as a SocketTimeoutException even if data is still arriving.
                    if (System.currentTimeMillis() > deadline) {
                        throw SocketTimeoutException()
                    }

                    val read = input.read(buffer)
                    if (read < 0) {
                        break
                    }

                    output.write(buffer, 0, read)
                }
            }
        }

        // The existing target is removed so the rename does not collide with it. A failed rename
        // is thrown as an IOException.
        target.delete()
        if (!temp.renameTo(target)) {
            throw IOException("rename failed: $temp -> $target")
        }
    } catch (e: Exception) {
        // 出现异常时删掉 temp 文件。
        temp.delete()
        // The exception is rethrown after cleanup, so callers see the failure and no partial part
        // file is left behind.
        throw e
    }
}

/**
 * Sets the generate button to either the downloading look (spinner, no text, no points) or the
 * idle look. The failed layout is always hidden here.
 */
fun NativeTemplateCreateActivity.updateDownloadingState() {
    binding.downloadFailedLayout.visibility =  View.GONE
    binding.generateButtonLayout.visibility = View.VISIBLE

    binding.generateButtonLoading.visibility = if (isDownloading) View.VISIBLE else View.GONE

    if (isDownloading) {
        binding.generatePointsLayout.visibility = View.GONE
        binding.generateButtonText.text = ""
        binding.generateButtonLoading.playAnimation()
    } else {
        binding.generatePointsLayout.visibility = View.VISIBLE
        binding.generateButtonText.text = getString(R.string.anal_165)
        binding.generateButtonLoading.cancelAnimation()
    }

    // New users never see the points row, whatever the download state.
    if (material.isNewUser) {
        binding.generatePointsLayout.visibility = View.GONE
    }

    updateGenerateButton()
}

/**
 * Reads aspectRatio from the style JSON and falls back to ratio. optString returns "" for a
 * missing key. Invalid JSON returns "", and so does any value other than 1:1, 9:16 or 16:9.
 * Example: {"ratio":"4:3"} returns "".
 */
fun NativeTemplateCreateActivity.parseAspectRatio(style: String): String {
    var ratio = runCatching { JSONObject(style) }.getOrNull() ?: return ""
    var ratio2 = ratio.optString("aspectRatio")

    if (ratio2.isBlank()) {
        ratio2 = ratio.optString("ratio")
    }

    return if (ratio2 == "1:1" || ratio2 == "9:16" || ratio2 == "16:9") ratio2 else ""
}

fun getFileNameFromUrl(url: String): String {
    return url.substringAfterLast('/').substringBefore('?').takeIf { it.isNotBlank() } ?: "config.zip"
}

/**
 * Gives the companion an accessor in getter style that returns the same instance property.
 */
fun TemplateRepository.Companion.getInstance(): TemplateRepository = instance

/**
 * Leaves the screen. pendingExitFunctionAd is set before any branch, so it is set even on the path
 * that returns early.
 */
fun NativeTemplateCreateActivity.handleClose() {
    if (functionType.equals("frame", true)) {
        AnalyticsLogger.logEvents(this, "首尾帧_返回")
    } else if (functionType.equals("element", true)) {
        AnalyticsLogger.logEvents(this, "多主体_返回")
    }

    App.app.pendingExitFunctionAd = true

    if (material.isNewUser) {
        // This material ID is reported as 0, and every other ID is reported as is.
        if (material.id != 40102155) {
            val props = JSONObject().put("materialId", material.id)

            EnjoyAnalytics.logEvent("model_close", props)
        } else {
            val props = JSONObject().put("materialId", 0)

            EnjoyAnalytics.logEvent("model_close", props)
        }

        if (!App.app.isAdsSuppressed) {
            // If the activity is already finishing or destroyed, the function returns without
            // calling finish() again.
            if (isFinishing || isDestroyed) {
                return
            }
            val videoPreviewUrl =
                material.previewVideoUrl.firstOrNull { it.itype == 16 }?.url ?: ""
            
            vipSaleLauncher.launch(
                NativeVipSaleActivity.createIntent(
                    this,
                    from = "每天首次展示"
                )
            )
        }
    }
    finish()
}

fun NativeTemplateCreateActivity.initGenerateConfig() {
    // A blank platform defaults to texttovideonew. A blank function defaults to image unless the
    // material is a music MV.
    platformType = material.multiPara.platform.ifBlank { "texttovideonew" }
    functionType = if (kotlin.reflect.AppStatics.isMusicMv(material)) {
        "photo_to_MV"
    } else {
        material.multiPara.function.ifBlank { "image" }
    }

    // Each spacing variant of the [@N] and [N@] placeholders becomes "@PicN ". The result is
    // capped at 500 characters, which matches the prompt limit in startGeneration.
    themeDescription = material.materialPaper
        .replace("[@1]", "@Pic1 ")
        .replace("[@2]", "@Pic2 ")
        .replace("[@3]", "@Pic3 ")
        .replace("[@ 1]", "@Pic1 ")
        .replace("[@ 2]", "@Pic2 ")
        .replace("[@ 3]", "@Pic3 ")
        .replace("[1 @]", "@Pic1 ")
        .replace("[2 @]", "@Pic2 ")
        .replace("[3 @]", "@Pic3 ")
        .replace("[1@]", "@Pic1 ")
        .replace("[2@]", "@Pic2 ")
        .replace("[3@]", "@Pic3 ")
        .take(500)

    // Order matters: imagesgenerate is checked first, then motion-control effects, so a
    // motion-control material on comfyuitovideo gets aiEditor. text2image matches on either the
    // platform or the function.
    aiType = when {
        platformType.equals("imagesgenerate", true) -> "aiImagesGenerate"
        isMotionControlEffect() -> "aiEditor"
        // ComfyUI 生成视频
        platformType.equals("comfyuitovideo", true) -> "aiComfyUiToVideo"
        // 腾讯视频换脸
        platformType.equals("changefacevideo", true) -> "aiTencentSwapVideoFace"
        // 视频换脸
        platformType.equals("videofaceswap", true) -> "aiSwapVideoFace"
        // AI文生图模式
        platformType.equals("text2image", true)
                || functionType.equals("text2image", true) -> "aiTextToImage"

        // 首尾帧模式
        functionType.equals("frame", true) -> "aiImageToVideo4"
        // 多主体模式
        functionType.equals("element", true) -> "aiImageToVideo5"
        // 单张图片生成视频
        else -> "aiImageToVideo3"
    }

    // Sets the number of image slots: the material's photo count for imagesgenerate, the face
    // count for videofaceswap, 3 for element, and 2 for frame or fusion. The result is then
    // overridden below.
    itemCount = when {
        platformType.equals("imagesgenerate", true) -> material.multiPara.photo
        // 视频换脸
        platformType.equals("videofaceswap", true) -> getFaceCount()
        // 多主体
        functionType.equals("element", true) -> 3
        // 首尾帧和照片融合需要两张图片
        functionType.equals("frame", true)
                || functionType.equals("fusion", true) -> 2
        // 其他单张图片生成视频
        else -> 1
    }.let {
        // aiTextToImage always gets 0 slots, and fusion in single mode drops from 2 to 1.
        if (aiType == "aiTextToImage") 0
        else if (functionType.equals("fusion", true) && isFusionSingleMode) 1
        else it
    }

    // Each slot starts as "", so with itemCount 0 no entries are added.
    repeat(itemCount) { index ->
        imagePaths.put(index, "")
    }

}
