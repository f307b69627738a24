package com.sysalor.quickart.ui.activity.template

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.widget.Toast
import analytics.AnalyticsLogger
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.event.NativeStudioRefreshEvent
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoIntents
import com.sysalor.quickart.ui.activity.crop.NativeCropActivity
import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import com.sysalor.quickart.ui.dialog.ProcessDialog
import com.sysalor.quickart.ui.model.MaterialBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.io.File
import kotlin.math.abs

class LegacyNativeTemplateCreateActivity : BaseActivity() {
    companion object

    /**
     * This is registered as a property initializer so that registration happens before the
     * activity is started, as the result API requires.
     */
    private val frameRecropLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleFrameRecropResult(result)
        }
    private lateinit var material: MaterialBean
    private var functionType: String = "image"
    private var frameSourcePath1: String = ""
    private var frameSourcePath2: String = ""
    private val slotOriginalPaths = mutableMapOf<Int, String>()
    /**
     * This map keeps insertion order, so "first non-blank path" is the earliest filled slot.
     */
    private val imagePaths = linkedMapOf<Int, String>()
    private var aiType: String = "aiImageToVideo3"
    private var processDialog: ProcessDialog? = null
    private var processTipTick = 0

    private fun maybeAutoCropFrames() {
        if (!functionType.equals("frame", ignoreCase = true)) return
        // If an explicit frame source is missing, the first two image slots are used instead. Both
        // frames are required.
        val path1 = frameSourcePath1.ifBlank { imagePaths[0].orEmpty() }
        val path2 = frameSourcePath2.ifBlank { imagePaths[1].orEmpty() }
        if (path1.isBlank() || path2.isBlank()) return

        lifecycleScope.launch {
            val (r1, r2) = withContext(Dispatchers.IO) {
                measureFrames(this@LegacyNativeTemplateCreateActivity, path1, path2)
            }
            // The measuring runs on IO, and the activity may have closed before it returns.
            if (isFinishing || isDestroyed) return@launch
            // Values within 0.1 of each other count as matching, so the slots render without
            // cropping. For example, 0.75 and 0.8 match, but 0.56 and 1.0 open the dual crop.
            if (abs(r1 - r2) <= 0.1f) {
                renderImageSlots()
            } else {
                AnalyticsLogger.logEvents(this@LegacyNativeTemplateCreateActivity, "首尾帧_图片选择_裁切界面进入")
                val intent =
                    NativeCropActivity.createDualCropIntent(
                        this@LegacyNativeTemplateCreateActivity,
                        path1,
                        path2,
                        r1,
                        r2,
                        1,
                        updateFrameSources = true,
                    )
                frameRecropLauncher.launch(intent)
            }
        }
    }

    private suspend fun mergeFusionImages(frameBitmaps: List<Bitmap>): String =
        withContext(Dispatchers.IO) {
            buildFusionImage(frameBitmaps, this@LegacyNativeTemplateCreateActivity)
        }

    private fun moveProcessToBackground(viewId: Int) {
        // Non-positive ids are not recorded.
        if (viewId > 0) {
            StudioDatabase.rememberFirstViewId(viewId)
        }
        when {
            functionType.equals("frame", ignoreCase = true) ->
                AnalyticsLogger.logEvents(this, "首尾帧_点击绘制返回")
            functionType.equals("element", ignoreCase = true) ->
                AnalyticsLogger.logEvents(this, "多主体_点击绘制返回")
            else ->
                AnalyticsLogger.logEvents(this, "图生视频_点击绘制返回")
        }
        EventBus.getDefault().post(NativeStudioRefreshEvent())
        Toast.makeText(
            this,
            com.sysalor.quickart.R.string.template_download_process_started,
            Toast.LENGTH_SHORT,
        ).show()
        // The dialog is dismissed before finish() so it does not outlive its window.
        dismissProcessDialog()
        startActivity(
            Intent(this, NativeMainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP),
        )
        finish()
    }

    private fun nextProcessGeneratingTip(): String {
        val tips = intArrayOf(
            com.sysalor.quickart.R.string.template_download_generating,
            com.sysalor.quickart.R.string.template_loading_start_processing,
            com.sysalor.quickart.R.string.template_processing_tip_minutes,
            com.sysalor.quickart.R.string.template_processing_tip_heavy,
            com.sysalor.quickart.R.string.template_processing_tip_background,
            com.sysalor.quickart.R.string.template_download_vip,
        )
        processTipTick += 1
        // Only ticks 1, 5, 9 and so on pick a new tip; the other ticks keep the dialog's current
        // tip, or fall back to the generating text when it is blank.
        if (processTipTick % 4 != 1) {
            return processDialog?.getTip().orEmpty().ifBlank {
                getString(com.sysalor.quickart.R.string.template_download_generating)
            }
        }
        // The index goes up by one every four ticks and wraps around the six tips. Tick 1 gives 0,
        // tick 21 gives 5, and tick 25 wraps back to 0.
        val idx = (processTipTick / 4) % tips.size
        return getString(tips[idx])
    }

    private fun normalizeImageOrientation(file: File) {
        val original = BitmapFactory.decodeFile(file.absolutePath) ?: return
        val orientation =
            kotlin.runCatching {
                ExifInterface(file.absolutePath).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL,
                )
            }.getOrDefault(ExifInterface.ORIENTATION_NORMAL)
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(270f)
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.setScale(1f, -1f)
            // Transpose is a 90° turn followed by a horizontal mirror. Transverse below does the
            // same with 270°.
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.setRotate(90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.setRotate(270f)
                matrix.postScale(-1f, 1f)
            }
            else -> {
                // Already upright: nothing to rewrite.
                original.recycle()
                return
            }
        }
        val rotated =
            runCatching {
                Bitmap.createBitmap(original, 0, 0, original.width, original.height, matrix, true)
            }.getOrElse {
                original.recycle()
                return
            }
        // This overwrites the source file in place as a quality-92 JPEG. The pixels are now
        // upright and the re-encoded file has no orientation tag, so the rotation is not applied
        // twice.
        file.outputStream().use { out -> rotated.compress(Bitmap.CompressFormat.JPEG, 92, out) }
        // createBitmap can return the same instance, and recycling it here would break the recycle
        // call below.
        if (rotated != original) {
            original.recycle()
        }
        rotated.recycle()
    }

    private fun normalizePrompt(raw: String): String {
        return raw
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
    }

    private fun openCropForExistingImage(index: Int) {
        val source = imagePaths[index].orEmpty()
        if (source.isBlank()) return
        // The crop starts from the stored original, not the slot's current (possibly already
        // cropped) image.
        var local = slotOriginalPaths[index].orEmpty()
        if (local.isBlank()) {
            local = source
        }
        // Any scheme starting with "http" (including https) must first be resolved to a local file
        // off the main thread.
        if (!local.startsWith("http", ignoreCase = true)) {
            launchCrop(index, local)
            return
        }
        lifecycleScope.launch {
            val resolved =
                withContext(Dispatchers.IO) {
                    resolveLocalPath(this@LegacyNativeTemplateCreateActivity, local)
                }
            if (isFinishing || isDestroyed) return@launch
            if (!resolved.isNullOrBlank() && isLocalFileReady(resolved)) {
                // The resolved local path is cached so that the next crop of this slot skips
                // resolution.
                slotOriginalPaths[index] = resolved
                launchCrop(index, resolved)
            } else {
                Toast.makeText(
                    this@LegacyNativeTemplateCreateActivity,
                    com.sysalor.quickart.R.string.no_crop_uri,
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }

    private fun openFrameRecrop() {
        if (!functionType.equals("frame", ignoreCase = true)) return
        val path1 = frameSourcePath1.ifBlank { imagePaths[0].orEmpty() }
        val path2 = frameSourcePath2.ifBlank { imagePaths[1].orEmpty() }
        if (path1.isBlank() || path2.isBlank()) return

        AnalyticsLogger.logEvents(this, "首尾帧_图片已选择_裁切界面进入")
        lifecycleScope.launch {
            // Unlike the automatic path, this always opens the crop, whatever the measured values
            // are, and it does not update the frame sources.
            val (r1, r2) = withContext(Dispatchers.IO) { measureFrames(this@LegacyNativeTemplateCreateActivity, path1, path2) }
            if (isFinishing || isDestroyed) return@launch
            frameRecropLauncher.launch(
                NativeCropActivity.createDualCropIntent(
                    this@LegacyNativeTemplateCreateActivity,
                    path1,
                    path2,
                    r1,
                    r2,
                    0,
                    updateFrameSources = false
                ),
            )
        }
    }

    private fun openResultPage(viewId: Int, workId: String) {
        AnalyticsLogger.logEvents(this, "模版_导出成功_${material.getMaterialNameZh()}")
        startActivity(
            NativeAiVideoIntents.createResultIntent(
                this,
                viewId,
                workId,
                resultPreviewRatio(),
                imagePaths.values.firstOrNull { it.isNotBlank() }.orEmpty(),
                aiType = aiType,
            ),
        )
    }

    private fun optionPrefix(type: String): String =
        when (type) {
            "aiImageToVideo3" -> "图生视频"
            "aiImageToVideo4" -> "首尾帧"
            "aiImageToVideo5" -> "多主体"
            "aiTextToVideo3" -> "文生视频"
            "aiTextToVideoExtend" -> "续写"
            "aiTencentSwapVideoFace" -> "腾讯换脸"
            "aiSwapVideoFace" -> "自家换脸"
            "aiComfyUiToVideo" -> "Comfyui图生视频"
            else -> ""
        }
}
