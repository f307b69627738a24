/*
 * Keeps three kinds of mosaic in step between the MediaDatabase model and the native effects
 * driven through EnMediaController. The three kinds are per-clip AI mosaics (AIMosaicEntity in a
 * clip's aiMosaicPathList, drawn by AdvanceMosAicEffect), rectangular mosaics (MosaicParameter,
 * drawn by WaterMarkRemoveEffect on the timeline) and effect mosaics (FxU3DEntity, configured from
 * a sound.json in the effect folder). The usual flow has two steps: an add or update function
 * changes the model, then a refresh function creates, updates or removes the matching native
 * effect and registers it in enEffectManager under the entry's uuid or id. The point helpers map
 * an AI mosaic's area between video space and screen space through a VideoLayoutAssistant. Each of
 * those helpers creates the assistant per call and destroys it before returning. Model times are
 * milliseconds in gVideo fields and seconds in the float startTime/endTime fields, and they are
 * converted to microseconds when handed to native effects.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import app.info.ScreenSizeInfo
import app.logging.LogHelper
import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.EnVideoEditor
import com.obsavel.libenjoyvideoeditor.effectMoveDrag
import com.obsavel.libenjoyvideoeditor.database.MediaClip
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.AIMosaicEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxU3DEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxU3DSoundEntity
import com.obsavel.libenjoyvideoeditor.database.entity.MosaicParameter
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.tool.VideoEditData
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.MediaInfoUtil
import com.obsavel.libenjoyvideoeditor.util.TimeUtil
import hl.productor.aveditor.AimaVideoClip
import hl.productor.aveditor.Vec2
import hl.productor.aveditor.Vec3
import hl.productor.aveditor.VideoLayoutAssistant
import hl.productor.aveditor.effect.AdvanceMosAicEffect
import hl.productor.aveditor.effect.WaterMarkRemoveEffect
import java.io.File
import java.util.Collections
import kotlin.math.max
import kotlin.math.min
import kotlin.reflect.AppStatics
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Builds an AIMosaicEntity for the clip, appends it to the clip's aiMosaicPathList and returns it.
 * No native effect is created here; initAIMosaic or refreshCurrentAIMosaic must be called for it
 * to render. A null aiSignedPath is stored as an empty string.
 */
fun EnMediaController.addAIMosaic(
    index: Int = 0,
    aiSignedPath: String? = null,
    clipStartTime: Int, clipEndTime: Int, mediaClip: MediaClip,
    selMediaClipIndex: Int,
    aiMosaicPath: String
): AIMosaicEntity {
    // For an image clip the passed clip times are ignored. The entry spans the whole clip:
    // positions 0..duration and the timeline range from the clip's global start to end. For
    // example, a 3000 ms image placed at 10000 gives 0..3000 and 10000..13000.
    val aiMosaic = if (mediaClip.mediaType == VideoEditData.IMAGE_TYPE) {

        AIMosaicEntity(
            this.fxMediaDatabase.serialUUID,
            index,
            aiSignedPath ?: "",
            0,
            mediaClip.duration.toInt(),
            0,
            mediaClip.duration.toInt(),
            mediaClip.getGVideoClipStartTime(),
            mediaClip.getGVideoClipEndTime(),
            aiMosaicPath
        )
    } else {
        // For a video, the timeline range starts at the current playhead, not at the clip's start.
        // Its length is the trimmed source span run through the clip's getSpeedTime, so end =
        // renderTime + getSpeedTime(clipEndTime - clipStartTime).
        val startTime = this.renderTime
        val endTime =
            mediaClip.getSpeedTime(clipEndTime - clipStartTime) + startTime

        AIMosaicEntity(
            this.fxMediaDatabase.serialUUID,
            index,
            aiSignedPath ?: "",
            clipStartTime,
            clipEndTime,
            clipStartTime,
            clipEndTime,
            this.renderTime,
            endTime,
            aiMosaicPath
        )

    }


    // The lookup and point helpers below only see entries in this list, so appending here is what
    // makes the new entry findable by uuid, time or point.
    mediaClip.aiMosaicPathList.add(aiMosaic)
    return aiMosaic
}


/**
 * Chooses a mosaic span in seconds around the playhead and stores it through getMosaicParameter.
 * It returns null when no clip is under the playhead or the clip is too short. For a clip of 2 s
 * or less the span is the whole clip. For a longer clip, say 10..20 s, the choice depends on the
 * playhead. At 19 s, 1 s remains, so the span is 19..20. At 19.8 s only 0.2 s remains, so the
 * start is pulled back to 19.3 and the span is 19.3..20. At 12 s the span is the fixed 2 s window
 * 12..14.
 */
fun MediaDatabase.addMosaic(mediaController: EnMediaController): MosaicParameter? {
    val mediaClip = getMediaClipByTime(mediaController.renderTime)
    if (mediaClip != null) {
        // The global clip times are divided by 1000, so everything in this function is in seconds.
        var startTimes = mediaClip.getGVideoClipStartTime() / 1000f
        var endTimes = mediaClip.getGVideoClipEndTime() / 1000f

        val durationMes = endTimes - startTimes
        if (durationMes < 0.5f) {
            //不足0.5秒，不添加马赛克
            return null
        }
        val startMosaicTimes = mediaController.renderTime / 1000f
        if (durationMes > 2f) {
            //超过两秒
            if (endTimes - startMosaicTimes > 0.5 && endTimes - startMosaicTimes <= 2f) {
                startTimes = startMosaicTimes
            } else if (endTimes - startMosaicTimes < 0.5) {
                startTimes = startMosaicTimes - 0.5f
            } else {
                startTimes = startMosaicTimes
                endTimes = startTimes + 2
            }
        }

        // getMosaicParameter also adds the new parameter to the collection and re-sorts it. The
        // caller receives an entry that is already stored.
        return getMosaicParameter(this, startTimes, endTimes, mediaController)
    }
    return null
}

/**
 * Creates a MosaicParameter centred in the GL view, stores it in mMediaCollection.mosaicList and
 * keeps that list sorted. A single serial UUID is used as both uuid and id. The id is the key
 * refreshMosaicData and setMosaicEffectParams use to find the native effect. The gVideo fields
 * hold the same span in milliseconds, truncated by toLong, so 19.3 s becomes about 19300.
 */
private fun getMosaicParameter(
    mMediaDB: MediaDatabase,
    startTimes: Float,
    endTimes: Float,
    mediaController: EnMediaController
): MosaicParameter {
    // The border array keeps 0 in slots 0 and 1, and takes the new parameter's own initial mosaic
    // width and height in slots 2 and 3.
    val border = intArrayOf(0, 0, 0, 0)
    val mosaics = MosaicParameter().apply {
        uuid = mMediaDB.serialUUID
        // Inside apply, mosaicWidth and mosaicHeight are the new object's properties, so these are
        // its default size, not values from the controller.
        border[2] = mosaicWidth.toInt()
        border[3] = mosaicHeight.toInt()
        id = uuid
        this.border = border
        this.startTime = startTimes
        this.endTime = endTimes
        gVideoStartTime = (startTimes * 1000).toLong()
        gVideoEndTime = (endTimes * 1000).toLong()
        // The view size at creation is stored with the mosaic. Offsets are half of it, so in a
        // 1080x1920 view the centre is (540, 960). The same centre is passed to setMosaicCenterX
        // and setMosaicCenterY.
        viewWidth = mediaController.glViewWidth.toFloat()
        viewHeight = mediaController.glViewHeight.toFloat()
        offset_x = mediaController.glViewWidth / 2f
        offset_y = mediaController.glViewHeight / 2f
        setMosaicCenterX(offset_x)
        setMosaicCenterY(offset_y)
    }
    mMediaDB.mMediaCollection.mosaicList.add(mosaics)
    // Sorting by startTime after every add keeps mosaicList in time order. Collections.sort is
    // stable, so mosaics with equal start times keep their insertion order.
    Collections.sort(
        mMediaDB.mMediaCollection.mosaicList,
        object : Comparator<MosaicParameter> {
            override fun compare(n1: MosaicParameter, n2: MosaicParameter): Int {
                return java.lang.Float.compare(n1.startTime, n2.startTime)
            }
        }
    )
    return mosaics
}

/**
 * Appends whichever arguments are non-null, without sorting, assigning ids or creating native
 * effects. Calling it with neither argument changes nothing.
 */
