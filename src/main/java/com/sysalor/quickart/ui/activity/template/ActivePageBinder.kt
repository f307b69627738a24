/*
 * Resets a page bound at any position other than the active one: the video is stopped and hidden,
 * the hero image shows the bean's icon, and all prompt input state is cleared.
 */
package com.sysalor.quickart.ui.activity.template

import android.text.TextWatcher
import android.view.View
import com.bumptech.glide.Glide
import com.sysalor.quickart.R
import app.binding.NativeTemplateCreateBinding

internal class ActivePageBinder(private val activity: NativeTemplateCreateActivity) :
    (NativeTemplateCreateBinding, Int) -> Unit {
    override fun invoke(pageBinding: NativeTemplateCreateBinding, position: Int) {
        // Skipping the active page leaves its playing video and typed prompt untouched.
        if (position == activity.activePageIndex) return

        val bean = activity.slideSequence.getOrNull(position) ?: return
        pageBinding.videoTemplateHero.stop()
        pageBinding.videoTemplateHero.visibility = View.GONE
        val ivHero = pageBinding.ivTemplateHero
        ivHero.visibility = View.VISIBLE

        // The dynamic name URL is tried first and the material icon URL second; if both are blank,
        // no new image is loaded into the view.
        var iconUrl = bean.getFirstUrl(bean.dynamicNameUrlList)
        if (iconUrl.isBlank()) iconUrl = bean.getFirstUrl(bean.materialIconUrl)
        if (!iconUrl.isBlank()) {
            Glide.with(ivHero).load(iconUrl).dontTransform().into(ivHero)
        }

        pageBinding.promptList.adapter = null
        val promptInput = pageBinding.promptInput
        // The stored watcher is removed before the text is cleared, so clearing the text does not
        // trigger it.
        val oldWatcher = promptInput.getTag(R.id.tagPromptWatcher) as? TextWatcher
        if (oldWatcher != null) {
            promptInput.removeTextChangedListener(oldWatcher)
            promptInput.setTag(R.id.tagPromptWatcher, null)
        }
        promptInput.setText("")
        pageBinding.promptChipGroup.removeAllViews()
        pageBinding.promptTagContainer.removeAllViews()
        pageBinding.promptTagScroll.visibility = View.GONE
    }
}
