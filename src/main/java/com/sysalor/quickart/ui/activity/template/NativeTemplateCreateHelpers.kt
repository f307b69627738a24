/*
 * Extension helpers for the template creation screen. They resume a deferred generation, keep the
 * search history, show one-time guide tips, and switch a page into its retry state. They also open
 * the process dialog and start polling, load the hero media (a local animation, a preview video
 * with cover and spinner, or a static image), and build the request maps for two face-swap flows
 * from styleJson. The activity's slideToken is captured before delays and inside listeners, so
 * work begun for an earlier slide is dropped once the user swipes. processDialog and
 * processPollJob hold the current dialog and polling job so a new start can replace them.
 */
package com.sysalor.quickart.ui.activity.template

import android.graphics.Color
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import app.binding.NativeTemplateCreateBinding
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.dialog.DialogHelper
import com.sysalor.quickart.ui.dialog.NativeProcessDialog
import com.sysalor.quickart.ui.dialog.ProcessDialog
import com.sysalor.quickart.utils.AppPrefs
import com.sysalor.quickart.view.exo.SimpleExoPlayerView
import com.sysalor.quickart.view.exo.ExoListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import android.widget.Toast
import com.google.gson.Gson
import org.json.JSONObject

/**
 * The flag is cleared before launching, so a second call before generation finishes does nothing.
 * startGeneration runs in lifecycleScope and is cancelled if the activity is destroyed.
 */
fun NativeTemplateCreateActivity.resumePendingGeneration() {
    if (!pendingResumeGeneration) return
    pendingResumeGeneration = false
    lifecycleScope.launch {
        startGeneration()
    }
}

/**
 * Example: stored ["cat","Dog"] and keyword " dog " give trimmed "dog" and the new list
 * ["dog","cat"]. A blank keyword writes the stored list back unchanged. The list is saved as a
 * JSON array string.
 */
fun saveSearchKeyword(keyword: String) {
    val existing = loadSearchHistory()
    val trimmed = keyword.trim()
    // Newest keyword first, case-insensitive duplicates removed, at most 20 entries.
    val next = if (trimmed.isEmpty()) {
        existing
    } else {
        buildList {
            add(trimmed)
            addAll(existing.filterNot { it.equals(trimmed, ignoreCase = true) })
        }.take(20)
    }
    AppPrefs.saveString(SEARCH_HISTORY_KEY, JSONArray(next).toString())
}

/**
 * Only the fusion, frame and element types have a tip, each with its own prefs flag. The flag is
 * set only after the one-second wait passes, so a tip skipped by a swipe can still appear later.
 */
suspend fun NativeTemplateCreateActivity.showGeneratePerfectVideoTipIfNeeded() {
    val key = when {
        functionType.equals("fusion", ignoreCase = true) -> "isShowedGenerateVideoTip"
        functionType.equals("frame", ignoreCase = true) -> "isShowedFirstAndLastFramesTip"
        functionType.equals("element", ignoreCase = true) -> "isShowedMultipleEntitiesTip"
        else -> return
    }
    if (AppPrefs.getBoolean(key, false)) return
    // Captured before suspending so the check after the delay can tell whether the slide changed
    // while waiting.
    val currentToken = slideToken
    delay(1000L)
    // Skip the tip if the page was left or the user swiped to another template meanwhile.
    if (isFinishing || isDestroyed || currentToken != slideToken) return
    AppPrefs.saveBoolean(key, true)
    DialogHelper.showGenerateGuide(this, functionType)
}

/**
 * Hides every content view, stops both Lottie loaders and shows an enabled retry button. The page
 * root is tagged so other code can tell this page is in the retry state.
 */
fun NativeTemplateCreateActivity.showRetryState(page: NativeTemplateCreateBinding) {
    page.root.setTag(R.id.template_search_state, true)
    page.viewB.visibility = View.GONE
    page.viewF.visibility = View.GONE
    page.viewK.visibility = View.GONE
    page.viewE.visibility = View.GONE
    page.viewH.visibility = View.GONE
    page.viewY.visibility = View.GONE
    page.viewL.visibility = View.GONE
    page.lottieLoadingPrimary.cancelAnimation()
    page.lottieLoadingPrimary.visibility = View.GONE
    page.lottieLoadingSecondary.cancelAnimation()
    page.lottieLoadingSecondary.visibility = View.GONE
    page.viewK2.visibility = View.GONE
    page.viewP.visibility = View.GONE
    page.retryContainer.visibility = View.VISIBLE
    page.retryContainer.isEnabled = true
    val text = getString(R.string.template_retry)
    page.retryText.text = text
    page.retryText.isEnabled = true
    page.retryText.alpha = 1f
    page.retryText.setTextColor(Color.parseColor("#FFFFFFFF"))
}