fun MediaDatabase.addMosaic(
    mosaicParameter: MosaicParameter? = null, mosaicFxEntity: FxU3DEntity? = null
) {
    mosaicParameter?.let {
        this.mMediaCollection.mosaicList.add(mosaicParameter)
    }

    mosaicFxEntity?.let {
        this.mMediaCollection.fxMosaicList.add(mosaicFxEntity)
    }
}


/**
 * 删除多智能扣除文件
 * */
fun EnMediaController.deleteAIMosaic(
    mediaClip: MediaClip,
    aiMosaicEntity: AIMosaicEntity
) {
    // Only the first entry with a matching uuid is removed. The loop stops right after the
    // removal, so it never keeps iterating over the list it just changed.
    for (aiMosaic in mediaClip.aiMosaicPathList) {
        if (aiMosaic.uuid == aiMosaicEntity.uuid) {
            mediaClip.aiMosaicPathList.remove(aiMosaic)
            break
        }
    }
    // The native effect is removed and unregistered by the given entity's uuid. This happens even
    // when no list entry matched.
    refreshCurrentAIMosaic(mediaClip, aiMosaicEntity, EffectOperateType.Delete)
}


/**
 * The loop only decides whether a removal happens. The removal itself is remove(mosaicParameter),
 * which relies on equals of the passed object. The native effect is untouched;
 * refreshCurrentMosaic with Delete handles that.
 */
fun MediaDatabase.deleteMosaic(mosaicParameter: MosaicParameter) {
    for (mosaicParameter1 in this.mMediaCollection.mosaicList) {
        if (mosaicParameter1.component1() == mosaicParameter.id) {
            this.mMediaCollection.mosaicList.remove(mosaicParameter)
            break
        }
    }
}

/**
 * This works the same way as deleteMosaic, for the effect mosaic list. It also leaves the native
 * effect in place.
 */
fun MediaDatabase.deleteMosaicFx(fxEntity: FxU3DEntity) {
    for (mosicFx in this.mMediaCollection.fxMosaicList) {
        if (mosicFx.component1() == fxEntity.id) {
            this.mMediaCollection.fxMosaicList.remove(fxEntity)
            break
        }
    }
}

/**
 * 获取多智能扣除文件
 */
fun MediaDatabase.getAIMosaicById(
    mediaClip: MediaClip,
    id: Int
): AIMosaicEntity? {
    // This is a linear scan by uuid. The return inside the inline forEach leaves the whole
    // function at the first match; it returns null when nothing matches.
    mediaClip.aiMosaicPathList.forEach {
        if (id == it.uuid) {
            return it
        }
    }
    return null
}

/**
 * 根据当前线条点,获取整个马赛克的点
 */
fun MediaDatabase.getAIMosaicByPoint(
    pointArray: FloatArray, mediaClip: MediaClip,
    mediaController: EnMediaController, startTime: Int
): AIMosaicEntity? {
    // Hit-tests a touch point against the AI mosaics active at startTime. The clip index is found
    // from the clip's global start and then looked up on the native track; if no native clip is
    // there, the result is null. On a hit, pointArray[0..7] is overwritten with the mosaic's four
    // screen corners and the entity is returned. The first hit in list order wins.
    val clipIndex: Int =
        getMediaClipIndexByTime(
            mediaClip.getGVideoClipStartTime()
        )
    val clip = mediaController.aimaVideoTrack?.getClip(clipIndex)

    if (clip == null) {
        return null
    }

    // A single assistant serves every loop iteration. It is destroyed on both the hit return and
    // the final return.
    val videoLayoutAssistant = VideoLayoutAssistant()
    for (aiMosaic in mediaClip.aiMosaicPathList) {
        // The active range is half-open: an entry spanning 12000..14000 matches at 12000 but not
        // at 14000.
        val itInTrim: Boolean =
            startTime >= aiMosaic.gVideoStartTime && startTime < aiMosaic.gVideoEndTime

        if (itInTrim) {
            val advancemosaic =
                mediaController.enEffectManager.getAdvanceMosaicEffectById(aiMosaic.uuid)
            if (advancemosaic != null) {
                // Converts the timeline time to a source-file time in microseconds, which is what
                // getMosaicArea takes. For example, 12000 ms becomes 12,000,000 µs. Subtracting a
                // trackPoint of 10,000,000 gives an offset of 2,000,000 into the clip.
                // getRawPtsFromRealPts maps that offset through the clip's speed, and trimIn is
                // then added. Image clips always query at 0.
                val eftStartTime = if (mediaClip.mediaType == VideoEditData.VIDEO_TYPE) {
                    val length = TimeUtil.getMsToUs(startTime) - clip.getTrackPoint()
                    val time =
                        clip.getRawPtsFromRealPts(length) + clip.getTrimIn()
                    time
                } else 0L

                val vec3 = Array(4) { Vec3(0f, 0f, 0f) }
                val rectF =
                    advancemosaic.getMosaicArea(eftStartTime)

                // The assistant needs the output size, the source video size and the clip's
                // current scale, rotation and offset. With these, toScreenPoints lands on the same
                // transformed frame the user sees. Only the x component of the scale is passed.
                videoLayoutAssistant.setSize(
                    mediaController.timeline.getOutputSize(),
                    clip.getVideoSize()
                )
                videoLayoutAssistant.setTransform(
                    clip.getNormEffect().getScale().x,
                    clip.getNormEffect().getRotation(),
                    clip.getNormEffect().getOffset()
                )
                // The corners are ordered top-left, top-right, bottom-right, bottom-left. That
                // order defines the x0,y0 … x3,y3 layout written into the eight-float arrays.
                vec3[0] = Vec3(rectF.left, rectF.top, 0f)
                vec3[1] = Vec3(rectF.right, rectF.top, 0f)
                vec3[2] = Vec3(rectF.right, rectF.bottom, 0f)
                vec3[3] = Vec3(rectF.left, rectF.bottom, 0f)
                val screenPoints =
                    videoLayoutAssistant.toScreenPoints(
                        vec3,
                        clip.getNormEffect().getBackGroundMode().toInt()
                    )
                // Builds an axis-aligned bounding box from the transformed corners. When corners 0
                // and 1 share an x, their edge is vertical on screen and the other x extent is
                // taken from corner 2. Otherwise corners 0 and 1 give both x extents. The y checks
                // below do the same. Example: corners (100,50), (100,250), (20,250), (20,50) give
                // x 20..100 and y 50..250.
                val minX =
                    if (screenPoints[0].x == screenPoints[1].x) min(
                        screenPoints[0].x,
                        screenPoints[2].x
                    ) else
                        min(
                            screenPoints[0].x,
                            screenPoints[1].x
                        )
                val maxX =
                    if (screenPoints[0].x == screenPoints[1].x) max(
                        screenPoints[0].x,
                        screenPoints[2].x
                    ) else
                        max(
                            screenPoints[0].x,
                            screenPoints[1].x
                        )

                val minY =
                    if (screenPoints[0].y == screenPoints[1].y) min(
                        screenPoints[0].y,
                        screenPoints[2].y
                    ) else
                        min(
                            screenPoints[0].y,
                            screenPoints[1].y
                        )
                val maxY =
                    if (screenPoints[0].y == screenPoints[1].y) max(
                        screenPoints[0].y,
                        screenPoints[2].y
                    ) else
                        max(
                            screenPoints[0].y,
                            screenPoints[1].y
                        )

                // Both ranges are inclusive, so a touch exactly on an edge of the box counts as a
                // hit.
                if (pointArray[0] in minX..maxX && pointArray[1] in minY..maxY) {

                    pointArray[0] = screenPoints[0].x
                    pointArray[1] = screenPoints[0].y
                    pointArray[2] = screenPoints[1].x
                    pointArray[3] = screenPoints[1].y
                    pointArray[4] = screenPoints[2].x
                    pointArray[5] = screenPoints[2].y
                    pointArray[6] = screenPoints[3].x
                    pointArray[7] = screenPoints[3].y
                    videoLayoutAssistant.destroy()
                    return aiMosaic
                }
            }
        }
    }
    videoLayoutAssistant.destroy()
    return null
}


/**
 * 根据当前时间,获取对应的马赛克
 */
fun MediaDatabase.getAIMosaicByTime(
    mediaClip: MediaClip,
    time: Int
): AIMosaicEntity? {
    // This scans backwards, so when time ranges overlap, the most recently appended active entry
    // is returned. Ranges are half-open, in the same milliseconds as the gVideo fields.
    for (index in mediaClip.aiMosaicPathList.size - 1 downTo 0) {
        val aiMosaic = mediaClip.aiMosaicPathList[index]
        if (time >= aiMosaic.gVideoStartTime && time < aiMosaic.gVideoEndTime) {
            return aiMosaic
        }
    }
    return null
}

