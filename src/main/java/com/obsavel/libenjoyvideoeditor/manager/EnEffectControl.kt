/*
 * Turns touch gestures reported by a FreeCell, delivered as CellData, into edits of sticker, text,
 * mosaic and 3D-effect entities, and pushes each edit to the renderer through the
 * EnMediaController refresh extensions. Each entity kind follows a down, move, up sequence. Down
 * captures baseline scale and size values, and for stickers, texts and mosaics with isDown true it
 * also starts a timed drag recording that starts playback. Moves in mode 1 reposition the entity
 * and either add timed FxMoveDragEntity snapshots or retarget existing ones, while the scaling
 * modes multiply the captured baselines; up closes the recording and settles the end time. One
 * instance keeps a single set of baseline and recording fields for all entity kinds, so a
 * gesture's down must reach the same instance before its moves and up, and gestures on different
 * entities must not interleave.
 */
package com.obsavel.libenjoyvideoeditor.manager

import android.graphics.PointF
import android.graphics.RectF

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.EnVideoEditor
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxMoveDragEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxStickerEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxU3DEntity
import com.obsavel.libenjoyvideoeditor.database.entity.MosaicParameter
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity
import com.obsavel.libenjoyvideoeditor.database.mediamanager.refreshCurrentCoverText
import com.obsavel.libenjoyvideoeditor.database.mediamanager.refreshCurrentDynalText
import com.obsavel.libenjoyvideoeditor.database.mediamanager.refreshCurrentFx
import com.obsavel.libenjoyvideoeditor.database.mediamanager.refreshCurrentMosaic
import com.obsavel.libenjoyvideoeditor.database.mediamanager.refreshCurrentMosaicFx
import com.obsavel.libenjoyvideoeditor.database.mediamanager.refreshCurrentFxSticker
import com.obsavel.libenjoyvideoeditor.database.mediamanager.refreshCurrentText
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.view.CellData
import com.obsavel.libenjoyvideoeditor.view.FreeCell

import java.util.ArrayList

import org.json.JSONException

import gl.GlRuntime

/**
 * @className EnEffectControl
 *
 * @Description 点击选中态效果点击方法，分类都细则，使用的时候需要各个方法区分扩大缩小移动事件
 *
 *
 */
class EnEffectControl {
    /**
     * Sticker width at the baseline down. A mode 3 move multiplies it by scale_sx to get the new
     * width, so it must be captured before scaling starts. Only fxStickerOnDown with isDown false
     * writes it; a recording down leaves the previous value in place.
     */
    private var stickerInitWidth /** 贴纸整体宽 */ = 0f
    /**
     * Sticker height baseline, written with the width and multiplied by scale_sy in a mode 3
     * sticker move. With a baseline of 100 and scale_sy 1.5 the new height is 150.
     */
    private var stickerInitHeight /** 贴纸整体高 */ = 0f
    /**
     * Sticker scale baseline, captured with the size. Mode 3 multiplies it by scale_sx only, so
     * scale follows the horizontal factor even when the two axes differ.
     */
    private var stickerScale /** 贴纸放大 */ = 0f
    /**
     * Subtitle scale baseline taken from the text entity on every fxTextOnDown call. fxTextOnMove
     * uses it only for entities whose effectMode is 1.
     */
    private var subtitleScale /** 字幕放大 */ = 0f
    private var fxScale /** 动画放大 */ = 0f

    /**
     * Font size taken from the text entity at down, and only for effectMode 0 texts; other text
     * modes leave the last value here.
     */
    private var mFontSize /** 字幕字号 */ = 50f
    /**
     * One scale baseline shared by 3D effects, texts and mosaic effects. fxEffectOnDown,
     * fxTextOnDown and mosaicFxOnDown overwrite it, and the matching move methods multiply it by
     * scale_sx. For example, a baseline of 0.8 and scale_sx 1.25 give an entity scale of 1.0. A
     * move with no down before it uses whatever an earlier down stored, or 0.06 if none ran.
     */
    private var scale /** 动画，混合 放大 */ = 0.06f

    //记录拖动时的快照
    private var moveDragDownTime = 0f
    /**
     * moveDragDownTime is the time in seconds where the next recorded snapshot starts.
     * moveDragEndTime is the entity's end time saved at the recording down. The up path restores
     * that end time when the recording ends earlier, and keeps the later of the two otherwise.
     */
    private var moveDragEndTime = 0f
    /**
     * True between a recording down (isDown true) and the following mode 1 up. Moves of every kind
     * read this one flag to choose between recording new snapshots and editing existing ones. Only
     * the mode 1 branches of fxStickerOnUp, fxTextOnUp and mosaicOnUp set it back to false.
     */
    private var isMoveDrag = false
    /**
     * The snapshot most recently built during the current recording. The end time checks in move
     * and up read it, and it is reset to null when a recording finishes.
     */
    private var moveArr: FxMoveDragEntity? = null
    /**
     * Snapshots built during the current recording, in time order. Each new snapshot starts where
     * the last one here ended. The list is cleared at the recording down and again at the end of
     * the recording up, after its contents have been copied to the entity.
     */
    private val moveDragArr = ArrayList<FxMoveDragEntity>()

    /**
     * 动画，混合特效操作down走这个方法
     *
     * @param mediaController EnMediaController
     * @param mediaDatabase 意味着目前点击的特效，是哪一个视频上的
     * @param effect 当前操作的效果
     */
    fun fxEffectOnDown(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        effect: FxU3DEntity?,
        isDown: Boolean
    ) {
        // Any null argument returns before the baseline is read, so the scale from an earlier down
        // stays in effect for the next move. isDown plays no part in this method.
        mediaController ?: return
        mediaDatabase ?: return
        effect ?: return
        // 保存动画原来的scale
        scale = effect.scale
    }

    /**
     * 动画，混合特效操作move走这个方法
     *
     * @param mediaController EnMediaController
     * @param mediaDatabase 意味着目前点击的特效，是哪一个视频上的
     * @param effect 当前操作的效果
     * @param cellData FreeCell移动动作出来的属性值
     */
    @Throws(JSONException::class)
    fun fxEffectOnMove(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        effect: FxU3DEntity?,
        cellData: CellData
    ) {
        mediaController ?: return
        mediaDatabase ?: return
        effect ?: return
        // Mode 1 only repositions the effect, and mode 3 rescales and rotates it. Any other mode
        // falls through without changing the entity or refreshing.
        when (cellData.mode) {
            1 -> { // 移动
                // offset_x and offset_y keep the centre in view pixels. positionX and positionY
                // store the same centre as a fraction of the GL view size.
                effect.offset_x = cellData.centerX
                effect.offset_y = cellData.centerY
                // Dividing by the view size normalises the position. For example, a centre x of
                // 540 in a 1080-wide view gives 0.5.
                effect.positionX = cellData.centerX / mediaController!!.glViewWidth
                effect.positionY = cellData.centerY / mediaController!!.glViewHeight
                // Copies the gesture matrix's nine values into the entity's matrix_value array, so
                // the renderer receives the same transform the cell shows.
                cellData.matrix.getValues(effect.matrix_value)
                mediaController.refreshCurrentFx(mediaDatabase, effect, EffectOperateType.Update)
            }
            3 -> { // 放大
                // Multiplies the down-time baseline rather than the current scale, so repeated
                // move events do not compound. For example, a baseline of 0.5 and a cumulative
                // scale_sx of 2 give 1.0 on every event that reports 2.
                val temp = scale * cellData.scale_sx
                effect.scale = temp
                // rotate_rest takes the gesture's current rotation and rotate_init takes the
                // rotation it started from; no conversion is applied here, unlike the sticker
                // path.
                effect.rotate_rest = cellData.curRotation
                effect.rotate_init = cellData.oldRotation
                cellData.matrix.getValues(effect.matrix_value)
                mediaController.refreshCurrentFx(mediaDatabase, effect, EffectOperateType.Update)
            }
        }
    }

    /**
     * 动画，混合特效up走这个方法
     *
     * @param mediaController EnMediaController
     * @param mediaDatabase 意味着目前点击的特效，是哪一个视频上的
     * @param effect 当前操作的效果
     * @param cellData FreeCell移动动作出来的属性值
     */
    @Throws(JSONException::class)
    fun fxEffectOnUp(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        effect: FxU3DEntity?,
        cellData: CellData
    ) {
        mediaController ?: return
        mediaDatabase ?: return
        effect ?: return
        // At up only a move gesture is written again. A scaling gesture already stored its final
        // scale on its last move, so up does nothing for it.
        when (cellData.mode) {
            1 -> { // 移动
                effect.offset_x = cellData.centerX
                effect.offset_y = cellData.centerY
                effect.positionX = cellData.centerX / mediaController!!.glViewWidth
                effect.positionY = cellData.centerY / mediaController!!.glViewHeight
                cellData.matrix.getValues(effect.matrix_value)
                mediaController.refreshCurrentFx(mediaDatabase, effect, EffectOperateType.Update)
            }
        }
    }