fun NativeTemplateCreateActivity.startTemplateProcess(
    studioId: Int,
    prompt: String,
    uploading: Boolean
) {
    // Clears any earlier process state first so the new studio id does not mix with leftovers from
    // a previous run.
    resetProcessState(false)
    activeProcessStudioId = studioId

    val callback = TemplateProcessDialogAction(this, studioId)
    val dialog = ProcessDialog(this, callback)
    processDialog = dialog
    // The identity check keeps a late dismiss of an older dialog from clearing a newer dialog
    // already stored in processDialog.
    dialog.setOnDismissListener {
        if (processDialog === dialog) {
            processDialog = null
        }
    }
    dialog.show()
    // The dialog starts at UPLOADING when files are still being sent, otherwise at LOADING.
    dialog.setStep(
        if (uploading) {
            NativeProcessDialog.Step.UPLOADING
        } else {
            NativeProcessDialog.Step.LOADING
        }
    )

    // The old polling job is cancelled before the counters are zeroed, so it cannot keep updating
    // them alongside the new job.
    processPollJob?.cancel()
    missingProcessPollCount = 0
    processTipTick = 0
    processPollJob = startTemplateProcessPolling(studioId, prompt)
}

fun NativeTemplateCreateActivity.bindHeroMedia() {
    // A local raw animation is used only for function-source frame or element templates. Every
    // other case gets 0 and goes on to the remote preview.
    val localRes = if (isFunctionSource) {
        when {
            functionType.equals("frame", ignoreCase = true) -> R.raw.frame_preview
            functionType.equals("element", ignoreCase = true) -> R.raw.element_preview
            else -> 0
        }
    } else {
        0
    }
    // Audio is reset to unknown (null) before a source is chosen, so the sound button stays in
    // that state until the player reports its tracks.
    heroIsMp4 = false
    heroMp4HasAudio = null
    updateTemplateSoundButton()
    binding.pbHeroLoading.visibility = View.GONE

    if (localRes != 0) {
        // The local-animation path clears the hero tag and stops the video player before showing
        // the animation in the image view.
        binding.ivTemplateHero.setTag(R.id.iv_hero, null)
        binding.videoTemplateHero.stopAndClear()
        binding.videoTemplateHero.visibility = View.GONE
        binding.ivTemplateHero.visibility = View.VISIBLE
        lifecycleScope.launch {
            showHeroAnimation(this@bindHeroMedia, localRes)
        }
        return
    }

    val imageUrl = material.detailPreviewUrl
    // A blank video URL sends the code down the static-image path further below.
    val (videoUrl, previewVideoCoverUrl) = getPreviewUrls(material)
    val hasVideo = videoUrl.isNotBlank()

    run {
        val item = material
        item.id
        item.materialName
        val previewVideoInfo = item.previewVideoUrl.map { "${it.itype}:${it.url.substringAfterLast('/', it.url)}" }
        item.getFirstUrl(item.dynamicNameUrlList).isBlank()
        imageUrl.isBlank()
        if (hasVideo) previewVideoCoverUrl.isBlank()
        previewVideoInfo.toString()
    }

    if (hasVideo) {
        val heroVideoView: SimpleExoPlayerView = binding.videoTemplateHero
        heroIsMp4 = true
        heroMp4HasAudio = null
        updateTemplateSoundButton()
        val canLoad = isMaterialUsable()
        val bar: ProgressBar = binding.pbHeroLoading
        bar.visibility = View.GONE

        // The player is already showing this video with the cover hidden, so it can be reused.
        val isHeroVideoPlaying = heroVideoView.visibility == View.VISIBLE &&
                binding.ivTemplateHero.visibility != View.VISIBLE &&
                !heroVideoView.released &&
                !heroVideoView.isSettingUp.get() &&
                heroVideoView.currentUrl == videoUrl &&
                heroVideoView.player?.playbackState.let { it == Player.STATE_READY || it == Player.STATE_BUFFERING }

        // Show the cover only when this video is not already playing.
        if (!isHeroVideoPlaying) {
            binding.ivTemplateHero.visibility = View.VISIBLE
            heroVideoView.visibility = View.VISIBLE
            loadCoverImage(this, binding.ivTemplateHero, previewVideoCoverUrl, canLoad)
        }

        // These settings are applied before setupVideo or play. The video starts muted with volume
        // 0 and is cached on disk.
        heroVideoView.resume()
        heroVideoView.videoCenterCrop = true
        heroVideoView.suppressCoverToggle = true
        heroVideoView.diskCacheEnabled = true
        heroVideoView.playbackVolume = 0f
        // Every listener below compares against this token, so callbacks left over from an earlier
        // slide do nothing after a swipe.
        val tokenAtStart = slideToken
        // A shared mutable flag that the delayed check and the listeners can all read and set.
        val hasRenderedFirstFrame = Ref.BooleanRef()
        if (canLoad && !isHeroVideoPlaying) {
            // Show the loading spinner if no frame has been rendered shortly after setup.
            bar.postDelayed({
                if (slideToken != tokenAtStart || isFinishing || isDestroyed) return@postDelayed
                if (!hasRenderedFirstFrame.element) {
                    bar.visibility = View.VISIBLE
                }
            }, 500L)
            // On error only the spinner is hidden. The cover image stays visible.
            heroVideoView.videoErrorListener = setVideoErrorListener@{
                if (slideToken != tokenAtStart) return@setVideoErrorListener
                bar.visibility = View.GONE
            }
        } else {
            // No error listener is set when the video is reused or the material cannot be loaded,
            // so an older listener cannot fire.
            heroVideoView.videoErrorListener = null
        }
        heroVideoView.videoStateListener = object : ExoListener {
            override fun onPlay() {
                if (slideToken != tokenAtStart) return
                // The spinner is hidden only after a frame has rendered, because the player can
                // report playing before anything is drawn.
                if (hasRenderedFirstFrame.element) bar.visibility = View.GONE
            }
            override fun onPause() {}
            override fun onEnded() {}
        }
        // The first drawn frame hides both the spinner and the cover image, which reveals the
        // video underneath.
        heroVideoView.renderedFirstFrameListener = setRenderedFirstFrameListener@{
            if (slideToken != tokenAtStart) return@setRenderedFirstFrameListener
            hasRenderedFirstFrame.element = true
            bar.visibility = View.GONE
            binding.ivTemplateHero.visibility = View.GONE
        }
        // Ignored after the player is released. Otherwise the result feeds the sound button.
        heroVideoView.audioTrackListener = setAudioTrackListener@{ hasAudio ->
            if (slideToken != tokenAtStart || heroVideoView.released) return@setAudioTrackListener
            heroMp4HasAudio = hasAudio
            updateTemplateSoundButton()
        }
        // Reusing the playing video calls play() instead of setupVideo, so the stream is not
        // reloaded and the cover does not flash.
        if (isHeroVideoPlaying) {
            heroVideoView.play()
        } else {
            heroVideoView.setupVideo(videoUrl, true, true)
        }
    } else {
        // No preview video; show the static preview image.
        binding.videoTemplateHero.stopAndClear()
        binding.videoTemplateHero.visibility = View.GONE
        // The image view is shown even when no image or placeholder is set.
        binding.ivTemplateHero.visibility = View.VISIBLE
        if (imageUrl.isNotBlank()) {
            loadImage(binding.ivTemplateHero, this, imageUrl)
        } else {
            // No preview image: function templates fall back to a local placeholder.
            binding.ivTemplateHero.setTag(R.id.iv_hero, null)
            val fallbackRes = when {
                functionType.equals("frame", ignoreCase = true) -> R.drawable.pb_life_frame_placeholder
                functionType.equals("element", ignoreCase = true) -> R.drawable.pb_life_element_placeholder
                else -> 0
            }
            if (fallbackRes != 0) {
                binding.ivTemplateHero.setImageResource(fallbackRes)
            }
        }
    }

}

