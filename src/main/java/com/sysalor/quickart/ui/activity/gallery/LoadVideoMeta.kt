/*
 * Reads a video's duration, size and frame rate into a VideoMeta, or returns null if the path is
 * blank, rejected or unreadable.
 */
package com.sysalor.quickart.ui.activity.gallery

import android.media.MediaMetadataRetriever

internal suspend fun loadVideoMeta(path: String): VideoMeta? {
    if (path.isBlank() || !androidx.fragment.app.u_2.C(path)) return null
    val mmr = MediaMetadataRetriever()
    return try {
        mmr.setDataSource(path)
        // A missing or non-numeric field becomes zero rather than failing the whole read.
        VideoMeta(
            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
                ?: 0L,
            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull()
                ?: 0,
            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull()
                ?: 0,
            MediaProjections.getVideoFrameRate(path),
        )
    } catch (_: Exception) {
        null
    } finally {
        // Runs on both outcomes, and runCatching stops a failing release from masking the result.
        runCatching { mmr.release() }
    }
}