    /**
     * 涂鸦的down用这个方法
     */
    fun drawOnDown(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        fxStickerEntity: FxStickerEntity?,
        isDown: Boolean
    ) {
        // Doodles use the shared sticker gesture path. The value 6 is handed to
        // refreshCurrentFxSticker on each refresh, so the down, move and up of one gesture pass
        // the same value.
        fxStickerOnDown(mediaController, mediaDatabase, fxStickerEntity, isDown, 6)
    }

    /**
     * 涂鸦的move用这个方法
     */
    fun drawOnMove(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        fxStickerEntity: FxStickerEntity?,
        cellData: CellData,
    ) {
        // Forwards the move with the same value 6 used at down and up.
        fxStickerOnMove(mediaController, mediaDatabase, fxStickerEntity, cellData, 6)
    }

    /**
     * 涂鸦的up用这个方法
     */
    fun drawOnUp(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        fxStickerEntity: FxStickerEntity?,
        cellData: CellData,
    ) {
        // Ends the doodle gesture through the shared sticker up path with value 6.
        fxStickerOnUp(mediaController, mediaDatabase, fxStickerEntity, cellData, 6)
    }

    /**
     * 视频的down用这个方法
     */
    fun videoOnDown(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        fxStickerEntity: FxStickerEntity?,
        isDown: Boolean
    ) {
        // Video overlays use the sticker path with value 19, which only reaches
        // refreshCurrentFxSticker and does not change the gesture logic.
        fxStickerOnDown(mediaController, mediaDatabase, fxStickerEntity, isDown, 19)
    }

    /**
     * 视频的move用这个方法
     */
    fun videoOnMove(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        fxStickerEntity: FxStickerEntity?,
        cellData: CellData,
    ) {
        // Same sticker move logic, tagged 19 for the refresh call.
        fxStickerOnMove(mediaController, mediaDatabase, fxStickerEntity, cellData, 19)
    }

    /**
     * 视频的up用这个方法
     */
    fun videoOnUp(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        fxStickerEntity: FxStickerEntity?,
        cellData: CellData,
    ) {
        // Closes a video overlay gesture; the recording state is shared with every other sticker
        // kind.
        fxStickerOnUp(mediaController, mediaDatabase, fxStickerEntity, cellData, 19)
    }

    /**
     * 贴纸用的down用这个方法
     */
    fun stickerOnDown(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        fxStickerEntity: FxStickerEntity?,
        isDown: Boolean
    ) {
        // Plain stickers pass 4 through the shared path. The recording and baseline fields are the
        // same ones the other sticker kinds use.
        fxStickerOnDown(mediaController, mediaDatabase, fxStickerEntity, isDown, 4)
    }

    /**
     * 贴纸的move用这个方法
     */
    fun stickerOnMove(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        fxStickerEntity: FxStickerEntity?,
        cellData: CellData,
    ) {
        // Forwards to fxStickerOnMove with value 4 for the refresh call.
        fxStickerOnMove(mediaController, mediaDatabase, fxStickerEntity, cellData, 4)
    }

    /**
     * 贴纸的up用这个方法
     */
    fun stickerOnUp(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        fxStickerEntity: FxStickerEntity?,
        cellData: CellData,
    ) {
        // Forwards to fxStickerOnUp with value 4.
        fxStickerOnUp(mediaController, mediaDatabase, fxStickerEntity, cellData, 4)
    }

    /**
     * GIF的down用这个方法
     */
    fun gifOnDown(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        fxStickerEntity: FxStickerEntity?,
        isDown: Boolean
    ) {
        // GIF stickers pass 13 through the shared sticker path.
        fxStickerOnDown(mediaController, mediaDatabase, fxStickerEntity, isDown, 13)
    }

    /**
     * GIF的move用这个方法
     */
    fun gifOnMove(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        fxStickerEntity: FxStickerEntity?,
        cellData: CellData,
    ) {
        // Forwards to fxStickerOnMove with 13.
        fxStickerOnMove(mediaController, mediaDatabase, fxStickerEntity, cellData, 13)
    }

    /**
     * GIF的up用这个方法
     */
    fun gifOnUp(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        fxStickerEntity: FxStickerEntity?,
        cellData: CellData,
    ) {
        // Forwards to fxStickerOnUp with 13.
        fxStickerOnUp(mediaController, mediaDatabase, fxStickerEntity, cellData, 13)
    }

    /**
     * markSticker的down用这个方法
     */
    fun markStickerOnDown(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        fxStickerEntity: FxStickerEntity?,
        isDown: Boolean
    ) {
        // markSticker entities pass 15 through the shared sticker path.
        fxStickerOnDown(mediaController, mediaDatabase, fxStickerEntity, isDown, 15)
    }

    /**
     * markSticker的move用这个方法
     */
    fun markStickerOnMove(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        fxStickerEntity: FxStickerEntity?,
        cellData: CellData,
    ) {
        // Forwards to fxStickerOnMove with 15.
        fxStickerOnMove(mediaController, mediaDatabase, fxStickerEntity, cellData, 15)
    }

    /**
     * markSticker的up用这个方法
     */
    fun markStickerOnUp(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        fxStickerEntity: FxStickerEntity?,
        cellData: CellData,
    ) {
        // Forwards to fxStickerOnUp with 15.
        fxStickerOnUp(mediaController, mediaDatabase, fxStickerEntity, cellData, 15)
    }

    /**
     * 封面字体的down用这个方法
     */
    fun coverTextOnDown(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        textEntity: TextEntity?,
        isDown: Boolean
    ) {
        // The text down takes no type, so its refresh goes through refreshCurrentText for cover
        // texts too. The later moves and ups with 22 refresh through refreshCurrentCoverText
        // instead.
        fxTextOnDown(mediaController, mediaDatabase, textEntity, isDown)
    }

    /**
     * 封面字体的move用这个方法
     */
    fun coverTextOnMove(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        textEntity: TextEntity?,
        cellData: CellData,
    ) {
        // The value 22 makes fxTextOnMove refresh through refreshCurrentCoverText.
        fxTextOnMove(mediaController, mediaDatabase, textEntity, cellData, 22)
    }

    /**
     * 封面字体的up用这个方法
     */
    fun coverTextOnUp(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        textEntity: TextEntity?,
        cellData: CellData,
    ) {
        // 22 also selects refreshCurrentCoverText for the final refresh at up.
        fxTextOnUp(mediaController, mediaDatabase, textEntity, cellData, 22)
    }

    /**
     * 动态字幕的down用这个方法
     */
    fun dynalTextOnDown(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        textEntity: TextEntity?,
        isDown: Boolean
    ) {
        // Dynamic texts share the text down, which refreshes through refreshCurrentText on a
        // recording down.
        fxTextOnDown(mediaController, mediaDatabase, textEntity, isDown)
    }

    /**
     * 动态字幕的move用这个方法
     */
    fun dynalTextOnMove(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        textEntity: TextEntity?,
        cellData: CellData,
    ) {
        // The value 14 makes fxTextOnMove refresh through refreshCurrentDynalText.
        fxTextOnMove(mediaController, mediaDatabase, textEntity, cellData, 14)
    }

    /**
     * 动态字幕的up用这个方法
     */
    fun dynalTextOnUp(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        textEntity: TextEntity?,
        cellData: CellData,
    ) {
        // 14 selects refreshCurrentDynalText for the final refresh.
        fxTextOnUp(mediaController, mediaDatabase, textEntity, cellData, 14)
    }

    /**
     * 字幕的down用这个方法
     */
    fun textOnDown(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        textEntity: TextEntity?,
        isDown: Boolean
    ) {
        // Plain subtitles use the shared text down.
        fxTextOnDown(mediaController, mediaDatabase, textEntity, isDown)
    }

    /**
     * 字幕的move用这个方法
     */
    fun textOnMove(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        textEntity: TextEntity?,
        cellData: CellData,
    ) {
        // The value 1 matches neither 22 nor 14, so moves fall through to refreshCurrentText.
        fxTextOnMove(mediaController, mediaDatabase, textEntity, cellData, 1)
    }

    /**
     * 字幕的up用这个方法
     */
    fun textOnUp(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        textEntity: TextEntity?,
        cellData: CellData,
    ) {
        // With 1 the up refresh also falls through to refreshCurrentText.
        fxTextOnUp(mediaController, mediaDatabase, textEntity, cellData, 1)
    }