/**
 * The prefs key under which saveSearchKeyword stores the JSON history list.
 */
private const val SEARCH_HISTORY_KEY = "template_search_history_v4450"

suspend fun NativeTemplateCreateActivity.buildSwapVideoFaceParams(): Map<String, Any?>? {
    // Invalid or blank styleJson gives null. That leads to a blank materialId and a null return
    // with a toast instead of an exception.
    val styleJsonObj = try {
        val s = styleJson
        if (!s.isNullOrBlank()) JSONObject(s) else null
    } catch (e: Throwable) { null }
    val platformItem: JSONObject? = styleJsonObj?.optJSONArray("platformlist")?.optJSONObject(0)
    val materialId = platformItem?.optString("material_id").orEmpty()
    // Only non-blank entries of platformlist[0].face_id are kept. A missing array gives an empty
    // list.
    val faceIds = platformItem?.optJSONArray("face_id")?.let { arr ->
        val list = mutableListOf<String>()
        for (i in 0 until arr.length()) arr.opt(i)?.toString()?.let { if (it.isNotBlank()) list.add(it) }
        list
    } ?: emptyList()
    // Blank entries in the imagePaths values are skipped.
    val faceImagePaths = imagePaths.values.filter { it.isNotBlank() }.toList()

    if (materialId.isBlank() || faceIds.isEmpty() || faceImagePaths.isEmpty()) {
        Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show()
        return null
    }
    val power = getRequiredPointsForGeneration()
    // The face id and path lists are sent as JSON strings through Gson. For example, ["a","b"]
    // becomes the string ["a","b"].
    return mapOf(
        "aiType" to "aiSwapVideoFace",
        "requestType" to 2,
        "points" to power,
        "consumeType" to material.materialType,
        "platFormId" to "videofaceswap",
        "materialId" to materialId,
        "materialFaceIds" to Gson().toJson(faceIds),
        "userFacePaths" to Gson().toJson(faceImagePaths),
        "sourcePage" to getSourcePageLabel(),
        "materialType" to getMaterialTypeLabel(),
        "materialIdInt" to material.id
    )
}

