/*
 * Listens for audio waveform initialization; a successful init only writes a marker line to the
 * log under EnVideoEditor's log category.
 */
package com.obsavel.libenjoyvideoeditor

import app.logging.LogHelper
import hl.productor.aveditor.ffmpeg.AudioWaveForm
import jobs.AudioWaveFormInitListener

class EnAudioWaveBuildListener: AudioWaveFormInitListener {
    override fun onAudioWaveError(form: AudioWaveForm?, msg: String?) {
        TODO("Not yet implemented")
    }

    override fun onInited(wire: AudioWaveForm?) {
        LogHelper.log(EnVideoEditor.getLogCategory(), "EnAudioWave", "=======onInited======")
    }
}