    /**
     * markText的down用这个方法
     */
    fun markTextOnDown(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        textEntity: TextEntity?,
        isDown: Boolean
    ) {
        // markText shares the text down with every other text kind.
        fxTextOnDown(mediaController, mediaDatabase, textEntity, isDown)
    }

    /**
     * markText的move用这个方法
     */
    fun markTextOnMove(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        textEntity: TextEntity?,
        cellData: CellData,
    ) {
        // markText passes the same 1 as plain text, so it takes the refreshCurrentText branch.
        fxTextOnMove(mediaController, mediaDatabase, textEntity, cellData, 1)
    }

    /**
     * markText的up用这个方法
     */
    fun markTextOnUp(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        textEntity: TextEntity?,
        cellData: CellData,
    ) {
        // Ends a markText gesture exactly like a plain subtitle.
        fxTextOnUp(mediaController, mediaDatabase, textEntity, cellData, 1)
    }

    /**
     * 贴纸的down用这个方法
     */
    private fun fxStickerOnDown(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        fxStickerEntity: FxStickerEntity?,
        isDown: Boolean,
        type: Int
    ) {

        // The entity is checked first. The controller and database are checked only inside the
        // recording branch, because the baseline branch reads only the entity.
        fxStickerEntity ?: return

        // isDown true starts a drag recording; false only captures the size and scale baselines.
        // One call does one or the other, so a caller that needs both makes two calls.
        if (isDown) {
            mediaController ?: return
            mediaDatabase ?: return
            // 按下的时候要修改endTime
            moveDragArr.clear()
            // Render time divided by 1000 is handled as seconds, matching the snapshot times; 2500
            // becomes 2.5.
            moveDragDownTime = mediaController!!.getRenderTime() / 1000.0f
            // Saves the end time before it is extended, so the up path can restore it.
            moveDragEndTime = fxStickerEntity.endTime
            // Snapshots that start at or before the down time are kept; the first one that starts
            // and ends after it stops the scan. With [0,1], [1,2] and [2,3] and a down at 1.5, the
            // first two are kept and the scan stops at [2,3].
            if (!fxStickerEntity.moveDragList.isEmpty()) { // 去除没执行的move
                val list = ArrayList<FxMoveDragEntity>()
                for (fxMoveDragEntity in fxStickerEntity.moveDragList) {
                    if (fxMoveDragEntity.startTime <= moveDragDownTime) {
                        list.add(fxMoveDragEntity)
                    } else if (fxMoveDragEntity.endTime > moveDragDownTime) { // 此时大于所有没经过的都忽略
                        break
                    }
                }
                if (list.size > 0) {
                    // The recording resumes from the end of the last kept snapshot, not from the
                    // touch time. In the example above the next snapshot starts at 2.0 even though
                    // the down was at 1.5.
                    moveDragDownTime = list.get(list.size - 1).endTime
                }
                // Snapshots after the kept ones are dropped from the entity and are replaced by
                // the new recording.
                fxStickerEntity.moveDragList = list
            }
            // Stretches the sticker to just under the media length so it stays visible while the
            // recording plays on. A 10.0 second timeline gives 9.99; the up path settles the real
            // end time.
            fxStickerEntity.endTime = mediaDatabase.mediaTotalTime - 0.01f
            // Refreshes once so the renderer uses the trimmed snapshot list and the extended end
            // time before playback starts.
            mediaController.refreshCurrentFxSticker(
                mediaDatabase,
                fxStickerEntity,
                EffectOperateType.Update,
                type
            )
            // Playback must run so the render time advances between moves, because each recorded
            // snapshot is stamped with the current render time.
            if (!mediaController!!.isPlaying()) {
                mediaController.play()
            }
            // Set only after the trimming and refresh, so the moves that follow record snapshots
            // instead of editing the existing ones.
            isMoveDrag = true
        } else {
            // down 同时记录下，第一次放大值
            this.stickerInitWidth = fxStickerEntity.stickerWidth
            // Baselines for mode 3 moves. Scaling always multiplies these stored values, so they
            // must come from the down of the same gesture.
            this.stickerInitHeight = fxStickerEntity.stickerHeight
            this.stickerScale = fxStickerEntity.scale
        }
    }


    /**
     * 贴纸的move用这个方法
     */
    private fun fxStickerOnMove(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        fxStickerEntity: FxStickerEntity?,
        cellData: CellData,
        type: Int
    ) {

        // All three arguments must be present. A null one drops the event without touching the
        // recording state.
        mediaController ?: return
        mediaDatabase ?: return
        fxStickerEntity ?: return
        // Mode 1 moves the sticker and mode 3 scales and rotates it. Other modes change nothing
        // and skip the refresh.
        when (cellData.mode) {
            1 -> { // 移动
                // While recording, each move adds a timed snapshot. Otherwise the move retargets
                // the stored snapshot that covers the current time, or the first or last snapshot.
                if (isMoveDrag) {
                    // The first snapshot of a recording runs from moveDragDownTime to the current
                    // render time. Unlike later snapshots, it is created even when the render time
                    // is 0.
                    if (moveDragArr.size == 0) {
                        moveArr = FxMoveDragEntity(
                            mediaDatabase.serialUUID,
                            moveDragDownTime,
                            mediaController!!.getRenderTime() / 1000.0f,
                            cellData.centerX,
                            cellData.centerY
                        )
                        moveDragArr.add(moveArr!!)
                        // The entity list is non-empty here only when snapshots were kept at down.
                        // In that case new snapshots are added as they are made; otherwise the up
                        // path copies the whole session list in one step.
                        if (!fxStickerEntity.moveDragList.isEmpty()) {
                            fxStickerEntity.moveDragList.add(moveArr!!)
                        }
                    } else {
                        // Later snapshots are chained, each starting at the previous snapshot's
                        // end. With a previous end of 2.4 and a render time of 2.6, the new
                        // snapshot covers 2.4 to 2.6.
                        val currentTime = mediaController!!.getRenderTime() / 1000.0f
                        // A render time of 0 adds no snapshot, so moveArr still refers to the
                        // previous one.
                        if (currentTime > 0) {
                            moveArr = FxMoveDragEntity(
                                mediaDatabase.serialUUID,
                                moveDragArr[moveDragArr.size - 1].endTime,
                                currentTime,
                                cellData.centerX,
                                cellData.centerY
                            )
                            moveDragArr.add(moveArr!!)
                            if (!fxStickerEntity.moveDragList.isEmpty()) { // 有重置move动画
                                fxStickerEntity.moveDragList.let {
                                    if (moveArr != null) {
                                        fxStickerEntity.moveDragList.add(moveArr!!)
                                    }
                                }
                            }
                        }
                    }
                    // gVideoEndTime is the later of the newest snapshot end and the saved end
                    // time, in milliseconds. For example, a snapshot ending at 6.25 s with a saved
                    // end of 5.0 gives 6250.
                    if (moveArr != null) {
                        if (moveArr!!.endTime >= moveDragEndTime) {
                            fxStickerEntity.gVideoEndTime = (moveArr!!.endTime * 1000).toLong()
                        } else {
                            fxStickerEntity.gVideoEndTime = (moveDragEndTime * 1000).toLong()
                        }
                    }
                } else {
                    // Outside a recording the path's timing stays fixed and only positions change.
                    // A time at or before the first start edits the first snapshot, a time at or
                    // after the last end edits the last one, and otherwise the snapshot whose
                    // range holds the time is edited.
                    val moveDragSize = fxStickerEntity.moveDragList.size
                    if (moveDragSize > 0) {
                        val currentTime = mediaController!!.getRenderTime() / 1000.0f
                        val firstDragArr = fxStickerEntity.moveDragList.get(0)
                        if (currentTime <= firstDragArr.startTime) {
                            firstDragArr.posX = cellData.centerX
                            firstDragArr.posY = cellData.centerY
                        } else {
                            val endDragArr = fxStickerEntity.moveDragList.get(moveDragSize - 1)
                            // Guards against a null entry in the list before reading the last
                            // snapshot's end.
                            if (null != endDragArr && currentTime >= endDragArr.endTime) {
                                endDragArr.posX = cellData.centerX
                                endDragArr.posY = cellData.centerY
                            } else { // 开始循环
                                // An index loop is used so null entries can be removed in place;
                                // after a removal the index does not advance, because the next
                                // entry has moved into the same slot.
                                var i = 0
                                while (i < fxStickerEntity.moveDragList.size) {
                                    val moveDragArr: FxMoveDragEntity? =
                                        fxStickerEntity.moveDragList.get(
                                            i
                                        )
                                    if (moveDragArr == null) { // 去除空的快照
                                        fxStickerEntity.moveDragList.removeAt(i)
                                        continue
                                    }
                                    // Ranges are half-open. At 2.0, with snapshots [1,2) and
                                    // [2,3), only the second moves.
                                    if (currentTime >= moveDragArr.startTime && currentTime < moveDragArr.endTime) {
                                        moveDragArr.posX = cellData.centerX
                                        moveDragArr.posY = cellData.centerY
                                    } else if (moveDragArr.startTime > currentTime) { // 超过时间返回
                                        break
                                    }
                                    i++
                                }
                            }
                        }
                    }
                }
                // Playback pauses on a plain move, but keeps running during a drag-select, so a
                // recording can continue advancing the render time.
                if (!cellData.isDragSelect) {
                    if (mediaController.isPlaying()) {
                        mediaController.pause()
                    }
                }
                // The static position is written on every mode 1 move, whether or not snapshots
                // were recorded.
                fxStickerEntity.stickerPosX = cellData.centerX
                fxStickerEntity.stickerPosY = cellData.centerY
                // Normalised by the GL view size. For example, 360 in a 720-high view gives 0.5.
                fxStickerEntity.positionX = cellData.centerX / mediaController!!.glViewWidth
                fxStickerEntity.positionY = cellData.centerY / mediaController!!.glViewHeight
                cellData.matrix.getValues(fxStickerEntity.matrix_value)
                mediaController.refreshCurrentFxSticker(
                    mediaDatabase,
                    fxStickerEntity,
                    EffectOperateType.Update,
                    type
                )
            }
            3 -> { // 放大
                // 修改matrix
                val dWidth: Float = stickerInitWidth * cellData.scale_sx
                fxStickerEntity.stickerWidth = dWidth
                val dHeight: Float = stickerInitHeight * cellData.scale_sy
                fxStickerEntity.stickerHeight = dHeight
                // The scale factor follows scale_sx alone, so it matches the width and not the
                // height when the axes differ.
                val dScale: Float = stickerScale * cellData.scale_sx
                fxStickerEntity.scale = dScale
                // Rotation is truncated to whole degrees before GlRuntime.convertRotation is
                // applied.
                fxStickerEntity.rotate = GlRuntime.convertRotation(cellData.curRotation.toInt())
                // The starting rotation is stored without conversion, while rotate receives the
                // truncated and converted current rotation.
                fxStickerEntity.rotate_init = cellData.oldRotation
                cellData.matrix.getValues(fxStickerEntity.matrix_value)
                // Each scaling event refreshes at once, so the preview tracks the pinch.
                mediaController.refreshCurrentFxSticker(
                    mediaDatabase,
                    fxStickerEntity,
                    EffectOperateType.Update,
                    type
                )
            }
        }
    }

