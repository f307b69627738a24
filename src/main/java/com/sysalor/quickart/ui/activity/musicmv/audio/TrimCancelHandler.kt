/*
 * A cancellation callback that stops the given FFmpeg runner and ignores any exception from stop.
 */
package com.sysalor.quickart.ui.activity.musicmv.audio

import hl.productor.aveditor.ffmpeg.AmFFmpegCmdRunner

private class TrimCancelHandler(
    private val runner: AmFFmpegCmdRunner,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        runCatching { runner.stop() }
    }
}
