/*
 * Builds a callback for when the hero video starts: for the current slide only, it marks started
 * and hides the cover image and spinner.
 */
package com.sysalor.quickart.ui.activity.template

import android.view.View
import android.widget.ProgressBar
import kotlin.jvm.internal.Ref

internal fun NativeTemplateCreateActivity.heroMp4Started(
    token: Int,
    started: Ref.BooleanRef,
    heroLoading: ProgressBar
): () -> Unit = {
    if (token == slideToken && !isFinishing && !isDestroyed) {
        started.element = true
        material.id
        binding.ivTemplateHero.visibility = View.INVISIBLE
        heroLoading.visibility = View.GONE
    }
}
