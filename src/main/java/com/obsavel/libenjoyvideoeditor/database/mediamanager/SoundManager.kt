/*
 * Extension functions that keep a media database's sound lists in step with its clip layout, and
 * copy sound-effect entities into the playback engine. addCameraClipAudio rebuilds the camera
 * entries of soundList by walking the clips with a running timeline offset and calling
 * addClipAudio for each clip sound. Sound effects go into voiceList through addSoundEffect and
 * addSoundEntity. Those keep the list sorted by start time and cut each effect's end at the next
 * effect or at the video's end. The EnMediaController functions then mirror an entity onto the
 * engine clip registered under its uuid, passing volume divided by 100.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.util.TimeUtil

import hl.productor.aveditor.MediaSourceInfo
import hl.productor.fxlib.MediaType

import java.util.ArrayList
import java.util.Collections

fun MediaDatabase.addCameraClipAudio() {
    // The flag is cleared here and set again only if some clip still has a videoSound.
    if (!isCameraAudio) return
    isCameraAudio = false
    val tempArray: ArrayList<SoundEntity> = ArrayList()
    // Saves the volume of the first soundList entry before filtering, so it can be put back
    // afterwards; -1 means the list was empty.
    var tempItemId = -1;
    for (tempSoundEntity in mMediaCollection.soundList) {
        if (tempItemId == -1) {
            tempItemId = tempSoundEntity.volume;
        }
        if (!tempSoundEntity.isCamera) {
            tempArray.add(tempSoundEntity)
        }
    }
    // Dropping old camera entries before re-adding them stops repeated calls from duplicating
    // them.
    mMediaCollection.soundList = tempArray

    // Running start position in ms of the current clip on the timeline.
    var currentWidth: Long = 0
    for (tempClipEntity in mMediaCollection.clipArray) {
        val videoSound = tempClipEntity.videoSound
        if (videoSound != null) {
            isCameraAudio = true
            // The camera sound spans its clip's slot, inclusive. For an untrimmed 3000 ms video
            // clip followed by a 2000 ms one, the slots are 0..2999 and 3000..4999. isCamera=true
            // makes addClipAudio mute it.
            addClipAudio(
                videoSound.soundId, videoSound.name, videoSound.path,
                videoSound.start_time, videoSound.end_time, videoSound.duration,
                true, currentWidth, currentWidth + tempClipEntity.duration - 1,
                true, false
            )
        }
        var currentDuration: Long = 0
        // Image clips advance by their duration. Clips after the first also add their transition
        // duration times 1000, so a 0.5 transition adds 500.
        if (tempClipEntity.mediaClipType === MediaType.Image) {
            currentWidth += tempClipEntity.duration
            if (tempClipEntity.index > 0) {
                val clipTrans = tempClipEntity.fxTransEntityNew
                if (clipTrans != null && (clipTrans.transId > -1 || clipTrans.effectPath != null)) {
                    val duration = (clipTrans.duration * 1000).toInt()
                    currentDuration = duration.toLong()
                    currentWidth += currentDuration
                }
            }
        } else {
            // Start and end both 0 mean an untrimmed clip, so the full duration is used; otherwise
            // the trimmed length is used.
            if (tempClipEntity.startTime == 0L && tempClipEntity.endTime == 0L) {
                currentDuration = tempClipEntity.duration
            } else {
                currentDuration = tempClipEntity.endTime - tempClipEntity.startTime
            }
            currentWidth += currentDuration
        }
    }
    // Camera entries are appended, so this lands on a kept non-camera entry if one exists. If none
    // exists, it lands on a new camera entry and replaces its muted volume.
    if (mMediaCollection.soundList.size > 0 && tempItemId >= 0) {
        mMediaCollection.soundList.get(0).volume = tempItemId;
    }
}

/**
 * Appends to soundList with no duplicate check and always returns the new entity.
 */
