package com.obsavel.libenjoyvideoeditor.database.entity

import java.io.Serializable

/**
 * A sound of the project (music, sound effect, recorded voice, a clip's audio): its file, the
 * part of the file used (start_time..end_time, ms), where it sits on the video timeline
 * (gVideoStartTime..gVideoEndTime, ms), volume 0..100 and looping.
 */
class SoundEntity : Serializable {
    @JvmField var uuid: Int = 0
    @JvmField var soundId: Int = 0
    @JvmField var name: String? = null
    @JvmField var path: String? = null
    @JvmField var local_path: String? = null
    /** The file the sound was made from (before a voice change); "" when none. */
    @JvmField var originalPath: String = ""
    @JvmField var start_time: Long = 0L
    @JvmField var end_time: Long = 0L
    @JvmField var duration: Long = 0L
    @JvmField var gVideoStartTime: Long = 0L
    @JvmField var gVideoEndTime: Long = 0L
    @JvmField var isLoop: Boolean = false
    /** A recorded voice-over (added by addVoice) rather than music or a sound effect. */
    @JvmField var isVoice: Boolean = false
    @JvmField var volume: Int = 100
    @JvmField var volume_tmp: Int = 100
    /** Pitch change as a frequency ratio (1 = unchanged). */
    @JvmField var frequency: Float = 1f
    @JvmField var isCamera: Boolean = false
    @JvmField var isTheme: Boolean = false
    @JvmField var isFromVideo: Boolean = false
    @JvmField var deletable: Boolean = true
    /** Beat points of the music, as the material gives them. */
    @JvmField var musicTimeStamp: String? = null
    // an online (HIFIVE) song picked in the did music picker: type 5 and its track id
    @JvmField var music_type: Int = 0
    @JvmField var itemId: String? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
