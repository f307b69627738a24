package com.sysalor.quickart.ui.activity.template

import analytics.AnalyticsLogger
import android.view.View
import cn.thinkingdata.analytics.EnjoyAnalytics
import com.sysalor.quickart.App
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.points.NativePointsRepository
import com.sysalor.quickart.ui.activity.vip.NativeVipSaleActivity
import toast.ToastCenter
import toast.ToastRequest
import toaststyle.ChainedInterceptor
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

suspend fun NativeTemplateCreateActivity.downloadAETheme() {
    materialPath = ""
    // 只有 imagesgenerate 平台才下载与处理，否则直接返回
    if (!platformType.equals("imagesgenerate", true)) {
        return
    }
    val url = material.downZipUrl ?: return
    if (!url.endsWith(".zip", true)) return

    // Folder name is the URL file name minus its extension, with anything outside letters, digits,
    // "_" and "-" turned into "_", e.g. "a/Theme v2.zip?t=1" gives "Theme_v2".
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
    updateLoadingState2()

    var downloadSuccess = false
    try {
        val timeoutAt = System.currentTimeMillis() + 30_000L
        // The same 30 s limit is also passed as an absolute time, so blocking reads can stop on
        // their own. A timeout returns null, which counts as failure.
        downloadSuccess = withTimeoutOrNull(30_000L) {
            downloadCompleted(url, tempZip, timeoutAt, dest)
        } ?: false
    } catch (e: Exception) {
        e.printStackTrace()
    }

    // Checked after the download because a reported success can still leave nothing in the folder.
    val targetDirCleared = withContext(Dispatchers.IO) { isTargetDirEmpty(dest) }

    // An empty target directory counts as a failed download.
    downloadSuccess = downloadSuccess && !targetDirCleared

    shouldDownload = !downloadSuccess
    isDownloading = false
    // This resets both layouts to the non-failed state, so the branches below must set visibility
    // after it.
    updateLoadingState2()

    if (downloadSuccess) {
        materialPath = dest.absolutePath
        binding.downloadFailedLayout.visibility = View.GONE
        binding.generateButtonLayout.visibility = View.VISIBLE

        val message = getString(R.string.downloading_successful)
        ToastCenter.style = ChainedInterceptor(ToastCenter.style, 80)
        val toastRequest = ToastRequest()
        toastRequest.text = message
        toastRequest.duration = 0
        ToastCenter.show(toastRequest)
    } else {
        materialPath = ""
        binding.downloadFailedLayout.visibility =  View.VISIBLE
        binding.generateButtonLayout.visibility = View.GONE

        val message = getString(R.string.downloading_failed)
        ToastCenter.style = ChainedInterceptor(ToastCenter.style, 80)
        val toastRequest = ToastRequest()
        toastRequest.text = message
        toastRequest.duration = 0
        ToastCenter.show(toastRequest)
    }
}