/**
 * 获取原始坐标
 */
fun MediaDatabase.getAIMosaicOriginalPoints(
    floatArray: FloatArray,
    clipIndex: Int,
    mediaController: EnMediaController
): FloatArray {
    // Inverts the screen mapping. The eight screen-space floats in floatArray are converted into
    // video-space points in place, and the same array is returned. If the track is missing or
    // clipIndex is out of range, the array comes back unchanged. The array must hold at least
    // eight values.
    val clip = mediaController.aimaVideoTrack?.getClips()

    if (clip != null && clipIndex >= 0 && clip.size > clipIndex) {
        val videoClip = clip[clipIndex]
        val videoLayoutAssistant = VideoLayoutAssistant()
        videoLayoutAssistant.setSize(
            mediaController.timeline.getOutputSize(),
            videoClip.getVideoSize()
        )
        videoLayoutAssistant.setTransform(
            videoClip.getNormEffect().getScale().x,
            videoClip.getNormEffect().getRotation(),
            videoClip.getNormEffect().getOffset()
        )

        //旋转坐标系
        val oriPoint =
            videoLayoutAssistant.toVideoPoints(
                arrayOf(
                    Vec3(
                        floatArray[0],
                        floatArray[1],
                        0f
                    ),
                    Vec3(
                        floatArray[2],
                        floatArray[3],
                        0f
                    ),
                    Vec3(
                        floatArray[4],
                        floatArray[5],
                        0f
                    ),
                    Vec3(
                        floatArray[6],
                        floatArray[7],
                        0f
                    )
                ), videoClip.getNormEffect().getBackGroundMode().toInt()
            )

        // Writing back into the caller's array means the caller sees the converted corners without
        // using the return value.
        floatArray[0] = oriPoint[0].x
        floatArray[1] = oriPoint[0].y
        floatArray[2] = oriPoint[1].x
        floatArray[3] = oriPoint[1].y
        floatArray[4] = oriPoint[2].x
        floatArray[5] = oriPoint[2].y
        floatArray[6] = oriPoint[3].x
        floatArray[7] = oriPoint[3].y
        videoLayoutAssistant.destroy()
    }
    return floatArray
}

/**
 * 获取对应的马赛克的点,坐标基于带旋转的大坐标系
 */
fun MediaDatabase.getAIMosaicPoints(
    mediaClip: MediaClip,
    aiMosaicEntity: AIMosaicEntity,
    mediaController: EnMediaController,
    startTime: Int
): FloatArray? {
    // Returns the given entity's four screen corners in a new array. There is no hit test and no
    // check of the entity's time range. The result is null when the native clip is missing or no
    // effect is registered under the entity's uuid.
    val floatArray = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
    val clipIndex: Int =
        getMediaClipIndexByTime(
            mediaClip.getGVideoClipStartTime()
        )
    val clip = mediaController.aimaVideoTrack?.getClip(clipIndex)

    if (clip == null) {
        return null
    }

    val advancemosaic =
        mediaController.enEffectManager.getAdvanceMosaicEffectById(aiMosaicEntity.uuid)
    if (advancemosaic != null) {
        // This is the same source-time conversion as in getAIMosaicByPoint. An image clip queries
        // its area at 0.
        val eftStartTime = if (mediaClip.mediaType == VideoEditData.VIDEO_TYPE) {
            val length = TimeUtil.getMsToUs(startTime) - clip.getTrackPoint()
            val time =
                clip.getRawPtsFromRealPts(length) + clip.getTrimIn()
            time
        } else 0L

        val vec3 = Array(4) { Vec3(0f, 0f, 0f) }
        val rectF =
            advancemosaic.getMosaicArea(eftStartTime)
        val videoLayoutAssistant = VideoLayoutAssistant()

        videoLayoutAssistant.setSize(
            mediaController.timeline.getOutputSize(),
            clip.getVideoSize()
        )
        videoLayoutAssistant.setTransform(
            clip.getNormEffect().getScale().x,
            clip.getNormEffect().getRotation(),
            clip.getNormEffect().getOffset()
        )
        vec3[0] = Vec3(rectF.left, rectF.top, 0f)
        vec3[1] = Vec3(rectF.right, rectF.top, 0f)
        vec3[2] = Vec3(rectF.right, rectF.bottom, 0f)
        vec3[3] = Vec3(rectF.left, rectF.bottom, 0f)
        val screenPoints =
            videoLayoutAssistant.toScreenPoints(
                vec3,
                clip.getNormEffect().getBackGroundMode().toInt()
            )


        floatArray[0] = screenPoints[0].x
        floatArray[1] = screenPoints[0].y
        floatArray[2] = screenPoints[1].x
        floatArray[3] = screenPoints[1].y
        floatArray[4] = screenPoints[2].x
        floatArray[5] = screenPoints[2].y
        floatArray[6] = screenPoints[3].x
        floatArray[7] = screenPoints[3].y

        videoLayoutAssistant.destroy()
        return floatArray
    }
    return null
}

/**
 * 根据当前线条点,获取对应的马赛克的点,坐标基于带旋转的大坐标系
 */
fun MediaDatabase.getAIMosaicPointsByPoint(
    point: FloatArray, mediaClip: MediaClip,
    mediaController: EnMediaController, startTime: Int
): FloatArray? {
    // Runs the same hit test as getAIMosaicByPoint. The difference is that it leaves the input
    // point untouched and returns the matching corners in a new array rather than the entity.
    val floatArray = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
    val clipIndex: Int =
        getMediaClipIndexByTime(
            mediaClip.getGVideoClipStartTime()
        )
    val clip = mediaController.aimaVideoTrack?.getClip(clipIndex)

    if (clip == null) {
        return null
    }
    val videoLayoutAssistant = VideoLayoutAssistant()
    for (aiMosaic in mediaClip.aiMosaicPathList) {
        val itInTrim: Boolean =
            startTime >= aiMosaic.gVideoStartTime && startTime < aiMosaic.gVideoEndTime

        if (itInTrim) {
            val advancemosaic =
                mediaController.enEffectManager.getAdvanceMosaicEffectById(aiMosaic.uuid)
            if (advancemosaic != null) {
                val eftStartTime = if (mediaClip.mediaType == VideoEditData.VIDEO_TYPE) {
                    val length = TimeUtil.getMsToUs(startTime) - clip.getTrackPoint()
                    val time =
                        clip.getRawPtsFromRealPts(length) + clip.getTrimIn()
                    time
                } else 0L

                val vec3 = Array(4) { Vec3(0f, 0f, 0f) }
                val rectF =
                    advancemosaic.getMosaicArea(eftStartTime)


                videoLayoutAssistant.setSize(
                    mediaController.timeline.getOutputSize(),
                    clip.getVideoSize()
                )
                videoLayoutAssistant.setTransform(
                    clip.getNormEffect().getScale().x,
                    clip.getNormEffect().getRotation(),
                    clip.getNormEffect().getOffset()
                )
                vec3[0] = Vec3(rectF.left, rectF.top, 0f)
                vec3[1] = Vec3(rectF.right, rectF.top, 0f)
                vec3[2] = Vec3(rectF.right, rectF.bottom, 0f)
                vec3[3] = Vec3(rectF.left, rectF.bottom, 0f)
                val screenPoints =
                    videoLayoutAssistant.toScreenPoints(
                        vec3,
                        clip.getNormEffect().getBackGroundMode().toInt()
                    )
                val minX =
                    if (screenPoints[0].x == screenPoints[1].x) min(
                        screenPoints[0].x,
                        screenPoints[2].x
                    ) else
                        min(
                            screenPoints[0].x,
                            screenPoints[1].x
                        )
                val maxX =
                    if (screenPoints[0].x == screenPoints[1].x) max(
                        screenPoints[0].x,
                        screenPoints[2].x
                    ) else
                        max(
                            screenPoints[0].x,
                            screenPoints[1].x
                        )

                val minY =
                    if (screenPoints[0].y == screenPoints[1].y) min(
                        screenPoints[0].y,
                        screenPoints[2].y
                    ) else
                        min(
                            screenPoints[0].y,
                            screenPoints[1].y
                        )
                val maxY =
                    if (screenPoints[0].y == screenPoints[1].y) max(
                        screenPoints[0].y,
                        screenPoints[2].y
                    ) else
                        max(
                            screenPoints[0].y,
                            screenPoints[1].y
                        )

                if (point[0] in minX..maxX && point[1] in minY..maxY) {


                    floatArray[0] = screenPoints[0].x
                    floatArray[1] = screenPoints[0].y
                    floatArray[2] = screenPoints[1].x
                    floatArray[3] = screenPoints[1].y
                    floatArray[4] = screenPoints[2].x
                    floatArray[5] = screenPoints[2].y
                    floatArray[6] = screenPoints[3].x
                    floatArray[7] = screenPoints[3].y


                    videoLayoutAssistant.destroy()
                    return floatArray
                }
            }
        }
    }
    videoLayoutAssistant.destroy()
    return null
}

