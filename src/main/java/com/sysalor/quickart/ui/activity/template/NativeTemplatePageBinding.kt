/*
 * Page-level helpers for the template create screen, all working on the activity's shared state.
 * runWhenReady queues work until the binding and prompt input exist. saveMaterialDraft snapshots
 * the current slide's images and prompt. hasUserInput drives updateSwipeEnabled, so paging stays
 * locked while the user has entered anything. The remaining helpers handle the boundary toast, the
 * slide guide and pausing off-screen template videos.
 */
package com.sysalor.quickart.ui.activity.template

import android.graphics.drawable.Drawable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.TypedTextWatcher
import com.sysalor.quickart.ui.dialog.GenerateGuideDialog
import com.sysalor.quickart.ui.dialog.NativeGenerateGuideDialog
import com.sysalor.quickart.utils.AppHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.AiLogger
import app.analytics.EventTracker

/**
 * Either runs the action now or appends it to pendingActivityResults, so callers cannot assume it
 * ran by the time this returns.
 */
internal fun NativeTemplateCreateActivity.runWhenReady(action: () -> Unit) {
    if (isBindingInitialized && isPromptInputInitialized) {
        action.invoke()
    } else {
        pendingActivityResults.add(action)
    }
}

internal fun NativeTemplateCreateActivity.hideSlideGuide() {
    val layer = topBinding.slideGuide.slideGuideLayer
    if (layer.visibility != View.VISIBLE) return
    (topBinding.slideGuide.lottieSlideGuide as LottieAnimationView).let {
        it.removeAllAnimatorListeners()
        it.cancelAnimation()
    }
    layer.visibility = View.GONE
}

internal fun NativeTemplateCreateActivity.saveMaterialDraft() {
    val idx = slideIndex
    // With no non-blank image path and no trimmed prompt, any stored draft for this slide is
    // dropped instead of saved.
    val hasImages = imagePaths.values.any { it.isNotBlank() }
    // When prompt tags are unsupported, the prompt counts as empty for this check but is still
    // stored below.
    val promptText = if (supportsPromptTags()) promptInput.text?.toString()?.trim().orEmpty() else ""
    val hasPrompt = promptText.isNotEmpty()
    if (!hasImages && !hasPrompt) {
        materialDrafts.remove(idx)
        return
    }
    // Each map is copied so later edits on the page do not change the saved draft. The prompt is
    // stored untrimmed.
    materialDrafts[idx] = MaterialDraft(
        imagePaths        = LinkedHashMap(imagePaths),
        slotOriginalPaths = HashMap(slotOriginalPaths),
        frameSourcePath1  = frameSourcePath1,
        frameSourcePath2  = frameSourcePath2,
        prompt            = promptInput.text?.toString() ?: "",
        selectedRatio     = selectedRatio,
        isFusionSingleMode = isFusionSingleMode,
        isElementTagMode   = isElementTagMode,
        uploadPathMap = HashMap(imageUploadPathMap),
        uploadedUrlCache = HashMap(uploadedImageUrlCache)
    )
}

internal fun NativeTemplateCreateActivity.hasUserInput(): Boolean {
    // 中文注释：配置加载中不视为有用户输入
    if (isConfigLoading) return false
    if (imagePaths.values.any { it.isNotBlank() }) return true
    val promptText = if (supportsPromptTags()) {
        promptInput.text?.toString()?.trim().orEmpty()
    } else ""
    // A prompt that only matches the theme text counts as no input. For example, prompt " Sunset"
    // against theme "Sunset " trims to "Sunset" on both sides, so this returns false.
    return promptText.isNotEmpty() && promptText != themeDescription.trim()
}

internal fun NativeTemplateCreateActivity.showBoundaryToast(toBottom: Boolean) {
    val msgRes = if (toBottom) R.string.slide_boundary_bottom else R.string.slide_boundary_top
    // Cancelling the previous toast and its timer means repeated boundary hits show a single
    // toast.
    boundaryToast?.cancel()
    boundaryToastJob?.cancel()
    val toast = Toast.makeText(this, msgRes, Toast.LENGTH_SHORT)
    boundaryToast = toast
    toast.show()
    // The toast is cut off after 1000 ms, shorter than LENGTH_SHORT. Running in lifecycleScope
    // drops the timer when the activity is destroyed.
    boundaryToastJob = lifecycleScope.launch {
        // 1000ms 后主动取消 Toast
        delay(1000)
        toast.cancel()
    }
    AiLogger.logEvent(
        "material_slide_boundary",
        hashMapOf(
            "action" to if (toBottom) "到底" else "到顶"
        )
    )
}

internal fun NativeTemplateCreateActivity.pauseInactiveVideos() {
    // Only the ViewPager's internal RecyclerView children are visited, so only attached pages are
    // stopped.
    val recycler = viewPager.getChildAt(0) as? RecyclerView ?: return
    for (i in 0 until recycler.childCount) {
        val holder = recycler.getChildViewHolder(recycler.getChildAt(i)) as? ItemViewHolder ?: continue
        if (holder.bindingAdapterPosition != activePageIndex) {
            holder.binding.videoTemplateHero.stop()
        }
    }
}

internal fun NativeTemplateCreateActivity.updateSwipeEnabled() {
    if (!isViewPagerInitialized) return
    // Any of these conditions locks paging, so this must be called again whenever input, keyboard
    // or confirm state changes.
    val canSwipe = !hasUserInput() && !imeVisible && !isSlideConfirmShowing
    viewPager.isUserInputEnabled = canSwipe
}
