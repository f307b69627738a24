package com.obsavel.libenjoyvideoeditor

import android.os.Looper
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Media files made by Debian's ffmpeg for the engine's tests, and a main-looper wait. */
object TestMedia {
    val dir: File = java.nio.file.Files.createTempDirectory("engine-media").toFile()

    /** A clip of [seconds] s (w x h, 25 fps, a 440 Hz tone unless [audio] is false), made once. */
    fun clip(name: String, seconds: Int, w: Int = 320, h: Int = 240, audio: Boolean = true, extra: List<String> = emptyList()): File {
        val out = File(dir, name)
        if (out.length() > 0) return out
        val cmd = mutableListOf("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=${w}x$h:rate=25:duration=$seconds")
        if (audio) cmd += listOf("-f", "lavfi", "-i", "sine=frequency=440:duration=$seconds", "-shortest", "-c:a", "aac")
        cmd += listOf("-c:v", "libx264", "-pix_fmt", "yuv420p") + extra + out.path
        assertEquals(0, ProcessBuilder(cmd).inheritIO().start().waitFor())
        return out
    }

    /** A tone of [seconds] s (m4a). */
    fun tone(name: String, seconds: Int): File {
        val out = File(dir, name)
        if (out.length() > 0) return out
        val cmd = listOf("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=220:duration=$seconds", "-c:a", "aac", out.path)
        assertEquals(0, ProcessBuilder(cmd).inheritIO().start().waitFor())
        return out
    }

    /**
     * What a device's MediaMetadataRetriever reads from [file] (size, duration, rotation, by
     * ffprobe), given to Robolectric's retriever, which reads no media itself.
     */
    fun describe(file: File) {
        val out = ProcessBuilder(
            "ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
            "stream=width,height:stream_side_data=rotation:format=duration", "-of", "default=nw=1", file.path,
        ).start().inputStream.bufferedReader().readText()
        val values = out.lines().filter { '=' in it }.associate { it.substringBefore('=') to it.substringAfter('=') }
        val rotation = ((360 - (values["rotation"]?.toDoubleOrNull()?.toInt() ?: 0)) % 360).toString()
        val duration = ((values["duration"]?.toDoubleOrNull() ?: 0.0) * 1000).toLong().toString()
        for ((key, value) in listOf(
            android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to values["width"],
            android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to values["height"],
            android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION to rotation,
            android.media.MediaMetadataRetriever.METADATA_KEY_DURATION to duration,
        )) org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(file.path, key, value)
    }

    /** The kinds of [file]'s streams by ffprobe ("video", "audio"), none for a file that is no media. */
    fun streams(file: File): List<String> =
        ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", file.path)
            .start().inputStream.bufferedReader().readText().lines().filter { it.isNotBlank() }

    /** Runs the main looper until [done] or 60 s. */
    fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
