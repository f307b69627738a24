package com.sysalor.quickart.ui.activity.musicmv.audio

import progress.ExtendImageMultipartImpl

import android.app.Application
import android.content.Context
import android.net.Uri

import java.io.File

import kotlinx.coroutines.E_2
import kotlinx.coroutines.M_2

object MvLocalAudioImporter {

    /**
     * Runs importInBackground inside E_2.F(M_2.b) and returns its ImportResult, reporting progress
     * through onProgress.
     */
    suspend fun importAudio(
        app: Application,
        sourceUri: Uri,
        onProgress: ExtendImageMultipartImpl
    ): ImportResult = E_2.F(M_2.b) {
        importInBackground(app, sourceUri, onProgress)
    }

    /**
     * Creates filesDir/music_mv/audio if absent on every call and returns it.
     */
    internal fun getAudioDir(context: Context): File =
        File(File(context.filesDir, "music_mv"), "audio").apply { mkdirs() }
}
