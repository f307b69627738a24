/*
 * Starts an AudioWaveForm run on the stored audio path, using the app temp directory and logging
 * when it initializes.
 */
package com.obsavel.libenjoyvideoeditor

import android.content.Context

import app.logging.LogHelper

import com.obsavel.libenjoyvideoeditor.manager.EnFileManager

import hl.productor.aveditor.ffmpeg.AudioWaveForm

import jobs.AudioWaveFormListener

class EnAudioWave(
    private var context: Context,
    private var audioPath: String,
    private var iAudioWaveListener: IAudioWaveListener
) {
    /**
     * The created AudioWaveForm is not stored; progress is only reached through the listener
     * callbacks.
     */
    fun build() {
        AudioWaveForm(
            audioPath,
            EnFileManager.getAppTmpPath(),
            object : AudioWaveFormListener {
                // Only logs; the passed instance is ignored.
                override fun onInited(audioWaveForm: AudioWaveForm?) {
                    LogHelper.log(
                        EnVideoEditor.logCategory,
                        "EnAudioWave",
                        "=======onInited======"
                    )
                }

                override fun onAudioWaveError(audioWaveForm: AudioWaveForm?, err_msg: String?) {
                    TODO("Not yet implemented")
                }
            }
        )
    }

}
