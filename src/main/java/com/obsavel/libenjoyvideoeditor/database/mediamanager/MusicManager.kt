/*
 * Keeps the project's background-music list and carries its timing and volume into the playback
 * engine. The MediaDatabase extensions edit SoundEntity objects: they insert a sound in start-time
 * order and cut its end at the next sound or at the video end, or they replace the list with one
 * looping sound. The EnMediaController extensions copy those values to engine effects, looked up
 * in enEffectManager by the sound's uuid, and to the clips of the video track. addMusic and
 * addMusicEntity only edit the model, and refreshCurrentMusic is what applies a sound's times to
 * its effect.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.database.MediaClip
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.tool.VideoEditData
import com.obsavel.libenjoyvideoeditor.util.TimeUtil

import java.util.Collections

fun MediaDatabase.addMusicEntity(soundEntity: SoundEntity, gStartTime: Int): Boolean {
    soundEntity.gVideoStartTime = gStartTime.toLong()
    mMediaCollection.soundList.add(soundEntity)
    // Sorting by start time puts the new sound in place, so the sound at index + 1 is the one it
    // must not overlap.
    Collections.sort(mMediaCollection.soundList) { o1, o2 ->
        compareValues(
            o1.gVideoStartTime.toInt(),
            o2.gVideoStartTime.toInt()
        )
    }
    val index = mMediaCollection.soundList.indexOf(soundEntity)
    val count = mMediaCollection.soundList.size
    // mediaTotalTime is multiplied by 1000 so it can be compared with gStartTime and the sound's
    // own times.
    val videoTotalDuration = (mediaTotalTime * 1000).toLong()
    // The sound is last in the list, so only the video end limits it.
    if (count == 1 || index == count - 1) {
        val diffDuration = videoTotalDuration - gStartTime
        // A slot shorter than 150 is rejected and the sound is taken out again; for example, with
        // a 10000 total and gStartTime 9900 the gap is 100, so the call returns false.
        if (diffDuration < 150) {
            mMediaCollection.soundList.remove(soundEntity)
            return false
        }
        val trimDuration = soundEntity.end_time - soundEntity.start_time
        // The end is the start plus the trimmed length, capped at the video end; for example,
        // start 4000 and trim 2000–5000 give 3000, which fits in 6000, so the end is 7000.
        if (trimDuration < videoTotalDuration - soundEntity.gVideoStartTime) {
            soundEntity.gVideoEndTime = soundEntity.gVideoStartTime + trimDuration
        } else {
            soundEntity.gVideoEndTime = videoTotalDuration
        }
    } else {
        // The following sound caps this one; if it starts at 5000, the sound from 4000 with 3000
        // of trim ends at 5000.
        val tempSound = mMediaCollection.soundList[index + 1]
        val diffDuration = tempSound.gVideoStartTime - gStartTime
        if (diffDuration < 150) {
            mMediaCollection.soundList.remove(soundEntity)
            return false
        }
        val trimDuration = soundEntity.end_time - soundEntity.start_time
        if (trimDuration < tempSound.gVideoStartTime - soundEntity.gVideoStartTime) {
            soundEntity.gVideoEndTime = soundEntity.gVideoStartTime + trimDuration
        } else {
            soundEntity.gVideoEndTime = tempSound.gVideoStartTime
        }
    }

    return true
}

/**
 * Replaces every sound with this one, which spans from 0 to totalDuration.
 */
fun MediaDatabase.addMusicEntity(soundEntity: SoundEntity) {
    soundEntity.gVideoStartTime = 0
    soundEntity.gVideoEndTime = totalDuration.toLong()
    mMediaCollection.soundList.clear()
    mMediaCollection.soundList.add(soundEntity)
}
/**
 * 添加配乐
 */
fun MediaDatabase.addMusic(soundEntity: SoundEntity, startTime: Int): SoundEntity? {
    soundEntity.uuid = serialUUID
    // An end_time of zero or less means the sound is used up to its full duration.
    if (soundEntity.end_time <= 0) {
        soundEntity.end_time = soundEntity.duration
    }
    // A null result means the sound was not kept because its slot was shorter than 150.
    if (!addMusicEntity(soundEntity, startTime)) {
        return null
    }
    return soundEntity
}

