package com.sysalor.quickart.testing

import java.io.File

/** The first frame of [media] (a video or a picture) averaged to one pixel by ffmpeg: red, green, blue. */
fun averageColour(media: File): List<Int> =
    ProcessBuilder("ffmpeg", "-v", "error", "-i", media.path, "-frames:v", "1", "-vf", "scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-")
        .start().inputStream.readBytes().map { it.toInt() and 0xff }