/**
 * 根据当前时间,获取对应的马赛克的点,坐标基于带旋转的大坐标系
 */
fun MediaDatabase.getAIMosaicPointsByTime(
    mediaClip: MediaClip, mediaController: EnMediaController, time: Int
): FloatArray? {
    // Returns the corners of the first entry, in forward list order, that is active at time and
    // has a registered effect. getAIMosaicByTime scans backwards, so with overlapping entries the
    // two can pick different mosaics.
    val floatArray = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
    val clipIndex: Int =
        getMediaClipIndexByTime(
            mediaClip.getGVideoClipStartTime()
        )
    val clip = mediaController.aimaVideoTrack?.getClip(clipIndex)

    if (clip == null) {
        return null
    }

    for (index in mediaClip.aiMosaicPathList.indices) {
        val aiMosaic = mediaClip.aiMosaicPathList[index]
        if (time >= aiMosaic.gVideoStartTime && time < aiMosaic.gVideoEndTime) {
            val advancemosaic =
                mediaController.enEffectManager.getAdvanceMosaicEffectById(aiMosaic.uuid)
            if (advancemosaic != null) {
                val eftStartTime = if (mediaClip.mediaType == VideoEditData.VIDEO_TYPE) {
                    // The val named time declared just below shadows the parameter only inside
                    // this block. This line still uses the parameter.
                    val length = TimeUtil.getMsToUs(time) - clip.getTrackPoint()
                    val time =
                        clip.getRawPtsFromRealPts(length) + clip.getTrimIn()
                    time
                } else 0L

                val vec3 = Array(4) { Vec3(0f, 0f, 0f) }
                val rectF =
                    advancemosaic.getMosaicArea(eftStartTime)
                // An assistant is only created once a matching entry with an effect is found. It
                // is destroyed before the array is returned.
                val videoLayoutAssistant = VideoLayoutAssistant()

                videoLayoutAssistant.setSize(
                    mediaController.timeline.getOutputSize(),
                    clip.getVideoSize()
                )
                videoLayoutAssistant.setTransform(
                    clip.getNormEffect().getScale().x,
                    clip.getNormEffect().getRotation(),
                    clip.getNormEffect().getOffset()
                )
                vec3[0] = Vec3(rectF.left, rectF.top, 0f)
                vec3[1] = Vec3(rectF.right, rectF.top, 0f)
                vec3[2] = Vec3(rectF.right, rectF.bottom, 0f)
                vec3[3] = Vec3(rectF.left, rectF.bottom, 0f)
                val screenPoints =
                    videoLayoutAssistant.toScreenPoints(
                        vec3,
                        clip.getNormEffect().getBackGroundMode().toInt()
                    )

                floatArray[0] = screenPoints[0].x
                floatArray[1] = screenPoints[0].y
                floatArray[2] = screenPoints[1].x
                floatArray[3] = screenPoints[1].y
                floatArray[4] = screenPoints[2].x
                floatArray[5] = screenPoints[2].y
                floatArray[6] = screenPoints[3].x
                floatArray[7] = screenPoints[3].y
                videoLayoutAssistant.destroy()
                return floatArray
            }
        }
    }
    return null
}


/**
 * 根据id获取马赛克参数
 */
fun MediaDatabase.getMosaicById(id: Int): MosaicParameter? {
    // This is a linear search of mosaicList by id, returning the first match, or null when there
    // is none.
    this.mosaicList.forEach {
        if (id == it.id) {
            return it
        }
    }
    return null
}

/**
 * 根据时间获取马赛克参数
 */
fun MediaDatabase.getMosaicByTime(time: Int): MosaicParameter? {
    // Converts the millisecond time to seconds and tests half-open ranges. Because every match
    // overwrites the previous one, the last matching mosaic in list order is returned. For
    // example, 12500 ms is tested as 12.5 s and falls in 12..14.
    var mosaics: MosaicParameter? = null
    this.mosaicList.forEach {
        if (time / 1000f >= it.startTime && time / 1000f < it.endTime) {
            mosaics = it
        }
    }
    return mosaics
}


/**
 * 获取3d马赛克参数
 */
fun MediaDatabase.getMosaicFxById(id: Int): FxU3DEntity? {
    // This is a linear search of mosaicFxList by id, returning the first match, or null when there
    // is none.
    this.mosaicFxList.forEach {
        if (id == it.id) {
            return it
        }
    }
    return null
}

/**
 * 获取3d马赛克参数
 */
fun MediaDatabase.getMosaicFxByTime(time: Int): FxU3DEntity? {
    // Among the effect mosaics active at the time, the one with the highest sort wins. For
    // example, active entries with sort 4 and 7 yield the 7. With equal sort, the first one seen
    // stays, because the comparison is strict.
    var mosaics: FxU3DEntity? = null
    this.mosaicFxList.forEach {
        if (time / 1000f >= it.startTime && time / 1000f < it.endTime) {
            if (mosaics == null || it.sort > mosaics!!.sort) {
                mosaics = it
            }
        }
    }
    return mosaics
}

/**
 * Creates and registers a native advance mosaic effect for every AI mosaic entry of a clip. Each
 * effect is appended to the clip's pre-normalisation effect manager under type 17 and name
 * "advancemosaic", and its mesh is configured from the entry's path and start/end times in
 * microseconds. Plain entries get the "ignoreem" flag. Effect entries get a sticker mosaic built
 * from the loaded effect description. Unlike refreshCurrentAIMosaic, no setStartTime or setEndTime
 * is applied here.
 */
fun EnMediaController.initAIMosaic(
    mediaDatabase: MediaDatabase,
    mediaClip: MediaClip,
    aimaVideoClip: AimaVideoClip
) {
    mediaClip.aiMosaicPathList.forEach {
        val d1 =
            aimaVideoClip.getPreNormEffectMgr()
        val item = d1.nAppendEffect(
            d1.getNativePtr(), 17, "advancemosaic"
        )

        // A zero native handle yields null, and the !! on the next line then throws. That ends the
        // loop, so the remaining entries are not created.
        val aidomain =
            if (item != 0L) AdvanceMosAicEffect(item) else null
        aidomain!!.setMeshConfig(
            it.aiMosaicPath, TimeUtil.getMsToUs(it.startTime),
            TimeUtil.getMsToUs(it.endTime)
        )

        if (!it.isFxMosaic()) {
            aidomain.getMosaicEffect().setLongValue(1, "ignoreem")
        } else {
            val fxuD3DEntity = mediaDatabase.getFxSoundU3D(
                it.mosaicEffectId, it.mosaicEffectPath, this.renderTime,
                this.glViewWidth, this.glViewHeight
            )

            // Engine type 2 is used when sound.json has EngineType set true. It is fed
            // "/1.videofx" under the effect path, plus "/1.webp" only if that file exists. The
            // other engine gets the folder path and a gravity mode that is on only for fxType 2.
            // Both get the duration in microseconds, the effect size and the initial scale.
            if (fxuD3DEntity.engineType == 2) {
                val engineEffect = aidomain.createStickerMosaic(2)
                engineEffect.setVideoFxPath(fxuD3DEntity.u3dFxPath + "/1" + ".videofx")
                if (FileUtil.isFile(fxuD3DEntity.u3dFxPath + "/1" + ".webp")) {
                    engineEffect.setImagePath(fxuD3DEntity.u3dFxPath + "/1" + ".webp")
                }
                engineEffect.setDuration(TimeUtil.getMsToUs(fxuD3DEntity.duration))
                engineEffect.setFxSize(Vec2(fxuD3DEntity.fxWidth, fxuD3DEntity.fxHeight))
                engineEffect.setScale(fxuD3DEntity.fxInitScale)
            } else {
                val engineEffect2 = aidomain.createStickerMosaic(1)
                engineEffect2.setU3dPath(fxuD3DEntity.u3dFxPath)
                engineEffect2.setGravityMode(fxuD3DEntity.fxType == 2)
                engineEffect2.setDuration(TimeUtil.getMsToUs(fxuD3DEntity.duration))
                engineEffect2.setFxSize(Vec2(fxuD3DEntity.fxWidth, fxuD3DEntity.fxHeight))
                engineEffect2.setScale(fxuD3DEntity.fxInitScale)
            }
        }
        // Registering by the entry's uuid is what getAdvanceMosaicEffectById relies on in the
        // point helpers and in refreshCurrentAIMosaic.
        this.enEffectManager.addAdvanceMosaicEffect(it.uuid, aidomain)
    }
}

