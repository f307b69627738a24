/*
 * Keeps the project's voice recordings in the media collection's voice list, sorted by start time,
 * each cut so it ends before the next recording and before the video's end. It also finds the
 * recording playing at a given time and deletes entries along with their files. The
 * EnMediaController extensions copy an entity's timing, trim, volume and pitch onto an editor
 * clip, which the effect manager stores under the entity's uuid.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.TimeUtil

import app.timeline2.EditorClip

import editor.ToneParams

import java.util.Collections
import java.util.Comparator

import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min

/**
 * Returns null when the recording would leave less than 150 before the video end or the next
 * voice; the entity has then already been removed again.
 */
fun MediaDatabase.addVoice(voiceDuration: Int): SoundEntity? {
    val soundEntity = SoundEntity().apply {
        uuid = serialUUID
        name = ""
        path = ""
        isVoice = true
        isLoop = false
        deletable = true
    }
    val addResult = addVoiceEntity(soundEntity, voiceDuration)
    return if (addResult) soundEntity else null
}

fun MediaDatabase.addVoiceEntity(soundEntity: SoundEntity, voiceDuration: Int): Boolean {
    //录音的位置
    soundEntity.gVideoStartTime = voiceDuration.toLong()
    mMediaCollection.voiceList.add(soundEntity)
    // 排序让startTime排序
    Collections.sort(mMediaCollection.voiceList, Comparator<SoundEntity> { o1, o2 ->
        o1.gVideoStartTime.toInt().compareTo(o2.gVideoStartTime.toInt())
    })
    val addTrackInsex = mMediaCollection.voiceList.indexOf(soundEntity)

    val trackNum: Int = mMediaCollection.voiceList.size

    // mediaTotalTime is scaled by 1000 to match voiceDuration; for example, 10 gives 10000, so a
    // voice at 9900 leaves 100 and is rejected.
    val totalDuration = (mediaTotalTime * 1000).toLong()
    if (trackNum == 1 || addTrackInsex == trackNum - 1) {
        //唯一或最后一个声音
        val remain = totalDuration - voiceDuration //插入声音到视频结尾处剩余的时间
        if (remain < 150) { //若小于150,不添加
            deleteVoice(soundEntity)
            return false
        }
        // The end is start plus clip length, cut at the video end; a 3000 clip at 8000 in a 10000
        // video ends at 10000.
        val duration = soundEntity.end_time - soundEntity.start_time
        //如果所选的时长大于素材的长度，应该是素材长度就是所选的时长
        if (duration < remain) {
            soundEntity.gVideoEndTime = soundEntity.gVideoStartTime + duration
        } else {
            soundEntity.gVideoEndTime = totalDuration
        }
    } else {
        // A later voice exists, so the new one must end no later than where that one starts; a
        // 3000 clip at 4000 before a voice at 5000 ends at 5000.
        val next: SoundEntity = mMediaCollection.voiceList[addTrackInsex + 1]
        val nextStartTime: Long = next.gVideoStartTime             //添加的位置的下一个片段的起始时间
        val remain = nextStartTime - voiceDuration
        if (remain < 150) { //若小于150,不添加
            deleteVoice(soundEntity)
            return false
        }
        val duration = soundEntity.end_time - soundEntity.start_time
        if (duration < (nextStartTime - soundEntity.gVideoStartTime)) {
            soundEntity.gVideoEndTime = soundEntity.gVideoStartTime + duration
        } else {
            soundEntity.gVideoEndTime = nextStartTime
        }
    }
    return true
}

/**
 * The file at path is removed only for deletable entries; the entity leaves the list in both
 * cases.
 */
fun MediaDatabase.deleteVoice(soundEntity: SoundEntity) {
    if (soundEntity.deletable) {
        FileUtil.deleteAll(soundEntity.path)
    }
    mMediaCollection.voiceList.remove(soundEntity)
}

