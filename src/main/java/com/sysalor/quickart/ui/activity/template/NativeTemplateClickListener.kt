/*
 * Handles every tap on the template creation screen, choosing its behaviour by the fixed actionId
 * each listener instance was built with, so one class serves the generate, retry, close, mode
 * toggle, image swap, sound, back, help and prompt history buttons. Every branch reads or changes
 * state held on the shared NativeTemplateCreateActivity, such as the image slots, the element tag
 * mode, the prompt history and its index, or the config download job. It then calls that screen's
 * refresh helpers so the UI follows the new state. Several branches also log analytics events.
 */
package com.sysalor.quickart.ui.activity.template

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.Toast
import analytics.AnalyticsLogger
import androidx.lifecycle.lifecycleScope
import cn.thinkingdata.analytics.EnjoyAnalytics
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.musicmv.MusicMvCreateActivity
import com.sysalor.quickart.ui.dialog.TutorialDialog
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Each button gets its own instance; actionId values 0 to 11 are handled explicitly, and any other
 * value falls through to the help branch.
 */
class NativeTemplateClickListener(
    val activity: NativeTemplateCreateActivity,
    val actionId: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (actionId) {
            // Generate button
            0 -> {
                if (activity.isMaterialUsable()) {
                    val generateButton = activity.binding.generateButtonTouchArea
                    val now = SystemClock.elapsedRealtime()
                    // The last accepted tap time is stored as a tag on the button view itself. A
                    // missing tag reads as 0, so the first tap always passes.
                    val lastClick = generateButton.getTag(2131296661) as? Long
                    // Ignore repeated taps within 800 ms
                    if (now - (lastClick ?: 0L) >= 800L) {
                        // Only accepted taps update the tag, so ignored taps do not extend the
                        // window. For example, taps at 10,000, 10,500 and 10,900 ms: the second is
                        // dropped and the third passes (900 ≥ 800).
                        generateButton.setTag(2131296661, now)
                        if (activity.material.isNewUser) {
                            // This one material id is reported with materialId 0; every other id
                            // is sent as is.
                            if (activity.material.id != 40102155) {
                                val eventParams = JSONObject().put("materialId", activity.material.id)
                                EnjoyAnalytics.logEvent("model_continue", eventParams)
                            } else {
                                val eventParams = JSONObject().put("materialId", 0)
                                EnjoyAnalytics.logEvent("model_continue", eventParams)
                            }
                        }
                        activity.reportDrawClick(true)
                        AnalyticsLogger.logEvents(activity, "模版_创作同款_${activity.material.materialNameZh}")
                        // The hero video is paused before the music MV screen is launched, so it
                        // does not keep playing behind it.
                        if (activity.heroIsMp4) {
                            activity.binding.videoTemplateHero.pause()
                        }
                        MusicMvCreateActivity.launch(activity, activity.material, "模板详情页")
                    }
                } else {
                    // Any other template is generated here.
                    activity.lifecycleScope.launch { startWireGeneration(activity) }
                }
            }
            // Retry the template config download
            1 -> {
                // Any running download job is cancelled before a new one starts, so at most one
                // fetch is tracked in configDownloadJob.
                val pendingState = activity.configDownloadJob
                if (pendingState != null) {
                    pendingState.cancel(null)
                }
                activity.configDownloadJob = activity.lifecycleScope.launch {
                    prepareWireAETheme(activity)
                }
            }
            2 -> activity.handleClose()
            // Toggle element tag mode
            3 -> {
                // The toast is only a hint shown when turning the mode on with no uploaded image;
                // the mode still toggles either way.
                if (!activity.isElementTagMode && !activity.hasAnyUploadedImage()) {
                    Toast.makeText(activity, R.string.anal_102, Toast.LENGTH_SHORT).show()
                }
                activity.isElementTagMode = !activity.isElementTagMode
                activity.updateElementTagIcon()
                activity.updatePromptControls(activity.promptInput.text?.toString().orEmpty())
                activity.refreshPromptTags()
            }
            // Swap the first two images
            4 -> {
                if (activity.imagePaths.size >= 2) {
                    // orEmpty turns a null slot into an empty path during the swap.
                    val current = activity.imagePaths[0].orEmpty()
                    activity.imagePaths[0] = activity.imagePaths[1].orEmpty()
                    activity.imagePaths[1] = current
                    val currentOriginal = activity.slotOriginalPaths.remove(0)
                    activity.slotOriginalPaths.remove(1)?.let { activity.slotOriginalPaths[0] = it }
                    currentOriginal?.let { activity.slotOriginalPaths[1] = it }
                    // For frame templates the two source paths are swapped as well, so they stay
                    // paired with the swapped images.
                    if (activity.functionType.equals("frame", ignoreCase = true)) {
                        val firstTransform = activity.frameSourcePath1
                        activity.frameSourcePath1 = activity.frameSourcePath2
                        activity.frameSourcePath2 = firstTransform
                    }
                    activity.refreshPhotoStage()
                }
            }
            5 -> activity.openFrameRecrop()
            // Toggle single/double image mode for fusion templates
            6 -> {
                if (activity.functionType.equals("fusion", ignoreCase = true)) {
                    activity.isFusionSingleMode = !activity.isFusionSingleMode
                    // Single mode keeps one slot and double mode keeps two. Slots are trimmed
                    // before the stage is reconfigured and redrawn, so the layout is built from
                    // the new count.
                    val expectedItemCount = if (activity.isFusionSingleMode) 1 else 2
                    activity.itemCount = expectedItemCount
                    activity.trimSlotsToItemCount()
                    activity.configurePhotoStage()
                    activity.refreshPhotoStage()
                }
            }
            // Sound toggle
            7 -> {
                // The preference defaults to true, so sound starts enabled.
                val nextEnabled = !AppPrefs.getBoolean("template_sound_enabled", true)
                AppPrefs.putBoolean("template_sound_enabled", nextEnabled)
                // Volume is only set when the binding exists and the hero is an mp4 whose audio
                // flag is exactly true; a null flag counts as no audio.
                if (activity.isBindingInitialized && activity.heroIsMp4 && activity.heroMp4HasAudio == true) {
                    activity.binding.videoTemplateHero.playbackVolume = if (nextEnabled) 1f else 0f
                }
                activity.updateTemplateSoundButton()
                val materialId = activity.material.id.toString()
                // A blank Chinese name falls back to materialName for the analytics payload.
                val materialName = activity.material.materialNameZh.ifBlank {
                    activity.material.materialName
                }
                val bundle = Bundle().apply {
                    putString("material_id", materialId)
                    putString("material_name", materialName)
                    putString("sound_status", if (nextEnabled) "on" else "off")
                    putString("media_type", "mp4")
                }
                AnalyticsLogger.logEventWithParams(
                    activity,
                    "特效详情_声音开关点击",
                    bundle
                )
            }
            8 -> activity.onBackPressed()
            // Clear the prompt and its history
            9 -> {
                // The pending prompt is cancelled rather than committed, so the text being cleared
                // never enters the history.
                activity.cancelPendingPrompt()
                activity.setPromptText("", moveToEnd = false)
                activity.promptHistory.clear()
                // Index -1 means "before the first entry", which redo (case 11) can step forward
                // from.
                activity.promptHistoryIndex = -1
                activity.updatePromptControls("")
            }
            // Prompt history undo
            10 -> {
                // Committing first puts the current edit into the history before the step back.
                activity.commitPendingPrompt()
                if (activity.promptHistory.isNotEmpty() && activity.promptHistoryIndex >= 0) {
                    // With history [a, b] at index 1, one undo shows "a" at index 0. A second undo
                    // moves to -1, where getOrNull yields null and the prompt becomes empty. After
                    // that, the index >= 0 check stops further undos.
                    activity.promptHistoryIndex--
                    val previousPrompt = activity.promptHistory.getOrNull(activity.promptHistoryIndex).orEmpty()
                    activity.setPromptText(previousPrompt, moveToEnd = true)
                    activity.updatePromptControls(previousPrompt)
                }
            }
            // Prompt history redo
            11 -> {
                activity.commitPendingPrompt()
                // On an empty history lastIndex is -1, so redo does nothing. From index -1 with
                // history [a, b], redo moves to 0 and shows "a".
                if (activity.promptHistoryIndex < activity.promptHistory.lastIndex) {
                    activity.promptHistoryIndex++
                    activity.setPromptText(
                        activity.promptHistory[activity.promptHistoryIndex],
                        moveToEnd = true,
                    )
                    activity.updatePromptControls(activity.promptHistory[activity.promptHistoryIndex])
                }
            }
            // Help: tutorial for element templates, otherwise toggles element tag mode
            else -> {
                val isElement = activity.functionType.equals("element", ignoreCase = true)
                val isElementTagMode = activity.isElementTagMode
                val clickState = if (isElement) {
                    PromptHelpClickState(true, isElementTagMode, false)
                } else {
                    PromptHelpClickState(false, !isElementTagMode, true)
                }
                // When showElementTip is set, the tutorial opens and the tag mode is left
                // unchanged. Otherwise nextElementTagMode is applied, and the prompt tools are
                // redrawn only if shouldRenderPromptTools holds.
                if (clickState.showElementTip) {
                    AnalyticsLogger.logEvents(activity, "多主体_教程")
                    TutorialDialog(activity).show()
                } else {
                    activity.isElementTagMode = clickState.nextElementTagMode
                    if (clickState.shouldRenderPromptTools) {
                        activity.updatePromptControls(activity.promptInput.text?.toString().orEmpty())
                        activity.refreshPromptTags()
                    }
                }
            }
        }
    }

}