/**
 * Loads the effect description, places it on the timeline at gVideoStartTime and then sets its
 * on-screen position. It returns null when the description has zero duration or
 * addMosaicFxU3DEntity refuses the start time. The entity is already in fxMosaicList before
 * positioning, but it is the same object, so the offsets set afterwards are still the stored ones.
 */
fun MediaDatabase.addMosaicFx(
    id: Int,
    mosaicEffectPath: String,
    gVideoStartTime: Int,
    viewWidth: Int,
    viewHeight: Int
): FxU3DEntity? {
    val fxSoundU3D = getFxSoundU3D(
        id,
        mosaicEffectPath,
        gVideoStartTime,
        viewWidth,
        viewHeight
    )
    //时长为0则不添加
    if (fxSoundU3D.duration == 0) {
        return null
    }
    val addSuccess = addMosaicFxU3DEntity(fxSoundU3D, gVideoStartTime)
    if (!addSuccess) {
        return null
    }

    // For fxType 2, fade-in is turned off. With gravity on, codes 1 to 9 anchor the cell to a view
    // corner, an edge centre or the centre, inset by half the cell size. For example, in a
    // 1080x1920 view with a 300x200 cell, code 3 gives (930, 100). A code outside 1..9 leaves the
    // offsets unchanged.
    if (fxSoundU3D.fxType == 2) {
        fxSoundU3D.fxIsFadeShow = 0
        if (fxSoundU3D.fxInitIsGravity == 1) {
            when (fxSoundU3D.fxInitGravity) {
                1 ->// 左上角
                {
                    fxSoundU3D.offset_x = fxSoundU3D.cellWidth / 2f
                    fxSoundU3D.offset_y = fxSoundU3D.cellHeight / 2f
                }

                2 ->  // 中上
                {
                    fxSoundU3D.offset_x = viewWidth / 2f
                    fxSoundU3D.offset_y = fxSoundU3D.cellHeight / 2f
                }

                3 ->// 右上角
                {
                    fxSoundU3D.offset_x = viewWidth - fxSoundU3D.cellWidth / 2f
                    fxSoundU3D.offset_y = fxSoundU3D.cellHeight / 2f
                }

                4 ->  // 左中
                {
                    fxSoundU3D.offset_x = fxSoundU3D.cellWidth / 2f
                    fxSoundU3D.offset_y = viewHeight / 2f
                }

                5 ->// 中间
                {
                    fxSoundU3D.offset_x = viewWidth / 2f
                    fxSoundU3D.offset_y = viewHeight / 2f
                }

                6 ->  // 右中
                {
                    fxSoundU3D.offset_x = viewWidth - fxSoundU3D.cellWidth / 2f
                    fxSoundU3D.offset_y = viewHeight / 2f
                }

                7 ->// 左下角
                {
                    fxSoundU3D.offset_x = fxSoundU3D.cellWidth / 2f
                    // cellHeight is a Float, so dividing by 2 here gives the same result as
                    // dividing by 2f in the other branches.
                    fxSoundU3D.offset_y =
                        viewHeight - fxSoundU3D.cellHeight / 2
                }

                8 ->  // 中下
                {
                    fxSoundU3D.offset_x = viewWidth / 2f
                    fxSoundU3D.offset_y = viewHeight - fxSoundU3D.cellHeight / 2f
                }

                9 ->  // 右下角
                {
                    fxSoundU3D.offset_x = viewWidth - fxSoundU3D.cellWidth / 2f
                    fxSoundU3D.offset_y = viewHeight - fxSoundU3D.cellHeight / 2f
                }

                else -> {}
            }
        } else {
            //默认中间
            fxSoundU3D.offset_x = viewWidth / 2f
            fxSoundU3D.offset_y = viewHeight / 2f
        }
    } else {
        // For other types, an existing non-zero offset is kept. Only an offset still at (0, 0) is
        // replaced by the view centre.
        if (fxSoundU3D.offset_x == 0f && fxSoundU3D.offset_y == 0f) {
            fxSoundU3D.offset_x = viewWidth / 2f
            fxSoundU3D.offset_y = viewHeight / 2f
        }
    }
    // The stored positions are the offsets as fractions of the view. Continuing the example, (930,
    // 100) in 1080x1920 gives about (0.861, 0.052).
    fxSoundU3D.positionX = fxSoundU3D.offset_x / viewWidth.toFloat()
    fxSoundU3D.positionY = fxSoundU3D.offset_y / viewHeight.toFloat()
    return fxSoundU3D
}

/**
 * Places an effect on the timeline starting at gVideoStartTime in milliseconds, and refuses when
 * less than 150 ms of the project remain. The end is start plus duration, clamped to the total.
 * The entry is given serial ids, appended to fxMosaicList and the list is sorted by start. For
 * example, with a 30 s project and an 8000 ms effect, a start of 25000 becomes 25000..30000, which
 * is 25.0..30.0 s. A start of 29900 leaves only 100 ms and returns false without adding.
 */
fun MediaDatabase.addMosaicFxU3DEntity(
    fx: FxU3DEntity,
    gVideoStartTime: Int
): Boolean {
    fx.gVideoStartTime = gVideoStartTime.toLong()
    // mediaTotalTime is multiplied by 1000 so it can be compared with the millisecond gVideo
    // times.
    val totalTime = (mediaTotalTime * 1000).toLong()
    if (totalTime - fx.gVideoStartTime < 150) {
        //不加入
        return false
    }
    fx.gVideoEndTime = fx.gVideoStartTime + fx.duration

    if (fx.gVideoEndTime > totalTime) {
        fx.gVideoEndTime = totalTime
    }
    fx.startTime = fx.gVideoStartTime.toFloat() / 1000f
    fx.endTime = fx.gVideoEndTime.toFloat() / 1000f
    // Each sound starts at the effect start plus its own fxStartTime. A one-shot sound lasts
    // end_time - start_time, while a looping sound runs to the effect end. For example, an effect
    // at 25000 with fxStartTime 500 and a 0..3000 span gives 25500..28500. One-shot ends are not
    // clamped to the effect end here.
    if (fx.u3dFxSoundArr.size > 0) {
        var fxInnerSoundU3DEntity: FxU3DSoundEntity
        for (i in fx.u3dFxSoundArr.indices) {
            fxInnerSoundU3DEntity = fx.u3dFxSoundArr[i]
            fxInnerSoundU3DEntity.gVideoStartTime =
                fx.gVideoStartTime + fxInnerSoundU3DEntity.fxStartTime
            if (!fxInnerSoundU3DEntity.isLoop) {
                fxInnerSoundU3DEntity.gVideoEndTime =
                    fxInnerSoundU3DEntity.gVideoStartTime + (fxInnerSoundU3DEntity.end_time - fxInnerSoundU3DEntity.start_time)
            } else {
                fxInnerSoundU3DEntity.gVideoEndTime = fx.gVideoEndTime
            }
        }
    }
    // uuid, id and sort all take the same serial value. Both the id lookups and the sort-based
    // choice in getMosaicFxByTime therefore depend on it.
    fx.uuid = getSerialUUID()
    fx.id = fx.uuid
    fx.sort = fx.uuid
    this.mMediaCollection.fxMosaicList.add(fx)
    // This orders fxMosaicList by start time, compared after truncation to Int. Collections.sort
    // is stable, so equal starts keep their insertion order.
    Collections.sort(
        this.mMediaCollection.fxMosaicList,
        object : Comparator<FxU3DEntity> {
            override fun compare(o1: FxU3DEntity, o2: FxU3DEntity): Int {
                return Integer.valueOf(o1.gVideoStartTime.toInt())
                    .compareTo(o2.gVideoStartTime.toInt())
            }
        }
    )

    return true
}