/**
 * 根据时间帧获取当前帧的声音
 * @param time Int
 * @return SoundEntity?
 */
fun MediaDatabase.getVoiceByTime(time: Int): SoundEntity? {
    // Intervals are half-open, so a time equal to gVideoEndTime does not match; the first match in
    // list order is returned.
    voiceList.forEach {
        if (time >= it.gVideoStartTime && time < it.gVideoEndTime) {
            return it
        }
    }
    return null
}

fun EnMediaController.refreshCurrentVoice(
    mMediaDB: MediaDatabase,
    soundEntity: SoundEntity,
    effectOperateType: EffectOperateType
) {
    fxMediaDatabase = mMediaDB
    // Delete unregisters and detaches the clip and skips the update below; Add creates a new clip
    // from path; any other type reuses the clip already registered under the uuid, if there is
    // one.
    var soundEffect: EditorClip? = enEffectManager.getSoundEffectById(soundEntity.uuid) //内存在查找UUID相应的声音特效
    if (effectOperateType == EffectOperateType.Delete) { //移除相应声音特效
        enEffectManager.removeSoundEffect(soundEntity.uuid)
        if (soundEffect != null) {
            soundEffect.removeFromParent()
        }
        soundEffect = null
    } else if (effectOperateType == EffectOperateType.Add) { //添加
        soundEffect = soundAudioTrack.addClip(soundEntity.path) //添加相应声音

    }
    if (soundEffect != null) {

        soundEffect.setFilePath(soundEntity.path)
        // The entity itself is corrected here: a negative start becomes 0, and an end not after
        // the start becomes start plus 150. Both values then go to the clip in microseconds.
        if (soundEntity.gVideoStartTime < 0) { //起始时间小于0为0
            soundEntity.gVideoStartTime = 0
        }
        if (soundEntity.gVideoEndTime <= soundEntity.gVideoStartTime) { //结束时间不大于起始时间为起始加150
            soundEntity.gVideoEndTime = soundEntity.gVideoStartTime + 150
        }
        soundEffect.setTrackIn(TimeUtil.getMsToUs(soundEntity.gVideoStartTime))
        soundEffect.setTrackOut(TimeUtil.getMsToUs(soundEntity.gVideoEndTime))
        if (soundEntity.start_time < 0) {
            soundEntity.start_time = 0
        }
        soundEffect.setTrimIn(TimeUtil.getMsToUs(soundEntity.start_time))
        soundEffect.setTrimOut(TimeUtil.getMsToUs((soundEntity.end_time)))
        soundEffect.setLoop(soundEntity.isLoop)
        // Volume is stored in percent; 80 becomes 0.8.
        soundEffect.setVolume(soundEntity.volume.toFloat() / 100f)

        val slotViews = ToneParams()
        // 频率倍数换算为半音数，限制在[-12, 12]
        slotViews.pitchSemitones = min(max(ln(soundEntity.frequency.toDouble()) / 0.69314718056 * 12, -12.0), 12.0)
        // Both expressions always evaluate to 0.0.
        slotViews.tempoPercent = min(max(0.0, -50.0), 100.0)
        slotViews.ratePercent = min(max(0.0, -50.0), 100.0)
        soundEffect.setTone(slotViews)

        // Registering under the uuid lets later refreshes and refreshVoiceVolume find this clip.
        enEffectManager.addSoundEffect(soundEntity.uuid, soundEffect)


    }
    // The listener is notified for every operation type, including Delete and the case where no
    // clip was found.
    iMediaListener?.onEffectRefreshComplete(effectOperateType)
}

fun EnMediaController.refreshVoiceVolume(soundEntity: SoundEntity) {
    // Only a clip already registered by refreshCurrentVoice is updated; otherwise nothing happens.
    val soundEffect = enEffectManager.getSoundEffectById(soundEntity.uuid)
    soundEffect?.apply {
        this.setVolume(soundEntity.volume.toFloat() / 100f)
    }
}