    /**
     * 贴纸的up用这个方法
     */
    private fun fxStickerOnUp(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        fxStickerEntity: FxStickerEntity?,
        cellData: CellData,
        type: Int
    ) {

        mediaController ?: return
        mediaDatabase ?: return
        fxStickerEntity ?: return
        // Only a move gesture is completed here. For another mode nothing is written or refreshed,
        // and isMoveDrag keeps its value.
        if (cellData.mode == 1) { // 移动
            if (isMoveDrag) {
                // Clearing the flag first means the following moves edit snapshots instead of
                // recording them.
                isMoveDrag = false
                // Playback was started at the recording down and is stopped here so the end-time
                // seek below takes effect on a paused player.
                if (mediaController.isPlaying()) {
                    mediaController.pause()
                }
                // When the session produced snapshots, a final one is added for the release point,
                // and the entity end is set to cover it.
                if (moveDragArr.size > 0) {
                    val currentTime = mediaController!!.getRenderTime() / 1000.0f
                    // A render time of 0 adds no final snapshot; the last session snapshot is used
                    // instead.
                    if (currentTime > 0) {
                        moveArr = FxMoveDragEntity(
                            mediaDatabase.getSerialUUID(),
                            0f,
                            currentTime,
                            cellData.centerX,
                            cellData.centerY
                        )
                        // The constructor's start of 0 is replaced, so the final snapshot
                        // continues from the previous session snapshot.
                        moveArr!!.startTime = moveDragArr[moveDragArr.size - 1].endTime
                        // Compares the release time with the sticker's own start, not the snapshot
                        // start. With a start of 3.0 and a release at 3.2, the end is pushed to
                        // 3.5, so the sticker lasts at least half a second.
                        if (moveArr!!.endTime - fxStickerEntity.startTime < 0.5f) {
                            moveArr!!.endTime = fxStickerEntity.startTime + 0.5f
                        }
                        moveDragArr.add(moveArr!!)
                    } else {
                        moveArr = moveDragArr[moveDragArr.size - 1]
                    }
                    // The end time becomes the later of the final snapshot and the end saved at
                    // down. A 4.0 saved end with a 6.3 final snapshot gives 6.3.
                    if (moveArr!!.endTime >= moveDragEndTime) {
                        fxStickerEntity.endTime = moveArr!!.endTime
                    } else {
                        fxStickerEntity.endTime = moveDragEndTime
                    }
                    // gVideoEndTime mirrors endTime in milliseconds; an end of 6.3 gives about
                    // 6300.
                    fxStickerEntity.gVideoEndTime = (1000 * fxStickerEntity.endTime).toLong()
                    // When snapshots were kept at down, the session snapshots were already added
                    // during the moves, so only the final one is added here. Otherwise the whole
                    // session list is copied in.
                    if (fxStickerEntity.moveDragList.size > 0) {
                        fxStickerEntity.moveDragList.add(moveArr!!)
                    } else {
                        fxStickerEntity.moveDragList.addAll(moveDragArr)
                    }
                } else {
                    // A recording with no moves restores the end time saved at down and undoes the
                    // extension to the media length.
                    fxStickerEntity.endTime = moveDragEndTime
                    fxStickerEntity.gVideoEndTime = (1000 * fxStickerEntity.endTime).toLong()
                }
                // The session list and latest snapshot are cleared, so the next recording starts
                // from an empty history.
                moveDragArr.clear()
                moveArr = null
                // Seeks one millisecond before the end, so the sticker is still shown in its final
                // position. An end of 5.0 gives 4999.
                var temp = ((fxStickerEntity.endTime - 0.001f) * 1000).toInt()
                mediaController!!.setRenderTime(temp)
            } else {
                // Outside a recording the release point retargets one stored snapshot using the
                // same first, last or covering rule as the move path. This loop does not remove
                // null entries.
                val moveDragSize = fxStickerEntity.moveDragList.size
                if (moveDragSize > 0) {
                    val currentTime = mediaController!!.getRenderTime() / 1000.0f
                    val firstDragArr = fxStickerEntity.moveDragList.get(0)
                    if (currentTime <= firstDragArr.startTime) {
                        firstDragArr.posX = cellData.centerX
                        firstDragArr.posY = cellData.centerY
                    } else {
                        val endDragArr = fxStickerEntity.moveDragList.get(moveDragSize - 1)
                        if (null != endDragArr && currentTime >= endDragArr.endTime) {
                            endDragArr.posX = cellData.centerX
                            endDragArr.posY = cellData.centerY
                        } else { // 开始循环
                            for (moveDragArr in fxStickerEntity.moveDragList) {
                                if (currentTime >= moveDragArr.startTime && currentTime < moveDragArr.endTime) {
                                    moveDragArr.posX = cellData.centerX
                                    moveDragArr.posY = cellData.centerY
                                } else if (moveDragArr.startTime > currentTime) { // 超过时间返回
                                    break
                                }
                            }
                        }
                    }
                }
            }
            // The final static position and matrix are written and refreshed for both the
            // recording and the editing case.
            fxStickerEntity.stickerPosX = cellData.centerX
            fxStickerEntity.stickerPosY = cellData.centerY
            fxStickerEntity.positionX = cellData.centerX / mediaController!!.glViewWidth
            fxStickerEntity.positionY = cellData.centerY / mediaController!!.glViewHeight
            cellData.matrix.getValues(fxStickerEntity.matrix_value)
            mediaController.refreshCurrentFxSticker(
                mediaDatabase,
                fxStickerEntity,
                EffectOperateType.Update,
                type
            )
        }
    }