/**
 * Fills an effect entity from "<folder>/sound.json". It sets the effect type, duration, size and
 * scale, and adds at most one sound, built from the first element of "sounds". If the file cannot
 * be read, only fxId and the folder path are set. A JSON error is caught and printed, leaving
 * fields assigned before the failure in place. The same entity is always returned.
 */
fun MediaDatabase.initMosaicFxSoundU3D(
    fxU3DEntity: FxU3DEntity,
    fxId: Int,
    fxEffectPath: String,
    viewWidth: Int,
    viewHeight: Int
): FxU3DEntity {
    fxU3DEntity.fxId = fxId
    // The folder path is stored with a trailing separator, so later file names are appended
    // directly.
    fxU3DEntity.u3dFxPath = fxEffectPath + File.separator
    try {
        val fileInfo = fxU3DEntity.u3dFxPath + "sound" + ".json"
        val resultBuffer: String? = FileUtil.read(fileInfo)
        if (resultBuffer != null) {
            val revObj = JSONObject(resultBuffer)
            fxU3DEntity.duration =
                if (revObj.has("duration")) revObj.getInt("duration") else 0
            fxU3DEntity.fxType =
                if (revObj.has("type")) revObj.getInt("type") else 1
            // editorTime is read in milliseconds and stored in seconds, so 1500 becomes 1.5.
            fxU3DEntity.fxEditorTime =
                if (revObj.has("editorTime")) revObj.getInt("editorTime") / 1000f else 0f
            fxU3DEntity.fxWidth = (if (revObj.has("width")) revObj.getDouble(
                "width"
            ).toFloat() else 1f)
            fxU3DEntity.fxHeight = (if (revObj.has("height")) revObj.getDouble(
                "height"
            ).toFloat() else 0f)

            fxU3DEntity.fxInitScale =
                if (revObj.has("scale")) revObj.getDouble("scale").toFloat() else 1f
            fxU3DEntity.fxInitGravity =
                if (revObj.has("gravity")) revObj.getInt("gravity") else 5
            fxU3DEntity.fxInitIsGravity =
                if (revObj.has("isGravity")) revObj.getInt("isGravity") else 1

            // A true EngineType selects engine 2. An absent or false value selects engine 1.
            fxU3DEntity.engineType =
                if (revObj.has("EngineType") && revObj.getBoolean("EngineType")) 2 else 1
            //宽高初始化
            //屏幕宽度为0时使用视图宽度
            var widthDraw = ScreenSizeInfo.getScreenWidth(AppStatics.context())
            if (widthDraw == 0) {
                widthDraw = viewWidth
            }
            // The effect is sized against the screen width, falling back to the view width. For
            // example, take a screen width of 1080, scale 0.5 and a 400x300 effect. The scaled
            // width is 540 and fxScale is 1.35, so fx_width and cellWidth are 540 and fx_height
            // and cellHeight are 405. In a 1080x1920 view, normalizedWidth is 0.5,
            // normalizedHeightAssociate is 0.28125 and normalizedHeight is about 0.211.
            val scaledWidth = widthDraw * fxU3DEntity.fxInitScale
            fxU3DEntity.fxScale = scaledWidth / fxU3DEntity.fxWidth
            fxU3DEntity.fx_width = Math.round(fxU3DEntity.fxWidth * fxU3DEntity.fxScale)
            fxU3DEntity.fx_height = Math.round(fxU3DEntity.fxHeight * fxU3DEntity.fxScale)
            fxU3DEntity.cellWidth = Math.round(fxU3DEntity.fxWidth * fxU3DEntity.fxScale)
                .toFloat()
            fxU3DEntity.cellHeight = Math.round(fxU3DEntity.fxHeight * fxU3DEntity.fxScale)
                .toFloat()
            fxU3DEntity.normalizedWidth =
                fxU3DEntity.cellWidth / viewWidth.toFloat()
            fxU3DEntity.normalizedHeightAssociate =
                fxU3DEntity.normalizedWidth * viewWidth / viewHeight.toFloat()
            fxU3DEntity.normalizedHeight =
                fxU3DEntity.cellHeight / viewHeight.toFloat()
            // getJSONArray throws when "sounds" is missing, and the outer catch takes it. In that
            // case the entity keeps all size fields but has no sound.
            val soundObjArr: JSONArray = revObj.getJSONArray("sounds")
            if (soundObjArr.length() > 0) {
                val obj: JSONObject = soundObjArr.getJSONObject(0)
                val fxInnerSoundU3DEntity = FxU3DSoundEntity()
                fxInnerSoundU3DEntity.uuid = getSerialUUID()
                fxInnerSoundU3DEntity.path =
                    fxU3DEntity.u3dFxPath + obj.getString("file")
                //获取开始
                fxInnerSoundU3DEntity.fxStartTime = obj.getInt("start")
                //0表示单次播放,1表示循环播放
                fxInnerSoundU3DEntity.isLoop =
                    obj.getInt("mode") == 1
                fxInnerSoundU3DEntity.volume = 100
                //从多少开始
                fxInnerSoundU3DEntity.start_time =
                    if (obj.has("start_time")) obj.getLong("start_time") else 0
                //到多少结束
                fxInnerSoundU3DEntity.end_time =
                    if (obj.has("end_time")) obj.getLong("end_time") else 0
                //音量是否自由手动控制，0为否，1为是
                fxInnerSoundU3DEntity.volume_fixed =
                    if (obj.has("volume_fixed")) obj.getInt("volume_fixed") == 1 else false
                // An end_time of 0 means the sound plays to the end of its file. end_time is then
                // replaced by the probed media duration below.
                var isGoNext = false
                if (fxInnerSoundU3DEntity.end_time == 0L) {
                    isGoNext = true
                }
                //获取时长
                try {
                    // The duration probe has its own try, so a failed probe still adds the sound.
                    // Only duration and end_time are left unset.
                    fxInnerSoundU3DEntity.path?.let {
                        val mduration =
                            MediaInfoUtil.getMediaDuration(
                                it
                            )
                        fxInnerSoundU3DEntity.duration = mduration.toLong()
                        if (isGoNext) {
                            fxInnerSoundU3DEntity.end_time = mduration.toLong()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                fxU3DEntity.u3dFxSoundArr.add(fxInnerSoundU3DEntity)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return fxU3DEntity
}


/**
 * Delete removes the native effect and its registration by the entity's uuid. Any other operation
 * reuses the registered effect, or creates one on the clip's pre-normalisation manager when none
 * exists. In both cases the effect's start and end are set from the entity in microseconds, and it
 * is registered again. If the clip index cannot be resolved on the native track, nothing is
 * created or registered.
 */
fun EnMediaController.refreshCurrentAIMosaic(
    mediaClip: MediaClip,
    aiMosaicEntity: AIMosaicEntity,
    effectOperateType: EffectOperateType
) {
    val advancemosaic =
        this.enEffectManager.getAdvanceMosaicEffectById(aiMosaicEntity.uuid)
    if (effectOperateType == EffectOperateType.Delete) {

        advancemosaic?.remove()
        this.enEffectManager.removeAdvanceMosaicEffect(aiMosaicEntity.uuid)

    } else {
        var advanemosaic2: AdvanceMosAicEffect? = null
        if (advancemosaic == null) {
            val clip = this.aimaVideoTrack?.getClips()
            if (clip != null) {
                val clipIndex: Int = this.fxMediaDatabase.getMediaClipIndexByTime(
                    mediaClip.getGVideoClipStartTime()
                )
                // The clip index comes from the clip's global start. It must fall inside the
                // native track's clip list before any effect is appended.
                if (clipIndex >= 0 && clip.size > clipIndex) {
                    val d1 =
                        clip[clipIndex].getPreNormEffectMgr()
                    val item = d1.nAppendEffect(
                        d1.getNativePtr(), 17, "advancemosaic"
                    )
                    advanemosaic2 =
                        if (item != 0L) AdvanceMosAicEffect(item) else null
                    // New effects are configured with the entry's clipStartTime and clipEndTime,
                    // whereas initAIMosaic uses startTime and endTime. The sticker setup below
                    // matches initAIMosaic.
                    advanemosaic2!!.setMeshConfig(
                        aiMosaicEntity.aiMosaicPath, TimeUtil.getMsToUs(aiMosaicEntity.clipStartTime),
                        TimeUtil.getMsToUs(aiMosaicEntity.clipEndTime)
                    )

                    if (!aiMosaicEntity.isFxMosaic()) {
                        advanemosaic2.getMosaicEffect().setLongValue(1, "ignoreem")
                    } else {
                        val fxuD3DEntity = this.fxMediaDatabase.getFxSoundU3D(
                            aiMosaicEntity.mosaicEffectId, aiMosaicEntity.mosaicEffectPath,
                            this.renderTime,
                            this.glViewWidth, this.glViewHeight
                        )

                        if (fxuD3DEntity.engineType == 2) {
                            val engineEffect = advanemosaic2.createStickerMosaic(2)
                            engineEffect.setVideoFxPath(fxuD3DEntity.u3dFxPath + "/1" + ".videofx")
                            if (FileUtil.isFile(fxuD3DEntity.u3dFxPath + "/1" + ".webp")) {
                                engineEffect.setImagePath(fxuD3DEntity.u3dFxPath + "/1" + ".webp")
                            }
                            engineEffect.setDuration(
                                TimeUtil.getMsToUs(fxuD3DEntity.duration)
                            )
                            engineEffect.setFxSize(
                                Vec2(fxuD3DEntity.fxWidth, fxuD3DEntity.fxHeight)
                            )
                            engineEffect.setScale(fxuD3DEntity.fxInitScale)
                        } else {
                            val engineEffect2 =
                                advanemosaic2.createStickerMosaic(1)
                            engineEffect2.setU3dPath(fxuD3DEntity.u3dFxPath)
                            engineEffect2.setGravityMode(fxuD3DEntity.fxType == 2)
                            engineEffect2.setDuration(
                                TimeUtil.getMsToUs(fxuD3DEntity.duration)
                            )
                            engineEffect2.setFxSize(
                                Vec2(
                                    fxuD3DEntity.fxWidth,
                                    fxuD3DEntity.fxHeight
                                )
                            )
                            engineEffect2.setScale(fxuD3DEntity.fxInitScale)
                        }
                    }
                }
            }
        }
        // An existing effect only has its start and end times updated. Its mesh and sticker
        // configuration stay as they were, and it is registered again under the same uuid.
        if (advancemosaic != null) {
            advancemosaic.setStartTime(TimeUtil.getMsToUs(aiMosaicEntity.startTime))
            advancemosaic.setEndTime(TimeUtil.getMsToUs(aiMosaicEntity.endTime))
            this.enEffectManager.addAdvanceMosaicEffect(aiMosaicEntity.uuid, advancemosaic)
        } else if (advanemosaic2 != null) {
            advanemosaic2.setStartTime(TimeUtil.getMsToUs(aiMosaicEntity.startTime))
            advanemosaic2.setEndTime(TimeUtil.getMsToUs(aiMosaicEntity.endTime))
            this.enEffectManager.addAdvanceMosaicEffect(aiMosaicEntity.uuid, advanemosaic2)
        }

    }

}

/**
 * This replaces the controller's fxMediaDatabase with the given database before refreshing, so
 * later controller work reads this database.
 */
fun EnMediaController.refreshCurrentMosaic(
    mMediaDB: MediaDatabase,
    mosaicParameter: MosaicParameter,
    effectOperateType: EffectOperateType
) {
    this.fxMediaDatabase = mMediaDB
    refreshMosaicData(17, effectOperateType, mosaicParameter)
}

/**
 * Delegates to refreshCurrentFx with the numeric kind 5. Any JSONException from it propagates to
 * the caller.
 */
@Throws(JSONException::class)
fun EnMediaController.refreshCurrentMosaicFx(
    mMediaDB: MediaDatabase,
    fxEntity: FxU3DEntity,
    effectOperateType: EffectOperateType
) {
    refreshCurrentFx(
        mMediaDB,
        fxEntity,
        effectOperateType,
        5
    )
}

/**
 * Creates, updates or deletes the timeline WaterMarkRemoveEffect for one MosaicParameter.
 * mutex_init_data acts as a busy flag: a call made while it is set logs and returns without
 * refreshing or notifying the listener. Every exit after the flag is set must clear it, including
 * the early return when no database is attached.
 */
fun EnMediaController.refreshMosaicData(
    mid_type: Int,
    effectOperateType: EffectOperateType,
    mosaicParameter: MosaicParameter
) {
    if (this.mutex_init_data) {
        LogHelper.logTagged(
            EnVideoEditor.logCategory,
            this.TAG,
            "EnMediaController.initData return-1"
        )
        return
    }
    this.mutex_init_data = true
    if (this.fxMediaDatabase == null) {
        LogHelper.logTagged(
            EnVideoEditor.logCategory,
            this.TAG,
            "EnMediaController.initData return-3"
        )
        this.mutex_init_data = false
        return
    }

    // Effects are looked up by the mosaic's id, which is the key setMosaicEffectParams registers
    // them under.
    var waterMarkRemoveEffect: WaterMarkRemoveEffect? =
        this.enEffectManager.getMosaicEffectById(mosaicParameter.id)
    if (effectOperateType == EffectOperateType.Delete) {
        // On delete the effect is unregistered before its native removal. If nothing is
        // registered, nothing happens apart from the listener call below.
        if (waterMarkRemoveEffect != null) {
            this.enEffectManager.removeMosaicEffect(mosaicParameter.id)
            waterMarkRemoveEffect.remove()
        }
    } else {

        // A new effect is appended to the timeline effect manager under kind 5 and name
        // "wmremove". A zero handle leaves it null, and the parameter step is then skipped.
        if (waterMarkRemoveEffect == null) {
            val d1 = this.timeline.getEffectMgr()
            val item = d1.nAppendEffect(
                d1.getNativePtr(), 5, "wmremove"
            )
            waterMarkRemoveEffect = if (item != 0L) WaterMarkRemoveEffect(item) else null
        }
        if (waterMarkRemoveEffect != null) {
            setMosaicEffectParams(waterMarkRemoveEffect, mosaicParameter)
        }
    }

    // The listener is told about the operation even when nothing was found to delete or no effect
    // could be created.
    if (this.iMediaListener != null) {
        this.iMediaListener!!.onEffectRefreshComplete(effectOperateType)
    }


    this.mutex_init_data = false
    LogHelper.logTagged(EnVideoEditor.logCategory, this.TAG, "initData end~")
}

/**
 * Pushes one mosaic's time, size, position and movement path into the native effect and registers
 * it by id. Times go from seconds to microseconds, and a negative start is clamped to 0. Size and
 * position are divided by the GL view size. For example, a 200x100 mosaic at (540, 960) in a
 * 1080x1920 view gives a size of about (0.185, 0.052) and a position of (0.5, 0.5).
 */
fun EnMediaController.setMosaicEffectParams(
    waterMarkRemoveEffect: WaterMarkRemoveEffect,
    mosaicParameter: MosaicParameter
) {
    val startTime = TimeUtil.getSToUs(mosaicParameter.startTime)
    val endTime = TimeUtil.getSToUs(mosaicParameter.endTime)
    //开始时间不能小于0
    val effectStartTime = if (startTime < 0L) 0L else startTime
    waterMarkRemoveEffect.setLongValue(1, "ignoreem")
    waterMarkRemoveEffect.setStartTime(effectStartTime)
    waterMarkRemoveEffect.setEndTime(endTime)
    waterMarkRemoveEffect.setSize(
        Vec2(
            mosaicParameter.mosaicWidth / this.glViewWidth,
            mosaicParameter.mosaicHeight / this.glViewHeight
        )
    )
    waterMarkRemoveEffect.setPosition(
        Vec3(
            mosaicParameter.offset_x / this.glViewWidth,
            mosaicParameter.offset_y / this.glViewHeight,
            0f
        )
    )
    // The movement keyframes from moveDragList are applied with offset 0. Registration follows, so
    // even a newly created effect can be found by id on the next refresh.
    effectMoveDrag(this, waterMarkRemoveEffect, mosaicParameter.moveDragList, 0L)
    this.enEffectManager.addMosaicEffect(mosaicParameter.id, waterMarkRemoveEffect)
}


/**
 * Updates a mosaic's millisecond span and its derived seconds, then refreshes the native effect.
 * It returns true only when something changed. When both ends change, both are stored as given.
 * When only the start changes, only the start is stored. When only the end changes, it is stored
 * one millisecond later: an end of 14000 is kept as 14001, which is 14.001 s.
 */
fun MediaDatabase.updateMosaicTime(
    mediaController: EnMediaController,
    mosaicParameter: MosaicParameter,
    gVideoStartTime: Long,
    gVideoEndTime: Long,
    type: Int
): Boolean {
    var isUpdate = false
    if (gVideoStartTime != mosaicParameter.gVideoStartTime && gVideoEndTime != mosaicParameter.gVideoEndTime) {
        mosaicParameter.gVideoStartTime = gVideoStartTime
        mosaicParameter.startTime = mosaicParameter.gVideoStartTime / 1000.toFloat()

        mosaicParameter.gVideoEndTime = gVideoEndTime
        mosaicParameter.endTime = mosaicParameter.gVideoEndTime / 1000.toFloat()
        isUpdate = true
    } else if (gVideoStartTime != mosaicParameter.gVideoStartTime) {
        mosaicParameter.gVideoStartTime = gVideoStartTime
        mosaicParameter.startTime = mosaicParameter.gVideoStartTime / 1000.toFloat()
        isUpdate = true
    } else if (gVideoEndTime != mosaicParameter.gVideoEndTime) {
        mosaicParameter.gVideoEndTime = gVideoEndTime + 1
        mosaicParameter.endTime = mosaicParameter.gVideoEndTime / 1000.toFloat()
        isUpdate = true
    }
    if (isUpdate) {

        // The refresh runs only after a change, and it goes through refreshCurrentMosaic, which
        // also rebinds the controller's database to this one.
        mediaController.refreshCurrentMosaic(this, mosaicParameter, EffectOperateType.Update)
    }
    return isUpdate
}

/**
 * Re-reads the effect description into the existing entity. When the new duration is 0 it returns
 * null, but the entity has already been modified by then.
 */
fun MediaDatabase.updateMosaicFx(
    fxU3DEntity: FxU3DEntity,
    id: Int,
    mosaicEffectPath: String,
    viewWidth: Int, viewHeight: Int
): FxU3DEntity? {

    initMosaicFxSoundU3D(fxU3DEntity, id, mosaicEffectPath, viewWidth, viewHeight)
    //时长为0则返回空
    if (fxU3DEntity.duration == 0) {
        return null
    }
    return fxU3DEntity
}

/**
 * Moves an effect mosaic's start and/or end in milliseconds and keeps it from overlapping its
 * neighbours in fxU3DEntityList. The end is clamped to the next entry's start and the start to the
 * previous entry's end. Sound times are then recomputed, and the native effect is refreshed when
 * anything changed. For example, with the previous entry ending at 5000 and the next starting at
 * 12000, a request for 4000..13000 becomes 5000..12000.
 */
@Throws(JSONException::class)
fun MediaDatabase.updateMosaicFxTime(
    mediaController: EnMediaController,
    curFx: FxU3DEntity,
    gVideoStartTime: Long,
    gVideoEndTime: Long
): Boolean {
    var isUpdate = false
    // When both ends differ, the end is clamped first and then the start. After that, every sound
    // is re-anchored to the new start.
    if (gVideoEndTime != curFx.gVideoEndTime && gVideoStartTime != curFx.gVideoStartTime) {
        val mosIndex = this.fxU3DEntityList.indexOf(curFx)
        if (this.fxU3DEntityList.size == 1 || mosIndex == this.fxU3DEntityList.size - 1) {
            //只有一个3d或者为最后一个
            curFx.gVideoEndTime = gVideoEndTime
        } else {
            //不为最后一个
            curFx.gVideoEndTime = gVideoEndTime
            val nextMos = this.fxU3DEntityList[mosIndex + 1]
            if (curFx.gVideoEndTime > nextMos.gVideoStartTime) {
                curFx.gVideoEndTime = nextMos.gVideoStartTime
            }
        }
        //起始位置
        if (this.fxU3DEntityList.size == 1 || mosIndex == 0) {
            //只有一个3d或者为第一个
            curFx.gVideoStartTime = gVideoStartTime
        } else {
            //不为第一个
            curFx.gVideoStartTime = gVideoStartTime
            val preIndex = mosIndex - 1
            if (preIndex >= 0) {
                val preMos = this.fxU3DEntityList[preIndex]
                if (curFx.gVideoStartTime < preMos.gVideoEndTime) {
                    curFx.gVideoStartTime = preMos.gVideoEndTime
                }
            }
        }
        curFx.startTime = curFx.gVideoStartTime / 1000f
        curFx.endTime = curFx.gVideoEndTime / 1000f
        // One-shot sounds get start plus their own length, clamped to the effect end. Looping
        // sounds always end with the effect.
        if (curFx.u3dFxSoundArr.size > 0) {
            curFx.u3dFxSoundArr.forEach {
                it.gVideoStartTime =
                    curFx.gVideoStartTime + it.fxStartTime
                if (!it.isLoop) {
                    it.gVideoEndTime =
                        it.gVideoStartTime + (it.end_time - it.start_time)
                    //检测音效结束时间是否大于3d文件
                    if (it.gVideoEndTime > curFx.gVideoEndTime) {
                        it.gVideoEndTime = curFx.gVideoEndTime
                    }
                } else {
                    it.gVideoEndTime = curFx.gVideoEndTime
                }
            }
        }
        isUpdate = true
    } else if (gVideoEndTime != curFx.gVideoEndTime) {
        //结束时间改变
        val mosIndex = this.fxU3DEntityList.indexOf(curFx)
        // When only the end moves, only the end is clamped against the next entry. Sound starts
        // are unchanged.
        if (this.fxU3DEntityList.size == 1 || mosIndex == this.fxU3DEntityList.size - 1) {
            //只有一个3d或者为最后一个
            curFx.gVideoEndTime = gVideoEndTime
        } else {
            //不为最后一个
            curFx.gVideoEndTime = gVideoEndTime
            val nextMos = this.fxU3DEntityList[mosIndex + 1]
            if (curFx.gVideoEndTime > nextMos.gVideoStartTime) {
                curFx.gVideoEndTime = nextMos.gVideoStartTime
            }
        }
        curFx.endTime = curFx.gVideoEndTime / 1000f
        // Looping sounds follow the new end. One-shot sounds are only shortened when they would
        // pass it and are never lengthened.
        if (curFx.u3dFxSoundArr.size > 0) {
            curFx.u3dFxSoundArr.forEach {
                if (it.isLoop) {
                    it.gVideoEndTime = curFx.gVideoEndTime

                } else {
                    if (it.gVideoEndTime > curFx.gVideoEndTime) {
                        it.gVideoEndTime = curFx.gVideoEndTime
                    }
                }
            }
        }
        isUpdate = true
    } else if (gVideoStartTime != curFx.gVideoStartTime) {
        //起始位置改变
        val mosIndex = this.fxU3DEntityList.indexOf(curFx)
        // When only the start moves, only the start is clamped against the previous entry. Each
        // sound is shifted by the new start. One-shot ends are recomputed and clamped, while
        // looping sounds keep their current end.
        if (this.fxU3DEntityList.size == 1 || mosIndex == 0) {
            //只有一个3d或者为第一个
            curFx.gVideoStartTime = gVideoStartTime
        } else {
            //不为第一个
            curFx.gVideoStartTime = gVideoStartTime
            val preIndex = mosIndex - 1
            if (preIndex >= 0) {
                val preMos = this.fxU3DEntityList[preIndex]
                if (curFx.gVideoStartTime < preMos.gVideoEndTime) {
                    curFx.gVideoStartTime = preMos.gVideoEndTime
                }
            }
        }
        curFx.startTime = curFx.gVideoStartTime / 1000f
        if (curFx.u3dFxSoundArr.size > 0) {
            curFx.u3dFxSoundArr.forEach {
                it.gVideoStartTime =
                    curFx.gVideoStartTime + it.fxStartTime
                if (!it.isLoop) {
                    it.gVideoEndTime =
                        it.gVideoStartTime + (it.end_time - it.start_time)
                    //检测音效结束时间是否大于3d文件
                    if (it.gVideoEndTime > curFx.gVideoEndTime) {
                        it.gVideoEndTime = curFx.gVideoEndTime
                    }
                }
            }
        }
        isUpdate = true
    }
    // The native refresh goes through refreshCurrentMosaicFx, so any JSONException it raises
    // reaches the caller of this function.
    if (isUpdate) {

        mediaController.refreshCurrentMosaicFx(this, curFx, EffectOperateType.Update)
    }
    return isUpdate
}
