package com.obsavel.libenjoyvideoeditor

import android.graphics.SurfaceTexture

/** Told when the camera clip is on the timeline, with the texture the camera preview draws into. */
fun interface ICameraListener {
    fun onCameraComplete(surfaceTexture: SurfaceTexture)
}