fun MediaDatabase.addClipAudio(
    soundId: Int, name: String?, path: String?,
    start_time: Long, end_time: Long, duration: Long,
    isLoop: Boolean, gVideoStartTime: Long, gVideoEndTime: Long,
    isCamera: Boolean, isTheme: Boolean
): SoundEntity? {
    val tempSoundEntity = SoundEntity()
    tempSoundEntity.uuid = serialUUID
    tempSoundEntity.soundId = soundId
    tempSoundEntity.name = name
    tempSoundEntity.path = path
    tempSoundEntity.local_path = path
    tempSoundEntity.start_time = start_time
    // An empty or inverted range falls back to the full duration: start 0, end 0, duration 5000
    // gives end_time 5000.
    if (end_time <= start_time) {
        tempSoundEntity.end_time = duration
    } else {
        tempSoundEntity.end_time = end_time
    }
    tempSoundEntity.gVideoEndTime = gVideoEndTime
    tempSoundEntity.gVideoStartTime = gVideoStartTime
    tempSoundEntity.duration = duration
    tempSoundEntity.isLoop = isLoop
    tempSoundEntity.isCamera = isCamera
    tempSoundEntity.isTheme = isTheme
    if (isCamera) {
        tempSoundEntity.volume = 0
    }
    mMediaCollection.soundList.add(tempSoundEntity)
    return tempSoundEntity
}

/**
 * Returns null when addSoundEntity rejects the effect; the entity has then already been removed
 * from voiceList.
 */
fun MediaDatabase.addSoundEffect(soundId: Int, materialPath: String, timestamp: Int): SoundEntity? {
    val soundEntity = SoundEntity()
    soundEntity.uuid = serialUUID
    soundEntity.soundId = soundId
    soundEntity.path = materialPath
    soundEntity.originalPath = materialPath
    val result = addSoundEntity(soundEntity, timestamp)
    if (!result) return null
    return soundEntity
}

/**
 * Times are in ms. Returns false after removing the entity if the media has zero duration or less
 * than 150 ms of room follows the timestamp.
 */
fun MediaDatabase.addSoundEntity(soundEntity: SoundEntity, timestamp: Int): Boolean {
    soundEntity.gVideoStartTime = timestamp.toLong()
    mMediaCollection.voiceList.add(soundEntity)
    // The comparator compares the start times after converting them to Int.
    Collections.sort(
        mMediaCollection.voiceList
    ) { lhs, rhs ->
        lhs.gVideoStartTime.toInt()
            .compareTo(rhs.gVideoStartTime.toInt())
    }
    // The full media length becomes both the duration and the end of the trim range.
    val duration = MediaSourceInfo.getMediaSourceDurationMs(soundEntity.path)
    soundEntity.duration = duration
    soundEntity.gVideoEndTime =
        soundEntity.gVideoStartTime + duration
    soundEntity.end_time = soundEntity.gVideoEndTime - soundEntity.gVideoStartTime
    if (soundEntity.duration == 0L) {
        mMediaCollection.voiceList.remove(soundEntity)
        return false
    }
    val position = mMediaCollection.voiceList.indexOf(soundEntity)
    val size = mMediaCollection.voiceList.size
    val totalDuration: Long = (mediaTotalTime * 1000).toLong()
    // The effect needs at least 150 ms before the next effect or the end of the video
    if (size == 1 || position == size - 1) {
        // For the last effect, total 10000 with timestamp 9900 is rejected. Timestamp 8000 with a
        // 5000 ms sound is cut to end at 10000.
        if (totalDuration - timestamp < 150) {
            mMediaCollection.voiceList.remove(soundEntity)
            return false
        }
        if (soundEntity.duration < totalDuration - soundEntity.gVideoStartTime) {
            soundEntity.gVideoEndTime =
                soundEntity.gVideoStartTime + soundEntity.duration
        } else {
            soundEntity.gVideoEndTime = totalDuration
        }
    } else {
        // Sorting guarantees the next entry starts no earlier. For example, a 4000 ms sound at
        // 1000 with the next effect at 3000 ends at 3000.
        val nextSoundEntity = mMediaCollection.voiceList[position + 1]
        if (nextSoundEntity.gVideoStartTime - timestamp < 150) {
            mMediaCollection.voiceList.remove(soundEntity)
            return false
        }
        if (soundEntity.duration < nextSoundEntity.gVideoStartTime - soundEntity.gVideoStartTime) {
            soundEntity.gVideoEndTime =
                soundEntity.gVideoStartTime + soundEntity.duration
        } else {
            soundEntity.gVideoEndTime = nextSoundEntity.gVideoStartTime
        }
    }
    return true
}

/**
 * Only the database entry is removed; the engine clip goes away through refreshCurrentSoundEffect
 * with Delete.
 */
fun MediaDatabase.deleteSoundEffect(soundEntity: SoundEntity) {
    mMediaCollection.voiceList.remove(soundEntity)
}

