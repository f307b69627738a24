/*
 * Rewrites clip durations, text times and music times for the slide-show editing flow. The split
 * variant of changeClipSetTextTime ends the current clip's texts at the render position, starts
 * the next clip's texts just after it, and moves every later clip's texts into consecutive
 * 15-second slots before sending them to refreshAllText. makeMusicVideo sizes each clip to the gap
 * between beat positions, and resetSlideShowData gives clips and texts fixed 15-second slots.
 * startSlideShow sets EnVideoEditor.isStartFilmolaEditor, and resetSlideShowData clears it.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.EnVideoEditor
import com.obsavel.libenjoyvideoeditor.database.MediaClip
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxTransEntityNew
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity
import com.obsavel.libenjoyvideoeditor.refreshAllData
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType

import java.util.ArrayList

/**
 * 切分片段
 */
internal fun MediaDatabase.changeClipSetTextTime(
    refreshTextList: ArrayList<TextEntity>,
    deleteClipIndex: Int,
    startClip: Float,
    endClip: Float
) {
    // If the index has no clip, nothing is added to refreshTextList.
    val changeClip = getClip(deleteClipIndex)
    if (changeClip != null) {
        changeClip.textList.forEach {
            it.startTime = startClip
            // Ending 0.001 early leaves each text just short of the next slot; for example,
            // startClip 30 and endClip 45 give 30 to 44.999.
            it.endTime = endClip - 0.001f
            refreshTextList.add(it)
        }
    }
}

internal fun MediaDatabase.changeClipSetTextTime(
    curClipIndex: Int,
    mCurClip: MediaClip,
    nextDeleteClip: MediaClip?,
    mediaController: EnMediaController
) {
    // The render position divided by 1000 is the cut point that both clips' texts meet at.
    val gVideoStartTime = mediaController.renderTime / 1000f
    val effectTextArray = ArrayList<TextEntity>()
    val curClipTrans = mCurClip.fxTransEntityNew
    mCurClip.textList.forEach {
        it.endTime = gVideoStartTime
        if (curClipTrans != null && curClipTrans.index > 1) {
            // With a transition whose index is above 1, the texts end 0.05 before the transition
            // midpoint; a 10 cut and a duration of 1 give 10.45.
            it.endTime = curClipTrans.duration / 2 + gVideoStartTime - 0.05f
        }
        effectTextArray.add(it)
    }
    if (nextDeleteClip != null) {
        val nextClipTrans = nextDeleteClip.fxTransEntityNew
        var changeStartClip: Float = 0f
        // When the next clip is the last clip in the Filmola editor, that clip's duration over
        // 1000 becomes the text length instead of 15.
        if (EnVideoEditor.isFilmolaEditor && curClipIndex + 1 == clipList.size - 1) { //倒数第二个视频需要动态添加视频时间
            changeStartClip = nextDeleteClip.duration / 1000f
        }

        nextDeleteClip.textList.forEach {
            it.startTime = gVideoStartTime
            if (nextClipTrans != null && nextClipTrans.index > 1) {
                // The texts start 0.05 after the transition midpoint; a 10 cut and a duration of 1
                // give 10.55.
                it.startTime = nextClipTrans.duration / 2 + gVideoStartTime + 0.05f
            }
            // 结束时间累加到changeStartClip上，未设置时默认15秒
            if (changeStartClip > 0) {
                // Each text ends at its own start plus the offset, independent of the other texts.
                it.endTime = changeStartClip + it.startTime
            } else {
                it.endTime = it.startTime + 15
            }
            effectTextArray.add(it)
        }
        // Later clips begin 30 after the cut and get one 15 slot each; a cut at 10 gives
        // 40–54.999, then 55–69.999.
        var tempStartTime = gVideoStartTime + 30
        //后续片段的文字依次顺延15秒
        for (i in curClipIndex + 2 until clipList.size) {
            changeClipSetTextTime(effectTextArray, i, tempStartTime, tempStartTime + 15)
            tempStartTime += 15
        }
    }
    if (effectTextArray.size > 0) {
        mediaController.refreshAllText(this, EffectOperateType.Update, effectTextArray)
    }
}