    /**
     * 字幕的down用这个方法
     */
    private fun fxTextOnDown(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        textEntity: TextEntity?,
        isDown: Boolean,
    ) {

        // Unlike the sticker down, all three arguments are required before anything runs,
        // including the baseline capture.
        mediaController ?: return
        mediaDatabase ?: return
        textEntity ?: return
        if (isDown) {
            // In the slide-show editor no recording starts and playback is not started, but the
            // baselines below are still captured.
            if (!EnVideoEditor.isSlideShowEditor) {
                // 按下的时候要修改endTime
                moveDragArr.clear()
                // Render time in seconds at the touch; 1800 becomes 1.8.
                moveDragDownTime = mediaController!!.getRenderTime() / 1000.0f
                moveDragEndTime = textEntity.endTime
                // Drops snapshots after the touch time using the same scan as the sticker down,
                // and keeps the path up to the touch.
                if (!textEntity.moveDragList.isEmpty()) { // 去除没执行的move
                    val list = ArrayList<FxMoveDragEntity>()
                    for (fxMoveDragEntity in textEntity.moveDragList) {
                        if (fxMoveDragEntity.startTime <= moveDragDownTime) {
                            list.add(fxMoveDragEntity)
                        } else if (fxMoveDragEntity.endTime > moveDragDownTime) { // 此时大于所有没经过的都忽略
                            break
                        }
                    }
                    if (list.size > 0) {
                        // The recording resumes at the end of the last kept snapshot.
                        moveDragDownTime = list.get(list.size - 1).endTime
                    }
                    textEntity.moveDragList = list
                }
                // The text is stretched to just under the media length while recording; the up
                // path restores or extends the saved end.
                textEntity.endTime = mediaDatabase.mediaTotalTime - 0.01f
                // The refresh uses refreshCurrentText for every text kind, since this method
                // receives no type.
                mediaController.refreshCurrentText(
                    mediaDatabase,
                    textEntity,
                    EffectOperateType.Update
                )
                // Playback starts so the render time advances for the snapshot timestamps.
                if (!mediaController!!.isPlaying()) {
                    mediaController.play()
                }
                // Marks the recording as active for the following text moves.
                isMoveDrag = true
            }
        }
        // down 同时记录下，第一次放大值
        if (textEntity.effectMode == 0) {
            // The font size is captured only for effectMode 0 texts.
            mFontSize = textEntity.size
        }
        // Both baselines are captured on every call, including isDown false and the slide-show
        // editor, so scaling in fxTextOnMove has a fresh starting value.
        subtitleScale = textEntity.subtitleScale
        scale = textEntity.scale
    }


    /**
     * 字幕的move用这个方法
     */
    private fun fxTextOnMove(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        textEntity: TextEntity?,
        cellData: CellData,
        type: Int
    ) {
        mediaController ?: return
        mediaDatabase ?: return
        textEntity ?: return
        // Mode 1 moves the text and mode 3 scales and rotates it; other modes do nothing.
        when (cellData.mode) {
            1 -> { // 移动
                // The slide-show editor skips recording, snapshot editing and the pause, but still
                // writes the new position and refreshes.
                if (!EnVideoEditor.isSlideShowEditor) {
                    if (isMoveDrag) {
                        // The first snapshot spans the down time to the current render time.
                        if (moveDragArr.size == 0) {
                            moveArr = FxMoveDragEntity(
                                mediaDatabase.serialUUID,
                                moveDragDownTime,
                                mediaController!!.getRenderTime() / 1000.0f,
                                cellData.centerX,
                                cellData.centerY
                            )
                            moveDragArr.add(moveArr!!)
                            // Snapshots are added to the entity during the move only when some
                            // were kept at down; otherwise up copies the session list.
                            if (!textEntity.moveDragList.isEmpty()) {
                                textEntity.moveDragList.add(moveArr!!)
                            }
                        } else {
                            // Later snapshots chain from the previous end and are skipped when the
                            // render time is 0.
                            val currentTime = mediaController!!.getRenderTime() / 1000.0f
                            if (currentTime > 0) {
                                moveArr = FxMoveDragEntity(
                                    mediaDatabase.serialUUID,
                                    moveDragArr[moveDragArr.size - 1].endTime,
                                    currentTime,
                                    cellData.centerX,
                                    cellData.centerY,
                                )
                                moveDragArr.add(moveArr!!)
                                if (!textEntity.moveDragList.isEmpty()) { // 有重置move动画
                                    textEntity.moveDragList.let {
                                        if (moveArr != null) {
                                            textEntity.moveDragList.add(moveArr!!)
                                        }
                                    }
                                }
                            }
                        }
                        // gVideoEndTime keeps the later of the newest snapshot end and the saved
                        // end, in milliseconds.
                        if (moveArr != null) {
                            if (moveArr!!.endTime >= moveDragEndTime) {
                                textEntity.gVideoEndTime = (moveArr!!.endTime * 1000).toLong()
                            } else {
                                textEntity.gVideoEndTime = (moveDragEndTime * 1000).toLong()
                            }
                        }
                    } else {
                        // Outside a recording the matching stored snapshot receives the new
                        // position, and its times stay unchanged.
                        val moveDragSize = textEntity.moveDragList.size
                        if (moveDragSize > 0) {
                            val currentTime = mediaController!!.getRenderTime() / 1000.0f
                            val firstDragArr = textEntity.moveDragList.get(0)
                            if (currentTime <= firstDragArr.startTime) {
                                firstDragArr.posX = cellData.centerX
                                firstDragArr.posY = cellData.centerY
                            } else {
                                val endDragArr = textEntity.moveDragList.get(moveDragSize - 1)
                                if (null != endDragArr && currentTime >= endDragArr.endTime) {
                                    endDragArr.posX = cellData.centerX
                                    endDragArr.posY = cellData.centerY
                                } else { // 开始循环
                                    // An index loop so null entries can be removed without
                                    // skipping the next one.
                                    var i = 0
                                    while (i < textEntity.moveDragList.size) {
                                        val moveDragArr: FxMoveDragEntity? =
                                            textEntity.moveDragList.get(
                                                i
                                            )
                                        if (moveDragArr == null) { // 去除空的快照
                                            textEntity.moveDragList.removeAt(i)
                                            continue
                                        }
                                        // Half-open range test: a time equal to a snapshot's end
                                        // belongs to the next snapshot.
                                        if (currentTime >= moveDragArr.startTime && currentTime < moveDragArr.endTime) {
                                            moveDragArr.posX = cellData.centerX
                                            moveDragArr.posY = cellData.centerY
                                        } else if (moveDragArr.startTime > currentTime) { // 超过时间返回
                                            break
                                        }
                                        i++
                                    }
                                }
                            }
                        }
                    }
                    // A plain move pauses playback; a drag-select lets it continue.
                    if (!cellData.isDragSelect) {
                        if (mediaController.isPlaying()) {
                            mediaController.pause()
                        }
                    }
                }
                // positionX and positionY are derived from the pixel offset. For example, an
                // offset of 270 in a 1080 view gives 0.25.
                textEntity.offset_x = cellData.centerX
                textEntity.offset_y = cellData.centerY
                textEntity.positionX = textEntity.offset_x / mediaController!!.glViewWidth
                textEntity.positionY = textEntity.offset_y / mediaController!!.glViewHeight
                cellData.matrix.getValues(textEntity.matrix_value)
                // 22 refreshes through the cover text path, 14 through the dynamic text path, and
                // anything else through the standard text path.
                when (type) {
                    22 -> {
                        mediaController.refreshCurrentCoverText(
                            mediaDatabase,
                            textEntity,
                            EffectOperateType.Update,
                        )
                    }
                    14 -> {
                        mediaController.refreshCurrentDynalText(
                            mediaDatabase,
                            textEntity,
                            EffectOperateType.Update,
                        )
                    }
                    else -> {
                        mediaController.refreshCurrentText(
                            mediaDatabase,
                            textEntity,
                            EffectOperateType.Update,
                        )
                    }
                }
            }
            3 -> { // 放大
                // The scale factors are stored as received, while the effective scale below is
                // derived from the down baseline.
                textEntity.scale_sx = cellData.scale_sx
                textEntity.scale_sy = cellData.scale_sy
                if (textEntity.effectMode == 1) {
                    // Only effectMode 1 texts scale their subtitle scale; other modes keep it.
                    textEntity.subtitleScale = subtitleScale * cellData.scale_sx
                }
                // The scale changes only when scale_sx is positive, so a zero or negative factor
                // leaves the previous scale.
                if (cellData.scale_sx > 0) {
                    // With a baseline of 0.6 and scale_sx 1.5 the text scale becomes 0.9.
                    textEntity.scale = scale * textEntity.scale_sx
                }

                cellData.matrix.getValues(textEntity.matrix_value)
                // Current and starting rotations are stored as received.
                textEntity.rotate_rest = cellData.curRotation
                textEntity.rotate_init = cellData.oldRotation
                when (type) {
                    22 -> {
                        mediaController.refreshCurrentCoverText(
                            mediaDatabase,
                            textEntity,
                            EffectOperateType.Update,
                        )
                    }
                    // Dynamic text refreshes through refreshCurrentDynalText after the bounds of
                    // its text box are mapped through the gesture matrix.
                    14 -> {
                        //矩阵变化后计算字幕的宽、高
                        val rect =
                            RectF(0f, 0f, textEntity.text_width.toFloat(), textEntity.text_height.toFloat())
                        cellData.matrix.mapRect(rect)
                        val point = PointF(rect.width(), rect.height())
                        mediaController.refreshCurrentDynalText(
                            mediaDatabase,
                            textEntity,
                            EffectOperateType.Update,
                        )
                    }
                    else -> {
                        mediaController.refreshCurrentText(
                            mediaDatabase,
                            textEntity,
                            EffectOperateType.Update,
                        )
                    }
                }
            }
        }

    }