/**
 * 统一设置配乐(全局)
 */
fun MediaDatabase.addMusicToAllClip(soundEntity: SoundEntity): SoundEntity {
    soundEntity.uuid = serialUUID
    // upCameraClipAudio runs only when existing music is being replaced.
    if (soundList.size > 0) {
        soundList.clear()
        this.upCameraClipAudio()
    }
    soundEntity.isLoop = true
    if (soundEntity.start_time < 0) {
        soundEntity.start_time = 0
    }
    if (soundEntity.end_time <= 0) {
        soundEntity.end_time = soundEntity.duration
    }
    addMusicEntity(soundEntity)
    // The trimmed length is stored; for example, start 1000 and end 31000 give 30000.
    musicTotalDuration = (soundEntity.end_time - soundEntity.start_time).toInt()
    return soundEntity
}

/**
 * 删除所有配乐
 */
fun MediaDatabase.deleteAllMusic(mediaController: EnMediaController) {
    mMediaCollection.soundList.clear()
    // Clears the engine's music clips as well as the model list, whereas deleteMusic touches only
    // the list.
    mediaController.musicAudioTrack?.removeAllClips()
}

/**
 * 删除某个配乐
 */
fun MediaDatabase.deleteMusic(soundEntity: SoundEntity) {
    mMediaCollection.soundList.remove(soundEntity)
}

/**
 * 获取某个时间时配乐
 */
