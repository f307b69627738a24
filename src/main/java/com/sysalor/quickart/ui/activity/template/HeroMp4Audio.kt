/*
 * Builds a hero-video audio callback that does nothing once slideToken has moved past the captured
 * token or the activity is closing.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.utils.SpUtil
import com.sysalor.quickart.view.exo.SimpleExoPlayerView

internal fun NativeTemplateCreateActivity.heroMp4Audio(
    token: Int,
    playerView: SimpleExoPlayerView
): (Boolean) -> Unit = { hasAudio ->
    if (token == slideToken && !isFinishing && !isDestroyed) {
        heroMp4HasAudio = hasAudio
        val soundEnabled = SpUtil.getBoolean("template_sound_enabled", true)
        // Full volume needs both audio in the video and the sound setting, which defaults to on;
        // otherwise the player is muted at 0.
        playerView.playbackVolume = if (hasAudio && soundEnabled) 1f else 0f
        material.id
        updateTemplateSoundButton()
    }
}
