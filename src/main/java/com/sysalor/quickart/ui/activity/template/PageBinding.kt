/*
 * Resets a page binding and fills it for the slide at index in slideSequence, for any page but the
 * active one. It returns the hero to a still image, then styles the title and guide for
 * animation-hub materials or clears the guides and preloads guide images otherwise. It then clears
 * the prompt inputs and shows the retry state or the restored result page.
 */
package com.sysalor.quickart.ui.activity.template

import android.graphics.Typeface
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.sysalor.quickart.R
import app.binding.NativeTemplateCreateBinding

internal fun NativeTemplateCreateActivity.bindActivePage(
    pageBinding: NativeTemplateCreateBinding,
    index: Int
) {
    // The active page is skipped so its live state is not reset.
    if (index == activePageIndex) return
    // An index outside the sequence gives null from getOrNull and leaves the binding untouched.
    val materialBean = slideSequence.getOrNull(index) ?: return

    // The page returns to a still-image state: the video is stopped and hidden, the image is shown
    // and the spinner is hidden.
    pageBinding.videoTemplateHero.stop()
    pageBinding.videoTemplateHero.visibility = View.GONE
    pageBinding.ivTemplateHero.visibility = View.VISIBLE
    pageBinding.pbHeroLoading.visibility = View.GONE

    val (heroMainUrl, heroCoverUrl) = getPreviewUrls(materialBean)
    // Without a main preview URL the detail preview image is shown; otherwise the cover URL is
    // loaded.
    if (heroMainUrl.isBlank()) {
        loadImage(pageBinding.ivTemplateHero, this, materialBean.detailPreviewUrl)
    } else {
        loadCoverImage(this, pageBinding.ivTemplateHero, heroCoverUrl, materialBean.isAnimationHub())
    }

    if (materialBean.isAnimationHub()) {
        val customFont: Typeface = resources.getFont(R.font.gordita_medium)
        pageBinding.tvTemplateName.typeface = customFont
        // Falls back to materialNameZh when materialName is blank.
        pageBinding.tvTemplateName.text = materialBean.materialName.ifBlank { materialBean.materialNameZh }
        pageBinding.tvTemplateName.gravity = Gravity.CENTER_HORIZONTAL
        pageBinding.tvTemplateSubName.visibility = View.GONE
        pageBinding.tvTemplateTip.visibility = View.GONE

        (pageBinding.templateInfoLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            if (params.marginStart != dpToPx(30) || params.marginEnd != dpToPx(30)) {
                // Margins are only rewritten when they differ from 30dp, which avoids a needless
                // layoutParams reassignment.
                params.marginStart = dpToPx(30)
                params.marginEnd = dpToPx(30)
                pageBinding.templateInfoLayout.layoutParams = params
            }
        }

        updateProTag(pageBinding, materialBean.isPro)
        updateSubjectPhotoGuide(pageBinding, materialBean)
    } else {
        pageBinding.subjectGuideLayout.visibility = View.GONE
        Glide.with(this).clear(pageBinding.ivPreviewGuideFirst)
        Glide.with(this).clear(pageBinding.ivPreviewGuideSecond)

        // Warm the cache for the preview guide images
        val previewGuide = NativeTemplateHelper.resolvePreviewGuide(materialBean.previewVideoUrl)
        listOf(previewGuide.firstUrl, previewGuide.secondUrl)
            .filter { it.isNotBlank() }
            .forEach { url ->
                Glide.with(this)
                    .load(url)
                    .preload()
            }
    }

    // The adapter and the TextWatcher stored in the view tag are detached before the text is
    // reset, so clearing the prompt to empty does not trigger that watcher.
    pageBinding.promptList.adapter = null
    (pageBinding.etPrompt.getTag(R.id.tag_link_message_adapter_topic_textwatcher) as? TextWatcher)?.let { textWatcher ->
        pageBinding.etPrompt.removeTextChangedListener(textWatcher)
        pageBinding.etPrompt.setTag(R.id.tag_link_message_adapter_topic_textwatcher, null)
    }
    pageBinding.etPrompt.setText("")
    pageBinding.promptChipGroup.removeAllViews()
    pageBinding.promptTagContainer.removeAllViews()
    pageBinding.promptTagScroll.visibility = View.GONE

    if (materialBean.isAnimationHub()) {
        showRetryState(pageBinding)
    } else {
        restoreResultPage(pageBinding)
    }
}