    /**
     * 字幕的up用这个方法
     */
    private fun fxTextOnUp(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        textEntity: TextEntity?,
        cellData: CellData,
        type: Int
    ) {

        mediaController ?: return
        mediaDatabase ?: return
        textEntity ?: return
        // Only a text move is completed at up; other modes write nothing and leave isMoveDrag as
        // it is.
        if (cellData.mode == 1) { // 移动
            // In the slide-show editor the whole timing block is skipped, and only the final
            // position below is written.
            if (!EnVideoEditor.isSlideShowEditor) {
                if (isMoveDrag) {
                    // Ends the recording so the following moves edit the stored snapshots.
                    isMoveDrag = false
                    if (mediaController.isPlaying()) {
                        mediaController.pause()
                    }
                    // A session with snapshots gets a final one for the release point.
                    if (moveDragArr.size > 0) {
                        val currentTime = mediaController!!.getRenderTime() / 1000.0f
                        if (currentTime > 0) {
                            moveArr = FxMoveDragEntity(
                                mediaDatabase.getSerialUUID(),
                                0f,
                                currentTime,
                                cellData.centerX,
                                cellData.centerY,
                            )
                            // The final snapshot continues from the last session snapshot's end.
                            moveArr!!.startTime = moveDragArr[moveDragArr.size - 1].endTime
                            // Ensures the text runs at least half a second past its own start. A
                            // start of 1.0 and a release at 1.2 push the end to 1.5.
                            if (moveArr!!.endTime - textEntity.startTime < 0.5f) {
                                moveArr!!.endTime = textEntity.startTime + 0.5f
                            }
                            moveDragArr.add(moveArr!!)
                        } else {
                            moveArr = moveDragArr[moveDragArr.size - 1]
                        }
                        // The end time keeps the later of the final snapshot and the saved end.
                        if (moveArr!!.endTime >= moveDragEndTime) {
                            textEntity.endTime = moveArr!!.endTime
                        } else {
                            textEntity.endTime = moveDragEndTime
                        }
                        // The end time is mirrored in milliseconds.
                        textEntity.gVideoEndTime = (1000 * textEntity.endTime).toLong()
                        // Adds only the final snapshot when the others were already added during
                        // the moves; otherwise copies all of them.
                        if (textEntity.moveDragList.size > 0) {
                            textEntity.moveDragList.add(moveArr!!)
                        } else {
                            textEntity.moveDragList.addAll(moveDragArr)
                        }
                    } else {
                        // No snapshots recorded: the saved end time comes back.
                        textEntity.endTime = moveDragEndTime
                        textEntity.gVideoEndTime = (1000 * textEntity.endTime).toLong()
                    }
                    moveDragArr.clear()
                    moveArr = null
                    // Seeks one millisecond before the end so the text stays on screen at its last
                    // position.
                    val temp = ((textEntity.endTime - 0.001f) * 1000).toInt()
                    mediaController!!.setRenderTime(temp)
                } else {
                    // Outside a recording the release point retargets the first, last or covering
                    // snapshot.
                    val moveDragSize = textEntity.moveDragList.size
                    if (moveDragSize > 0) {
                        val currentTime = mediaController!!.getRenderTime() / 1000.0f
                        val firstDragArr = textEntity.moveDragList.get(0)
                        if (currentTime <= firstDragArr.startTime) {
                            firstDragArr.posX = cellData.centerX
                            firstDragArr.posY = cellData.centerY
                        } else {
                            val endDragArr = textEntity.moveDragList.get(moveDragSize - 1)
                            if (null != endDragArr && currentTime >= endDragArr.endTime) {
                                endDragArr.posX = cellData.centerX
                                endDragArr.posY = cellData.centerY
                            } else { // 开始循环
                                for (moveDragArr in textEntity.moveDragList) {
                                    if (currentTime >= moveDragArr.startTime && currentTime < moveDragArr.endTime) {
                                        moveDragArr.posX = cellData.centerX
                                        moveDragArr.posY = cellData.centerY
                                    } else if (moveDragArr.startTime > currentTime) { // 超过时间返回
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The final position and matrix are stored for every mode 1 up, including the
            // slide-show case.
            textEntity.offset_x = cellData.centerX
            textEntity.offset_y = cellData.centerY
            textEntity.positionX = textEntity.offset_x / mediaController!!.glViewWidth
            textEntity.positionY = textEntity.offset_y / mediaController!!.glViewHeight
            cellData.matrix.getValues(textEntity.matrix_value)
            // The same type dispatch as the move chooses the refresh path.
            when (type) {
                22 -> {
                    mediaController.refreshCurrentCoverText(
                        mediaDatabase,
                        textEntity,
                        EffectOperateType.Update,
                    )
                }
                14 -> {
                    mediaController.refreshCurrentDynalText(
                        mediaDatabase,
                        textEntity,
                        EffectOperateType.Update,
                    )
                }
                else -> {
                    mediaController.refreshCurrentText(
                        mediaDatabase,
                        textEntity,
                        EffectOperateType.Update,
                    )
                }
            }
        }
    }


    /**
     * 马赛克
     */
    fun mosaicOnDown(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        mosaicParameter: MosaicParameter?,
        isDown: Boolean,
    ) {
        // Only a recording down does anything here; with isDown false no mosaic baseline is
        // captured, and null arguments are checked only inside this branch.
        if (isDown) {
            mediaController ?: return
            mediaDatabase ?: return
            mosaicParameter ?: return
            // 按下的时候要修改endTime
            moveDragArr.clear()
            // Touch time in seconds from the render time in milliseconds.
            moveDragDownTime = mediaController!!.getRenderTime() / 1000.0f
            moveDragEndTime = mosaicParameter.endTime
            // Keeps snapshots that start at or before the touch and drops the later path, so the
            // new recording replaces it.
            if (!mosaicParameter.moveDragList.isEmpty()) { // 去除没执行的move
                val list = ArrayList<FxMoveDragEntity>()
                for (fxMoveDragEntity in mosaicParameter.moveDragList) {
                    if (fxMoveDragEntity.startTime <= moveDragDownTime) {
                        list.add(fxMoveDragEntity)
                    } else if (fxMoveDragEntity.endTime > moveDragDownTime) { // 此时大于所有没经过的都忽略
                        break
                    }
                }
                if (list.size > 0) {
                    // The recording resumes where the kept path ends.
                    moveDragDownTime = list.get(list.size - 1).endTime
                }
                mosaicParameter.moveDragList = list
            }
            // The mosaic is extended to just under the media length for the recording; 12.0
            // seconds gives 11.99.
            mosaicParameter.endTime = mediaDatabase.mediaTotalTime - 0.01f
            mediaController.refreshCurrentMosaic(
                mediaDatabase,
                mosaicParameter,
                EffectOperateType.Update
            )
            // Playback starts so later moves are stamped with advancing times.
            if (!mediaController!!.isPlaying()) {
                mediaController.play()
            }
            // Marks the recording as active; the shared flag is also read by sticker and text
            // moves.
            isMoveDrag = true
        }
    }


    /**
     * 马赛克
     */
    fun mosaicOnMove(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        mosaicParameter: MosaicParameter?,
        cellData: CellData,
    ) {

        mediaController ?: return
        mediaDatabase ?: return
        mosaicParameter ?: return
        // Mode 1 moves the mosaic and mode 6 resizes it from its original size; mode 3 and other
        // modes do nothing here.
        when (cellData.mode) {
            1 -> { // 移动
                // While recording, each move adds a timed snapshot; otherwise stored snapshots are
                // retargeted.
                if (isMoveDrag) {
                    if (moveDragArr.size == 0) {
                        // The first snapshot covers the down time to the current render time.
                        moveArr = FxMoveDragEntity(
                            mediaDatabase.serialUUID,
                            moveDragDownTime,
                            mediaController!!.getRenderTime() / 1000.0f,
                            cellData.centerX,
                            cellData.centerY
                        )
                        moveDragArr.add(moveArr!!)
                        // Added to the mosaic at once only when snapshots were kept at down.
                        if (!mosaicParameter.moveDragList.isEmpty()) {
                            mosaicParameter.moveDragList.add(moveArr!!)
                        }
                    } else {
                        // Later snapshots chain from the previous end, and a render time of 0 adds
                        // none.
                        val currentTime = mediaController!!.getRenderTime() / 1000.0f
                        if (currentTime > 0) {
                            moveArr = FxMoveDragEntity(
                                mediaDatabase.serialUUID,
                                moveDragArr[moveDragArr.size - 1].endTime,
                                currentTime,
                                cellData.centerX,
                                cellData.centerY
                            )
                            moveDragArr.add(moveArr!!)
                            if (!mosaicParameter.moveDragList.isEmpty()) { // 有重置move动画
                                mosaicParameter.moveDragList.let {
                                    if (moveArr != null) {
                                        mosaicParameter.moveDragList.add(moveArr!!)
                                    }
                                }
                            }
                        }
                    }
                    // gVideoEndTime keeps the later of the newest snapshot end and the saved end,
                    // in milliseconds.
                    if (moveArr != null) {
                        if (moveArr!!.endTime >= moveDragEndTime) {
                            mosaicParameter.gVideoEndTime = (moveArr!!.endTime * 1000).toLong()
                        } else {
                            mosaicParameter.gVideoEndTime = (moveDragEndTime * 1000).toLong()
                        }
                    }
                } else {
                    // The snapshot for the current time is found with the first, last or covering
                    // rule, and only its position changes.
                    val moveDragSize = mosaicParameter.moveDragList.size
                    if (moveDragSize > 0) {
                        val currentTime = mediaController!!.getRenderTime() / 1000.0f
                        val firstDragArr = mosaicParameter.moveDragList.get(0)
                        if (currentTime <= firstDragArr.startTime) {
                            firstDragArr.posX = cellData.centerX
                            firstDragArr.posY = cellData.centerY
                        } else {
                            val endDragArr = mosaicParameter.moveDragList.get(moveDragSize - 1)
                            if (null != endDragArr && currentTime >= endDragArr.endTime) {
                                endDragArr.posX = cellData.centerX
                                endDragArr.posY = cellData.centerY
                            } else { // 开始循环
                                // Index loop that removes null entries without advancing.
                                var i = 0
                                while (i < mosaicParameter.moveDragList.size) {
                                    val moveDragArr: FxMoveDragEntity? =
                                        mosaicParameter.moveDragList.get(i)
                                    if (moveDragArr == null) { // 去除空的快照
                                        mosaicParameter.moveDragList.removeAt(i)
                                        continue
                                    }
                                    if (currentTime >= moveDragArr.startTime && currentTime < moveDragArr.endTime) {
                                        moveDragArr.posX = cellData.centerX
                                        moveDragArr.posY = cellData.centerY
                                    } else if (moveDragArr.startTime > currentTime) { // 超过时间返回
                                        break
                                    }
                                    i++
                                }
                            }
                        }
                    }
                }
                // A plain move pauses playback; a drag-select keeps it running.
                if (!cellData.isDragSelect) {
                    if (mediaController.isPlaying()) {
                        mediaController.pause()
                    }
                }
                // The mosaic stores its centre in pixels through its setters; no normalised
                // position is computed here.
                mosaicParameter.setMosaicCenterX(cellData.centerX)
                mosaicParameter.setMosaicCenterY(cellData.centerY)
                cellData.matrix.getValues(mosaicParameter.matrix_value)
                mediaController.refreshCurrentMosaic(
                    mediaDatabase,
                    mosaicParameter,
                    EffectOperateType.Update
                )
            }
            6 -> { // 放大
                mosaicParameter.setMosaicCenterX(cellData.centerX)
                mosaicParameter.setMosaicCenterY(cellData.centerY)
                // The size comes from mapping the original rectangle through the gesture matrix,
                // so it never compounds across events.
                val rect = RectF(
                    0f,
                    0f,
                    mosaicParameter.mosaicOriginWidth,
                    mosaicParameter.mosaicOriginHeight
                )
                // mapRect gives the axis-aligned bounds of the transformed rectangle. A 100 by 50
                // original under a scale of 2 gives 200 by 100, and a rotation makes the bounds
                // larger than the rotated box.
                cellData.matrix.mapRect(rect)
                val point = PointF(rect.width(), rect.height())
                mosaicParameter.mosaicWidth = point.x
                mosaicParameter.mosaicHeight = point.y
                // The matrix is stored with the size so the renderer can apply the same transform.
                cellData.matrix.getValues(mosaicParameter.matrix_value)
                mediaController.refreshCurrentMosaic(
                    mediaDatabase,
                    mosaicParameter,
                    EffectOperateType.Update
                )
            }
        }
    }

    /**
     * 马赛克
     */
    fun mosaicOnUp(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        mosaicParameter: MosaicParameter?,
        cellData: CellData,
    ) {

        mediaController ?: return
        mediaDatabase ?: return
        mosaicParameter ?: return
        // Only a mosaic move is completed here; other modes leave the entity and isMoveDrag
        // unchanged.
        if (cellData.mode == 1) { // 移动
            if (isMoveDrag) {
                // Recording ends; the following moves edit stored snapshots.
                isMoveDrag = false
                if (mediaController.isPlaying()) {
                    mediaController.pause()
                }
                if (moveDragArr.size > 0) {
                    // The release time becomes the end of a final snapshot, unless it is 0, in
                    // which case the last session snapshot is used.
                    val currentTime = mediaController!!.getRenderTime() / 1000.0f
                    if (currentTime > 0) {
                        moveArr = FxMoveDragEntity(
                            mediaDatabase.getSerialUUID(),
                            0f,
                            currentTime,
                            cellData.centerX,
                            cellData.centerY
                        )
                        moveArr!!.startTime = moveDragArr[moveDragArr.size - 1].endTime
                        // Keeps the mosaic at least half a second past its start; a start of 2.0
                        // and a release at 2.1 give an end of 2.5.
                        if (moveArr!!.endTime - mosaicParameter.startTime < 0.5f) {
                            moveArr!!.endTime = mosaicParameter.startTime + 0.5f
                        }
                        moveDragArr.add(moveArr!!)
                    } else {
                        moveArr = moveDragArr[moveDragArr.size - 1]
                    }
                    // The end time is the later of the final snapshot and the saved end.
                    if (moveArr!!.endTime >= moveDragEndTime) {
                        mosaicParameter.endTime = moveArr!!.endTime
                    } else {
                        mosaicParameter.endTime = moveDragEndTime
                    }
                    mosaicParameter.gVideoEndTime = (1000 * mosaicParameter.endTime).toLong()
                    // Adds only the final snapshot when the others were added during the moves;
                    // otherwise copies the session list.
                    if (mosaicParameter.moveDragList.size > 0) {
                        mosaicParameter.moveDragList.add(moveArr!!)
                    } else {
                        mosaicParameter.moveDragList.addAll(moveDragArr)
                    }
                } else {
                    // With no snapshots recorded the saved end time is restored.
                    mosaicParameter.endTime = moveDragEndTime
                    mosaicParameter.gVideoEndTime = (1000 * mosaicParameter.endTime).toLong()
                }
                moveDragArr.clear()
                moveArr = null
                // Seeks one millisecond before the end; 8.0 gives 7999.
                val temp = ((mosaicParameter.endTime - 0.001f) * 1000).toInt()
                mediaController!!.setRenderTime(temp)
            } else {
                // Outside a recording the release point retargets one stored snapshot; this loop
                // does not remove nulls.
                val moveDragSize = mosaicParameter.moveDragList.size
                if (moveDragSize > 0) {
                    val currentTime = mediaController!!.getRenderTime() / 1000.0f
                    val firstDragArr = mosaicParameter.moveDragList.get(0)
                    if (currentTime <= firstDragArr.startTime) {
                        firstDragArr.posX = cellData.centerX
                        firstDragArr.posY = cellData.centerY
                    } else {
                        val endDragArr = mosaicParameter.moveDragList.get(moveDragSize - 1)
                        if (null != endDragArr && currentTime >= endDragArr.endTime) {
                            endDragArr.posX = cellData.centerX
                            endDragArr.posY = cellData.centerY
                        } else { // 开始循环
                            for (moveDragArr in mosaicParameter.moveDragList) {
                                if (currentTime >= moveDragArr.startTime && currentTime < moveDragArr.endTime) {
                                    moveDragArr.posX = cellData.centerX
                                    moveDragArr.posY = cellData.centerY
                                } else if (moveDragArr.startTime > currentTime) { // 超过时间返回
                                    break
                                }
                            }
                        }
                    }
                }
            }
            // The final centre and matrix are written and refreshed.
            mosaicParameter.setMosaicCenterX(cellData.centerX)
            mosaicParameter.setMosaicCenterY(cellData.centerY)
            cellData.matrix.getValues(mosaicParameter.matrix_value)
            mediaController.refreshCurrentMosaic(
                mediaDatabase,
                mosaicParameter,
                EffectOperateType.Update
            )
        }
    }

    /**
     * 马赛克特效（动图）
     */
    fun mosaicFxOnDown(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        fxU3DEntity: FxU3DEntity?,
        isDown: Boolean,
    ) {
        mediaController ?: return
        mediaDatabase ?: return
        fxU3DEntity ?: return
        // Stores the effect's scale as the shared baseline. No recording starts for mosaic
        // effects, and isDown plays no part here.
        scale = fxU3DEntity.scale
    }


    /**
     *马赛克特效（动图）
     */
    @Throws(JSONException::class)
    fun mosaicFxOnMove(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        fxU3DEntity: FxU3DEntity?,
        cellData: CellData,
        freeCell: FreeCell,
    ) {
        mediaController ?: return
        mediaDatabase ?: return
        fxU3DEntity ?: return
        // Mosaic effects never record. Mode 1 retargets stored snapshots, and modes 3 and 6
        // rescale from the baseline. The size and centre block after this switch runs for every
        // mode.
        when (cellData.mode) {
            1 -> { // 移动
                // Edits the first, last or covering snapshot at the current time, as in the
                // non-recording sticker path.
                val moveDragSize = fxU3DEntity.moveDragList.size
                if (moveDragSize > 0) {
                    val currentTime = mediaController!!.getRenderTime() / 1000.0f
                    val firstDragArr = fxU3DEntity.moveDragList.get(0)
                    if (currentTime <= firstDragArr.startTime) {
                        firstDragArr.posX = cellData.centerX
                        firstDragArr.posY = cellData.centerY
                    } else {
                        val endDragArr = fxU3DEntity.moveDragList.get(moveDragSize - 1)
                        if (null != endDragArr && currentTime >= endDragArr.endTime) {
                            endDragArr.posX = cellData.centerX
                            endDragArr.posY = cellData.centerY
                        } else { // 开始循环
                            // Index loop that removes null entries in place.
                            var i = 0
                            while (i < fxU3DEntity.moveDragList.size) {
                                val moveDragArr: FxMoveDragEntity? =
                                    fxU3DEntity.moveDragList.get(i)
                                if (moveDragArr == null) { // 去除空的快照
                                    fxU3DEntity.moveDragList.removeAt(i)
                                    continue
                                }
                                if (currentTime >= moveDragArr.startTime && currentTime < moveDragArr.endTime) {
                                    moveDragArr.posX = cellData.centerX
                                    moveDragArr.posY = cellData.centerY
                                } else if (moveDragArr.startTime > currentTime) { // 超过时间返回
                                    break
                                }
                                i++
                            }
                        }
                    }
                }
                // The offsets and positions set here are overwritten below from the FreeCell
                // centre.
                fxU3DEntity.offset_x = cellData.centerX
                fxU3DEntity.offset_y = cellData.centerY
                fxU3DEntity.positionX = cellData.centerX / mediaController!!.glViewWidth
                fxU3DEntity.positionY = cellData.centerY / mediaController!!.glViewHeight
                cellData.matrix.getValues(fxU3DEntity.matrix_value)
                // Horizontal offset as a fraction of the view width.
                fxU3DEntity.normalizedOffsetX = fxU3DEntity.offset_x / mediaController.glViewWidth
                // The vertical fraction is measured from the bottom. An offset of 480 in a
                // 1920-high view gives 0.75. The value is computed only in mode 1.
                fxU3DEntity.normalizedOffsetY =
                    (mediaController.glViewHeight - fxU3DEntity.offset_y) / mediaController.glViewHeight
            }
            3 -> { // 放大
                // Mode 3 scales from the baseline and also stores both rotations.
                val dScale: Float = scale * cellData.scale_sx
                fxU3DEntity.scale = dScale
                fxU3DEntity.rotate_rest = cellData.curRotation
                fxU3DEntity.rotate_init = cellData.oldRotation
                cellData.matrix.getValues(fxU3DEntity.matrix_value)
            }
            // Mode 6 scales from the baseline and stores the matrix, but writes no rotation.
            6 -> { // 缩放
                cellData.matrix.getValues(fxU3DEntity.matrix_value)
                val dScale: Float = scale * cellData.scale_sx
                fxU3DEntity.scale = dScale
            }
        }

        // freeCellWHPoint gives the cell's width and height, and they are stored in pixels and as
        // fractions of the view.
        val rect = freeCell.freeCellWHPoint
        fxU3DEntity.cellWidth = rect[0].toFloat()
        fxU3DEntity.cellHeight = rect[1].toFloat()
        // A 540-wide cell in a 1080-wide view gives 0.5.
        fxU3DEntity.normalizedWidth = fxU3DEntity.cellWidth / mediaController!!.glViewWidth
        // Expresses the normalised width in units of view height. With 0.5, a 1080 width and a
        // 1920 height the result is 0.28125.
        fxU3DEntity.normalizedHeightAssociate =
            fxU3DEntity.normalizedWidth * mediaController.glViewWidth / mediaController.glViewHeight
        // Height fraction of the view; a 960-high cell in a 1920 view gives 0.5.
        fxU3DEntity.normalizedHeight = fxU3DEntity.cellHeight / mediaController.glViewHeight
        // The cell's centre replaces the offsets and positions written in mode 1, so the last
        // write wins for every mode.
        fxU3DEntity.offset_x = freeCell.center.x
        fxU3DEntity.offset_y = freeCell.center.y
        fxU3DEntity.positionX = freeCell.center.x / mediaController.glViewWidth
        fxU3DEntity.positionY = freeCell.center.y / mediaController.glViewHeight
        // The refresh runs after every move, whatever the mode, unlike the other move methods,
        // which refresh only inside a handled mode.
        mediaController.refreshCurrentMosaicFx(
            mediaDatabase, fxU3DEntity, EffectOperateType.Update
        )
    }

    /**
     *
     *  马赛克特效（动图
     */
    @Throws(JSONException::class)
    fun mosaicFxOnUp(
        mediaController: EnMediaController?,
        mediaDatabase: MediaDatabase?,
        fxU3DEntity: FxU3DEntity?,
        cellData: CellData,
    ) {

        mediaController ?: return
        mediaDatabase ?: return
        fxU3DEntity ?: return
        // Only mode 1 is handled at up; a scaling gesture has already stored its result and gets
        // no refresh here.
        if (cellData.mode == 1) { // 移动
            // The release point retargets the first, last or covering snapshot, removing null
            // entries as it scans.
            val moveDragSize = fxU3DEntity.moveDragList.size
            if (moveDragSize > 0) {
                val currentTime = mediaController!!.getRenderTime() / 1000.0f
                val firstDragArr = fxU3DEntity.moveDragList.get(0)
                if (currentTime <= firstDragArr.startTime) {
                    firstDragArr.posX = cellData.centerX
                    firstDragArr.posY = cellData.centerY
                } else {
                    val endDragArr = fxU3DEntity.moveDragList.get(moveDragSize - 1)
                    if (null != endDragArr && currentTime >= endDragArr.endTime) {
                        endDragArr.posX = cellData.centerX
                        endDragArr.posY = cellData.centerY
                    } else { // 开始循环
                        var i = 0
                        while (i < fxU3DEntity.moveDragList.size) {
                            val moveDragArr: FxMoveDragEntity? =
                                fxU3DEntity.moveDragList.get(i)
                            if (moveDragArr == null) { // 去除空的快照
                                fxU3DEntity.moveDragList.removeAt(i)
                                continue
                            }
                            if (currentTime >= moveDragArr.startTime && currentTime < moveDragArr.endTime) {
                                moveDragArr.posX = cellData.centerX
                                moveDragArr.posY = cellData.centerY
                            } else if (moveDragArr.startTime > currentTime) { // 超过时间返回
                                break
                            }
                            i++
                        }
                    }
                }
            }
            // The release centre is stored in pixels and as view fractions from CellData. The cell
            // size and bottom-based offsets set during the moves are left as they were.
            fxU3DEntity.offset_x = cellData.centerX
            fxU3DEntity.offset_y = cellData.centerY
            fxU3DEntity.positionX = cellData.centerX / mediaController!!.glViewWidth
            fxU3DEntity.positionY = cellData.centerY / mediaController!!.glViewHeight
            cellData.matrix.getValues(fxU3DEntity.matrix_value)
            // Final refresh through the mosaic effect path, sent only for a mode 1 release.
            mediaController.refreshCurrentMosaicFx(
                mediaDatabase, fxU3DEntity, EffectOperateType.Update
            )
        }
    }
}
