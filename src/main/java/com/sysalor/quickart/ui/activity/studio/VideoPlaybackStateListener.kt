/*
 * Receives whether a video has audio, stores it on the holder and then refreshes that holder's
 * controls.
 */
package com.sysalor.quickart.ui.activity.studio

internal class VideoPlaybackStateListener(
    private val holder: VideoMediaHolder,
    private val adapter: NativeStudioPreviewMediaAdapter,
) : (Boolean) -> Unit {
    override fun invoke(hasAudio: Boolean) {
        // This is set before updateControls runs, so any read of holder.hasAudio during the
        // refresh sees the new value.
        holder.hasAudio = hasAudio
        adapter.updateControls(holder)
    }
}