fun MediaDatabase.getMusicByTime(time: Int): SoundEntity? {
    try {
        for (e in soundList) {
            // Both ends are inclusive, so at a shared boundary the sound that comes earlier in the
            // list is returned.
            if (time >= e.gVideoStartTime && time <= e.gVideoEndTime) {
                return e
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return null
}

/**
 * 刷新所有配乐音量
 */
fun EnMediaController.refreshAllMusicVolume(
    mMediaDB: MediaDatabase,
    volume: Int
) {
    mMediaDB.let {
        it.soundList.forEach { sound ->
            sound.volume = volume
            sound.volume_tmp = volume
            val me = enEffectManager.getMusicEffectById(sound.uuid)
            // The volume is a percentage scaled to 0–1 (for example, 80 becomes 0.8); sounds with
            // no registered effect only change in the model.
            me?.setVolume(sound.volume / 100f)
        }
    }
}


/**
 * 刷新所有视频轨道的音量
 */
fun EnMediaController.refreshAllVideoVolume(volume: Int) {
    fxMediaDatabase?.let {
        it.videoVolume = volume
        // The project volume is the track volume, as in initClipEffect; clips keep their own.
        aimaVideoTrack?.setVolume(if (it.isVideosMute) 0.0 else (volume / 100f).toDouble())
        // 操作视频轨道
        val list = aimaVideoTrack?.getClips()
        var aimaIndex = 0
        // Track clips are matched to database clips by position, and only VIDEO_TYPE clips get a
        // volume, taken from their own videoVolume rather than from the volume argument.
        list?.forEach { aimaVideoClip ->
            val clip = it.getClip(aimaIndex)
            clip?.let { mediaClip ->
                if (mediaClip.mediaType == VideoEditData.VIDEO_TYPE) {
                    aimaVideoClip.setVolume(mediaClip.videoVolume / 100f)
                }
            }
            aimaIndex++
        }
    }
}





/**
 * 刷新当前配乐
 */
fun EnMediaController.refreshCurrentMusic(
    mMediaDB: MediaDatabase,
    soundEntity: SoundEntity,
    effectOperateType: EffectOperateType
) {
    fxMediaDatabase = mMediaDB

    var musicEffect = enEffectManager.getMusicEffectById(soundEntity.uuid)
    // On Delete, musicEffect is cleared after removal, so the block below does not add it back.
    if (effectOperateType === EffectOperateType.Delete) {
        enEffectManager.removeMusicEffect(soundEntity.uuid)
        musicEffect?.removeFromParent()
        musicEffect = null

        timelineContext.flushAudioDevice()
    } else if (effectOperateType === EffectOperateType.Add) {
        // For types other than Add and Delete, the existing effect found by uuid is updated in
        // place.
        musicEffect = musicAudioTrack.addClip(soundEntity.path)
    }
    musicEffect?.also { it ->
        if (soundEntity.gVideoStartTime < 0) {
            soundEntity.gVideoStartTime = 0
        }
        // The end is kept at least 150 past the start; for example, start −20 and end 0 become 0
        // and 150.
        if (soundEntity.gVideoEndTime <= soundEntity.gVideoStartTime) {
            soundEntity.gVideoEndTime = soundEntity.gVideoStartTime + 150
        }
        // Timeline placement uses the g* times and the source trim uses start_time and end_time,
        // each passed through TimeUtil.getMsToUs.
        it.setTrackIn(TimeUtil.getMsToUs(soundEntity.gVideoStartTime))
        it.setTrackOut(TimeUtil.getMsToUs(soundEntity.gVideoEndTime))
        if (soundEntity.start_time < 0) {
            soundEntity.start_time = 0
        }
        it.setTrimIn(TimeUtil.getMsToUs(soundEntity.start_time))
        it.setTrimOut(TimeUtil.getMsToUs(soundEntity.end_time))
        it.setLoop(soundEntity.isLoop)
        it.setVolume(soundEntity.volume / 100f)


        // Each Add or update registers the effect under the sound's uuid again, so later lookups
        // and volume refreshes find it.
        enEffectManager.addMusicEffect(soundEntity.uuid, it)
    }
    // The listener is told about every operation type, Delete included.
    iMediaListener?.onEffectRefreshComplete(effectOperateType)
}

fun EnMediaController.refreshMusicVolume(soundEntity: SoundEntity) {
    val musicEffect = enEffectManager.getMusicEffectById(soundEntity.uuid)
    // Only the volume changes; if no effect is registered for the uuid, nothing happens.
    musicEffect?.setVolume(soundEntity.volume / 100f)
}

/**
 * 视频声音的刷新
 */
fun EnMediaController.refreshVideoVolume(
    mediaClip: MediaClip,
    volume: Int
) {
    if (this@refreshVideoVolume.fxMediaDatabase == null) {
        return
    }
    mediaClip.videoVolume = volume
    val list = aimaVideoTrack?.getClips()
    // The model volume is always stored, but the track clip at mediaClip.index is set only when
    // that index lies inside the track's clip list.
    if (list != null && mediaClip.index >= 0 && list.size > mediaClip.index) {
        list[mediaClip.index].setVolume(mediaClip.videoVolume / 100f)
    }
}

fun EnMediaController.setMusicFade(isFade: Boolean) {
    fxMediaDatabase?.isMusicFade = isFade
    if (isFade) {
        // With fading on, fade-in and fade-out are each 2000 before conversion; with it off, both
        // are 0.
        musicAudioTrack?.setFadeDuration(
            TimeUtil.getMsToUs(2000),
            TimeUtil.getMsToUs(2000)
        )
    } else {
        musicAudioTrack?.setFadeDuration(0, 0)
    }
}

fun MediaDatabase.updateMusicTime(soundEntity: SoundEntity, start: Long, end: Long): Boolean {
    //判断两个数值是否都改变，如果都改变就一起更新，如果不改变，只改变changed的那个属性
    if (end != soundEntity.gVideoEndTime && start != soundEntity.gVideoStartTime) {
        soundEntity.gVideoEndTime = end
        soundEntity.gVideoStartTime = start
        return true
    } else if (end != soundEntity.gVideoEndTime) {
        soundEntity.gVideoEndTime = end
        return true
    } else if (start != soundEntity.gVideoStartTime) {
        soundEntity.gVideoStartTime = start
        return true
    }
    // false means neither time differed, and nothing was changed.
    return false
}