fun downloadFile(target: File, url: String, deadline: Long) {
    // 每次下载写入带纳秒后缀的独立 part 文件，写完后再 rename 成目标文件。
    target.parentFile?.mkdirs()
    deleteStaleFiles(target, ".part-")
    // The nanosecond suffix keeps each attempt in its own part file. Old part files are removed
    // just before this.
    val temp = File("${target.path}.part-${System.nanoTime()}")
    try {
        val connection = URL(url).openConnection()
        connection.connectTimeout = 30_000
        connection.readTimeout = 30_000

        connection.getInputStream().use { input ->
            FileOutputStream(temp).use { output ->
                val buffer = ByteArray(8 * 1024)

                while (true) {
                    // The deadline is only checked between reads, so one blocked read can overrun
                    // it by up to the 30 s read timeout.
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

        // The old target is removed first so the rename does not rely on overwriting an existing
        // file.
        target.delete()
        if (!temp.renameTo(target)) {
            throw IOException("rename failed: $temp -> $target")
        }
    } catch (e: Exception) {
        // 出现异常时删掉 temp 文件。
        temp.delete()
        // Rethrown after cleanup so the caller still sees the failure.
        throw e
    }
}

fun NativeTemplateCreateActivity.updateLoadingState2() {
    binding.downloadFailedLayout.visibility =  View.GONE
    binding.generateButtonLayout.visibility = View.VISIBLE

    binding.generateButtonLoading.visibility = if (isDownloading) View.VISIBLE else View.GONE

    if (isDownloading) {
        binding.generatePointsLayout.visibility = View.GONE
        binding.generateButtonText.text = ""
        binding.generateButtonLoading.h()
    } else {
        binding.generatePointsLayout.visibility = View.VISIBLE
        binding.generateButtonText.text = getString(R.string.anal_165)
        binding.generateButtonLoading.c()
    }

    // Runs after the branch above so new users never see the points row, whatever the loading
    // state.
    if (material.isNewUser) {
        binding.generatePointsLayout.visibility = View.GONE
    }

    updateGenerateButton()
}

fun NativeTemplateCreateActivity.parseAspectRatio(style: String): String {
    var ratio = runCatching { JSONObject(style) }.getOrNull() ?: return ""
    var ratio2 = ratio.optString("aspectRatio")

    if (ratio2.isBlank()) {
        ratio2 = ratio.optString("ratio")
    }

    // Invalid JSON or any ratio other than these three gives "".
    return if (ratio2 == "1:1" || ratio2 == "9:16" || ratio2 == "16:9") ratio2 else ""
}


fun getFileNameFromUrl(url: String): String {
    // A URL ending in "/" or "?" has a blank name and falls back to "config.zip".
    return url.substringAfterLast('/').substringBefore('?').takeIf { it.isNotBlank() } ?: "config.zip"
}

fun getInstance(): TemplateRepository = TemplateRepository.instance

suspend fun NativeTemplateCreateActivity.getRequiredPointsForGeneration(): Int {
    // 积分值未设置时动态获取
    if (requiredPoints <= 0 || requiredPoints == 100000) {
        val type = material.materialType
        requiredPoints = NativePointsRepository.getRequiredPointsDefault(type)
        refreshPointsDisplay()
    }
    return requiredPoints
}

fun NativeTemplateCreateActivity.handleClose() {
    if (functionType.equals("frame", true)) {
        AnalyticsLogger.logEvents(this, "首尾帧_返回")
    } else if (functionType.equals("element", true)) {
        AnalyticsLogger.logEvents(this, "多主体_返回")
    }

    App.instance.inflateMatrix = true

    if (material.isNewUser) {
        if (material.id != 40102155) {
            val props = JSONObject().put("materialId", material.id)

            EnjoyAnalytics.logEvent("model_close", props)
        } else {
            val props = JSONObject().put("materialId", 0)

            EnjoyAnalytics.logEvent("model_close", props)
        }

        if (!App.instance.isAdsSuppressed) {
            // Returning here also skips finish().
            if (isFinishing || isDestroyed) {
                return
            }
            val videoPreviewUrl =
                material.previewVideoUrl.firstOrNull { it.itype == 16 }?.url ?: ""
            
            vipSaleLauncher.b(
                NativeVipSaleActivity.createIntent(
                    this,
                    source = "每天首次展示",
                    showProDiscount = vipConfig.a,
                    subscriptionDiscountOfferId = vipConfig.b,
                    inappDiscountOfferId = vipConfig.c,
                    previewVideoUrl = videoPreviewUrl,
                    isAutoGuideThermal = true
                )
            )
        }
    }
    finish()
}

fun NativeTemplateCreateActivity.initGenerateConfig() {
    platformType = material.multiPara.platform.ifBlank { "texttovideonew" }
    functionType = if (kotlin.reflect.x_2.t(material)) {
        "photo_to_MV"
    } else {
        material.multiPara.function.ifBlank { "image" }
    }

    // All spacing variants of the placeholders become "@PicN ". The 500-character cap is applied
    // afterwards, since each replacement grows 4–5 characters to 6.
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

    // Order matters: imagesgenerate wins over motion control, and text2image is checked before
    // frame and element.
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
        // Text-to-image takes no input images. Single-mode fusion needs only one.
        if (aiType == "aiTextToImage") 0
        else if (functionType.equals("fusion", true) && isFusionSingleMode) 1
        else it
    }

    // Pre-fills one empty path for each slot from 0 to itemCount-1.
    repeat(itemCount) { index ->
        imagePaths.put(index, "")
    }

}
