package com.sysalor.quickart.ui.activity.template

import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.binding.ActivityLegacyNativeTemplateCreateBinding
import com.bumptech.glide.Glide
import com.sysalor.quickart.R
import com.sysalor.quickart.plugins.worker.AiWorkerUtil.ModerationRetryGateFailure
import com.sysalor.quickart.plugins.worker.ModerationRetryGateResult
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.activity.atu.ActuStep
import com.sysalor.quickart.ui.activity.purchase.NativeInAppPurchaseActivity
import com.sysalor.quickart.ui.activity.purchase.NativePurchaseEntryRouting
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.dialog.DialogHelper
import com.sysalor.quickart.ui.dialog.ModerationRewriteDialog
import com.sysalor.quickart.ui.dialog.NativeProcessDialog.Step
import com.sysalor.quickart.ui.dialog.ProcessDialog
import com.sysalor.quickart.ui.dialog.TwoChoiceDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LegacyNativeTemplateCreateActivity : BaseActivity() {
    private lateinit var binding: ActivityLegacyNativeTemplateCreateBinding

    private var functionType: String = FUNCTION_IMAGE
    /**
     * A linked map keeps slot indices in insertion order.
     */
    private val imagePaths = linkedMapOf<Int, String>()
    private var processDialog: ProcessDialog? = null
    private var moderationRewriteDialog: ModerationRewriteDialog? = null
    private var processPollJob: Job? = null
    private var lastMaxWorkerCount: Int = 1
    private val uploadedImageUrlCache = mutableMapOf<String, String>()

    // Local path -> uploaded URL; "" while an upload runs, "fail" after a failed upload
    private val imageUploadPathMap = mutableMapOf<String, String>()
    private fun showHeroAnimation(@DrawableRes resId: Int) {
        binding.videoTemplateHero.stopPlayback()
        binding.videoTemplateHero.visibility = View.GONE
        binding.ivTemplateHero.visibility = View.VISIBLE
        lifecycleScope.launch {
            val drawable: Drawable? = withContext(Dispatchers.IO) {
                // Decoded off the main thread so animated resources come back as AnimatedImageDrawable
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    runCatching {
                        ImageDecoder.decodeDrawable(ImageDecoder.createSource(resources, resId))
                    }.getOrNull()
                } else {
                    null
                }
            }
            // The activity may have finished during the IO decode; Glide.with throws for a
            // destroyed activity and the views are no longer shown.
            if (isFinishing || isDestroyed) {
                return@launch
            }
            // Below Android P, or when decoding fails, Glide loads the same resource by its
            // android.resource URI.
            if (drawable == null) {
                Glide.with(this@LegacyNativeTemplateCreateActivity)
                    .load(Uri.parse("android.resource://$packageName/$resId"))
                    .centerCrop()
                    .into(binding.ivTemplateHero)
                return@launch
            }
            binding.ivTemplateHero.setImageDrawable(drawable)
            // Animated resources start looping forever; static drawables are only set.
            if (drawable is AnimatedImageDrawable) {
                drawable.repeatCount = AnimatedImageDrawable.REPEAT_INFINITE
                drawable.start()
            }
        }
    }

    private fun showHeroImage(url: String) {
        binding.videoTemplateHero.stopPlayback()
        binding.videoTemplateHero.visibility = View.GONE
        binding.ivTemplateHero.visibility = View.VISIBLE
        if (url.isNotBlank()) {
            Glide.with(this).load(url).dontTransform().into(binding.ivTemplateHero)
            return
        }
        // Only frame and element have a fallback; for image a blank URL leaves the current
        // picture.
        val fallbackResId = when {
            functionType.equals(FUNCTION_FRAME, true) -> R.drawable.img_30_calendar
            functionType.equals(FUNCTION_ELEMENT, true) -> R.drawable.img_hero_group
            else -> null
        }
        if (fallbackResId != null) {
            binding.ivTemplateHero.setImageResource(fallbackResId)
        }
    }

    private suspend fun showModerationRetryGateFailure(gate: ModerationRetryGateResult) {
        if (isFinishing || isDestroyed) return
        when (gate.failure) {
            ModerationRetryGateFailure.QUOTA_NOT_CONFIGURED -> {
                Toast.makeText(this, R.string.anal_16, Toast.LENGTH_SHORT).show()
            }
            ModerationRetryGateFailure.POINTS_LOCKED -> {
                TwoChoiceDialog(this, 1).show()
            }
            ModerationRetryGateFailure.INSUFFICIENT_POINTS -> {
                TwoChoiceDialog(
                    this,
                    2
                ).show()
            }
            ModerationRetryGateFailure.QUOTA_EXHAUSTED -> {
                // The purchase screen opens only when ActuStep.proceed does not accept.
                val accepted = ActuStep.proceed(this@LegacyNativeTemplateCreateActivity)
                if (!accepted) {
                    NativeInAppPurchaseActivity.launch(
                        activity = this,
                        buyPoint = androidx.work.impl.model.e_2.j().d(),
                        trackType = "模版额度耗尽",
                        analysisLabelSuffix = "imgToVideoPointNotAvailable",
                        entryCategory = NativePurchaseEntryRouting.Category.POINTS_NOT_AVAILABLE
                    )
                }
            }
            ModerationRetryGateFailure.QUEUE_FULL -> {
                DialogHelper.showTaskLimit(this, gate.maxWorkerCount)
            }
            else -> Unit
        }
    }

    private fun showModerationRewrite(work: NativeStudioWork) {
        val rewriteText = work.moderationRewriteText
        // One rewrite prompt per work, never after its retry was attempted, never stacked, and
        // only while the screen is resumed.
        if (rewriteText.isBlank() ||
            work.moderationRetryAttempted ||
            moderationRewriteDialog != null ||
            isFinishing ||
            isDestroyed ||
            !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        ) {
            return
        }
        // A cost of zero or less gives a null label instead of "0".
        val costLabel = work.costPoints
            .takeIf { it > 0 }
            ?.toString()
        val dialog = DialogHelper.showModerationRewrite(
            activity = this,
            rewriteText = rewriteText,
            costLabel = costLabel,
            onModify = {
                moderationRewriteDialog = null
                reportModerationDialog(work, "retry")
                retryModerationFromProcessing(work, rewriteText)
            },
            onCancel = {
                moderationRewriteDialog = null
                reportModerationDialog(work, "dismiss")
            },
            onShown = {
                reportModerationDialog(work, null)
            }
        )
        // Only a dialog that is actually showing is kept, so the null check in the guard does not
        // block every later prompt when showing failed.
        moderationRewriteDialog = dialog.takeIf { it.isShowing }
    }

    private fun showSubmitBlock(reason: NativeTemplateCreateState.SubmitBlockReason?) {
        if (reason == NativeTemplateCreateState.SubmitBlockReason.QUEUE_FULL) {
            // lastMaxWorkerCount starts at 1 and is the only limit available here.
            DialogHelper.showTaskLimit(this, lastMaxWorkerCount)
            return
        }
        // A null or unlisted reason falls back to the generic message.
        val msgRes = when (reason) {
            NativeTemplateCreateState.SubmitBlockReason.POINTS_LOCKED -> R.string.anal_16
            NativeTemplateCreateState.SubmitBlockReason.NO_POINTS -> R.string.c_45_5_9
            else -> R.string.c_47_2_31
        }
        Toast.makeText(this, msgRes, Toast.LENGTH_SHORT).show()
    }

    private fun showTemplateProcessDialog(studioId: Int, taskKey: String, uploading: Boolean) {
        dismissProcessDialog()
        val dialog = ProcessDialog(this) {
            moveProcessToBackground(studioId)
        }
        processDialog = dialog
        dialog.setOnDismissListener {
            // Polling is tied to the dialog: any dismissal stops it.
            processPollJob?.cancel()
            processPollJob = null
            // Dismissing the previous dialog in dismissProcessDialog fires this listener too; the
            // identity check stops an old dialog from clearing the one that replaced it.
            if (processDialog === dialog) {
                processDialog = null
            }
        }
        dialog.show()
        dialog.setStep(if (uploading) Step.UPLOADING else Step.LOADING)
        startTemplateProcessPolling(studioId, taskKey)
    }

    private fun startElementUpload(index: Int) {
        if (!functionType.equals(FUNCTION_ELEMENT, true)) return
        cleanImageUploadPathMap()
        val path = imagePaths[index].orEmpty()
        if (path.isBlank()) return
        val uploadState = imageUploadPathMap[path]
        // Only a finished, non-blank URL skips the upload; a missing, "fail" or in-flight ("")
        // entry starts a new one.
        if (uploadState != null &&
            uploadState != "fail" &&
            !uploadState.isBlank()
        ) {
            return
        }
        // Marks the path as in flight before the coroutine starts, so the slots render their
        // uploading state at once.
        imageUploadPathMap[path] = ""
        renderImageSlots()
        lifecycleScope.launch {
            val uploadedUrl = uploadLocalImage(path)
            // The slot may have been cleared or replaced while the upload was suspended, so a
            // result for a path no longer selected is dropped rather than stored.
            val stillSelected = imagePaths.values.contains(path)
            if (!stillSelected) {
                cleanImageUploadPathMap()
                renderImageSlots()
                return@launch
            }
            if (uploadedUrl.isNotBlank()) {
                imageUploadPathMap[path] = uploadedUrl
                uploadedImageUrlCache[path] = uploadedUrl
            } else {
                // "fail" is kept apart from "" so a later call for the same path can retry while
                // the slots show the failure.
                imageUploadPathMap[path] = "fail"
                Toast.makeText(this@LegacyNativeTemplateCreateActivity, R.string.c_47_1_1, Toast.LENGTH_SHORT).show()
            }
            renderImageSlots()
        }
    }

    companion object {
        private const val FUNCTION_IMAGE = "image"
        private const val FUNCTION_FRAME = "frame"
        private const val FUNCTION_ELEMENT = "element"
    }
}