fun EnMediaController.setLastClipDuration(
    mediaDatabase: MediaDatabase,
    deleteClipIndex: Int,
    startTime: Float
) {
}

/**
 * 生成视频同步配乐
 */
fun MediaDatabase.makeMusicVideo(soundEntity: SoundEntity, beatsArray: ArrayList<Int>) {
    // The sound first replaces all music and loops, which also sets start_time to 0 or more and
    // end_time to a positive value.
    addMusicToAllClip(soundEntity)
    val mStart = soundEntity.start_time.toInt()
    for (i in clipList.indices) {
        val mediaClip = clipList[i]
        val mBeat: Int
        // The first clip runs from the music start to the first beat and loses its transition; the
        // last runs from the last beat it uses to end_time. For example, beats 2000 and 4500 with
        // start 500 and end 7000 give 1500, 2500 and 2500.
        if (i == 0) {
            mediaClip.fxTransEntityNew = null
            mBeat = beatsArray[i] - mStart
        } else if (i == clipList.size - 1) {
            mBeat = soundEntity.end_time.toInt() - beatsArray[i - 1]
        } else {
            mBeat = beatsArray[i] - beatsArray[i - 1]
        }

        // The transition length (×1000) comes out of the beat gap when it fits; otherwise the clip
        // takes the whole gap and its transition is dropped. A 2500 gap with a 0.5 transition
        // becomes 2000.
        if (mediaClip.isHasTrans) {
            val mTime = 1000 * (mediaClip.fxTransEntityNew?.duration ?: 0f)
            if (mBeat > mTime) {
                mediaClip.setDuration(mBeat - mTime.toInt())
            } else {
                mediaClip.setDuration(mBeat)
                mediaClip.fxTransEntityNew = null
            }
        } else {
            mediaClip.setDuration(mBeat)
        }
        mediaClip.endTime = mediaClip.duration
    }
}

/**
 * 重置幻灯片片段时长、文字时间和配乐时间
 */
fun MediaDatabase.resetSlideShowData(
    mediaController: EnMediaController
) {
    val videoListSize = clipList.size
    for (i in 0 until videoListSize) {
        val mediaClip: MediaClip? = getClip(i)
        if (mediaClip != null) {
            // Only clips whose mediaType is 1 are reset to 15000 with no transition, but the texts
            // of every clip are moved to the clip's 15-second slot.
            if (mediaClip.mediaType == 1) {
                mediaClip.fxTransEntityNew = null
                mediaClip.duration = 15000L
                mediaClip.endTime = mediaClip.duration
            }

            //文字
            mediaClip.textList.forEach {
                it.startTime = i * 15f
                it.endTime = (i + 1) * 15f
            }
        }

    }

    if (soundList.size > 0) {
        val sound = soundList[0]
        sound.gVideoStartTime = 0
        // The first sound spans one more slot than there are clips; three clips give 60000.
        sound.gVideoEndTime =
            ((videoListSize + 1) * 15f * 1000).toLong()
    }
    mediaController.renderTime = 0

    //刷新所有数据
    refreshAllData(mediaController, this)
    EnVideoEditor.isStartFilmolaEditor = false
}

internal fun EnMediaController.cutDurationDirectly(
    mediaDatabase: MediaDatabase,
    delCurrentClipIndex: Int,
    currentDuration: Float,
    nextMediaClip: MediaClip
) {
}

fun EnMediaController.transformClipIndexToNodeIndex(clipIndex: Int): Int{
    return -1
}

internal fun EnMediaController.insertTransDirectlyAction(
    textAction: String?,
    effectTextDuration: Float,
    textActionRepeat: Int,
    repeatCount: Float
) {

}

fun EnMediaController.getCurMediaClipIndex():Int{
    return 0
}

fun MediaDatabase.startSlideShow() {
    // resetSlideShowData sets this flag back to false.
    EnVideoEditor.isStartFilmolaEditor = true
}

fun MediaDatabase.toggleClip(mediaController: EnMediaController) {
}

fun MediaDatabase.toggleClipWithTrans(
    mediaController: EnMediaController,
    fxTransEntityNew: FxTransEntityNew
) {
}
