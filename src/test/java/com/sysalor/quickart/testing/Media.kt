package com.sysalor.quickart.testing

import java.io.File

/** The first frame of [media] (a video or a picture) averaged to one pixel by ffmpeg: red, green, blue. */
fun averageColour(media: File): List<Int> =
    ProcessBuilder("ffmpeg", "-v", "error", "-i", media.path, "-frames:v", "1", "-vf", "scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-")
        .start().inputStream.readBytes().map { it.toInt() and 0xff }

/** The length of [media] in seconds (its container's duration, by ffprobe). */
fun mediaDuration(media: File): Double =
    ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", media.path)
        .start().inputStream.bufferedReader().readText().trim().toDouble()

/** [file] made by ffmpeg: a [seconds] s video of one [colour], 320x240. */
fun colourVideo(file: File, colour: String, seconds: Int): File = file.also {
    ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=$colour:s=320x240:d=$seconds", "-pix_fmt", "yuv420p", it.path).start().waitFor()
}