/**
 * Returns the length of platformlist[0].face_id. It returns 1 when the array is missing or empty
 * or when parsing throws.
 */
fun NativeTemplateCreateActivity.getFaceCount(): Int {
    return try {
        val styleObj = JSONObject(styleJson)
        val arr = styleObj.optJSONArray("platformlist")
        val faceArr = arr?.optJSONObject(0)?.optJSONArray("face_id")
        if (faceArr != null && faceArr.length() > 0) faceArr.length() else 1
    } catch (e: Throwable) { 1 }
}

/**
 * Needs joyshow_id and material_id from platformlist[0] and a face path under key 0. Unlike
 * buildSwapVideoFaceParams, it sends one plain facePath and no requestType.
 */
suspend fun NativeTemplateCreateActivity.buildTencentSwapVideoFaceParams(): Map<String, Any?>? {
    // picId/materialId 取自 styleJson.platformlist[0]
    val styleObj = try { JSONObject(styleJson) } catch (e: Throwable) { null }
    val platformItem = styleObj?.optJSONArray("platformlist")?.optJSONObject(0)
    val picId = platformItem?.optString("joyshow_id").orEmpty()
    val materialId = platformItem?.optString("material_id").orEmpty()
    // A missing entry becomes blank, and a blank path makes the function toast and return null.
    val facePath = imagePaths[0].orEmpty()
    if (picId.isBlank() || materialId.isBlank() || facePath.isBlank()) {
        Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show()
        return null
    }
    // A suspend call, so the map is built only after the point cost is known.
    val power = getRequiredPointsForGeneration()
    return mapOf(
        "aiType" to "aiTencentSwapVideoFace",
        "points" to power,
        "consumeType" to material.materialType,
        "platFormId" to "tencent",
        "picId" to picId,
        "materialId" to materialId,
        "facePath" to facePath,
        "sourcePage" to getSourcePageLabel(),
        "materialType" to getMaterialTypeLabel(),
        "materialIdInt" to material.id
    )
}