/**
 * Bounds are inclusive and the list is sorted, so at a shared boundary the earlier effect is
 * returned.
 */
fun MediaDatabase.getSoundEffectByTime(timestamp: Int): SoundEntity? {
    for (soundEntity in voiceList) {
        if (timestamp >= soundEntity.gVideoStartTime && timestamp <= soundEntity.gVideoEndTime) {
            return soundEntity
        }
    }
    return null
}

/**
 * Updates volume_tmp together with volume. Entities with no registered engine clip are skipped.
 */
fun EnMediaController.refreshAllSoundVolume(mMediaDB: MediaDatabase,volume: Int) {
    for (tempSound in mMediaDB.voiceList) {
        tempSound.volume = volume
        tempSound.volume_tmp = volume
        val aimaClip = enEffectManager.getSoundEffectById(tempSound.uuid)
        if (aimaClip != null) {
            aimaClip.setVolume(tempSound.volume / 100.0f)
        }
    }
}

/**
 * Add creates a new clip on soundAudioTrack. Other non-Delete types update the clip already
 * registered under the uuid. If none is found, nothing is applied, but the listener is still told.
 */
fun EnMediaController.refreshCurrentSoundEffect(
    mMediaDB: MediaDatabase,
    soundEntity: SoundEntity,
    effectOperateType: EffectOperateType,
) {
    fxMediaDatabase = mMediaDB
    var aimaClip = enEffectManager.getSoundEffectById(soundEntity.uuid)
    // On delete the engine clip is removed and released, and the block below is skipped so the
    // deleted entity is not added back under its uuid.
    if (effectOperateType == EffectOperateType.Delete) {
        enEffectManager.removeSoundEffect(soundEntity.uuid)
        aimaClip?.removeFromParent()
        aimaClip = null
        timelineContext.flushAudioDevice()
    } else if (effectOperateType == EffectOperateType.Add) {
        aimaClip = soundAudioTrack.addClip(soundEntity.path)
    }
    if (aimaClip != null) {
        aimaClip.setFilePath(soundEntity.path)
        // Clamping keeps the track range valid: the end is at least 150 ms after the start, the
        // same gap addSoundEntity requires. Times go to the engine in microseconds.
        if (soundEntity.gVideoStartTime < 0) soundEntity.gVideoStartTime = 0
        if (soundEntity.gVideoEndTime <= soundEntity.gVideoStartTime)
            soundEntity.gVideoEndTime = soundEntity.gVideoStartTime + 150
        aimaClip.setTrackIn(TimeUtil.getMsToUs(soundEntity.gVideoStartTime))
        aimaClip.setTrackOut(TimeUtil.getMsToUs(soundEntity.gVideoEndTime))
        if (soundEntity.start_time < 0) soundEntity.start_time = 0
        aimaClip.setTrimIn(TimeUtil.getMsToUs(soundEntity.start_time))
        aimaClip.setTrimOut(TimeUtil.getMsToUs(soundEntity.end_time))
        aimaClip.setLoop(soundEntity.isLoop)
        aimaClip.setVolume(soundEntity.volume / 100.0f)
        // Registers the clip under the uuid so later volume updates and deletes can find it.
        enEffectManager.addSoundEffect(soundEntity.uuid, aimaClip)
    }
    iMediaListener?.onEffectRefreshComplete(effectOperateType)
}

/**
 * Changes only the engine clip's volume, from the entity's current value; nothing is written to
 * the database.
 */
fun EnMediaController.refreshSoundVolume(soundEntity: SoundEntity) {
    val aimaClip = enEffectManager.getSoundEffectById(soundEntity.uuid)
    if (aimaClip != null) {
        aimaClip.setVolume(soundEntity.volume / 100.0f)
    }
}

/**
 * Keeps former camera sounds as ordinary entries and detaches sounds from clips. Clearing
 * isCameraAudio makes addCameraClipAudio return early until the flag is set again.
 */
fun MediaDatabase.upCameraClipAudio() {
    if (!isCameraAudio) return
    for (tempSoundEntity in mMediaCollection.soundList) if (tempSoundEntity.isCamera) tempSoundEntity.isCamera =
        false
    for (tempClipEntity in mMediaCollection.clipArray) if (tempClipEntity.videoSound != null) tempClipEntity.videoSound =
        null
    isCameraAudio = false
}
