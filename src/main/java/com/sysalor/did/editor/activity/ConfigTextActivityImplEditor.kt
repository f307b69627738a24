package com.sysalor.did.editor.activity

import android.app.Dialog
import android.graphics.Matrix
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.beldarex.activity.ConfigTextCompanion
import com.beldarex.control.CommunityControl
import com.beldarex.control.ConfigServer
import com.beldarex.control.UpdateControl
import com.beldarex.launchOnMain
import com.beldarex.tool.AiSubtitleLanguagePref
import com.beldarex.tool.EdLog
import com.beldarex.tool.EdToast
import com.beldarex.tool.MySharePreference
import com.beldarex.utils.DeviceUtil
import com.beldarex.utils.DialogUtils
import com.beldarex.utils.NetWorkUtils
import com.sysalor.did.R
import com.sysalor.did.analytics.analysis
import com.lornelio.colorpicker.utils.ColorItemBean
import com.EditorApp
import com.obsavel.lib_nettemplate.templatenet.ErrorCode
import com.obsavel.lib_nettemplate.templatenet.TemplateService
import com.obsavel.libenjoyvideoeditor.IMediaListener
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity
import com.obsavel.libenjoyvideoeditor.database.mediamanager.addDynalText
import com.obsavel.libenjoyvideoeditor.database.mediamanager.deleteDynalText
import com.obsavel.libenjoyvideoeditor.database.mediamanager.refreshCurrentDynalText
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setSubtitleMode
import com.obsavel.libenjoyvideoeditor.database.mediamanager.addText
import com.obsavel.libenjoyvideoeditor.database.mediamanager.addVoiceText
import com.obsavel.libenjoyvideoeditor.database.mediamanager.deleteText
import com.obsavel.libenjoyvideoeditor.database.mediamanager.getTextById
import com.obsavel.libenjoyvideoeditor.database.mediamanager.getTextByTime
import com.obsavel.libenjoyvideoeditor.database.mediamanager.refreshCurrentText
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setMultiplexingTextValue
import com.obsavel.libenjoyvideoeditor.database.mediamanager.settingApplyAllSttText
import com.obsavel.libenjoyvideoeditor.database.mediamanager.updateTextFxEffect
import com.obsavel.libenjoyvideoeditor.database.mediamanager.updateTextMirror
import com.obsavel.libenjoyvideoeditor.database.mediamanager.updateTextTime
import com.obsavel.libenjoyvideoeditor.database.mediamanager.updateTextTitle
import com.obsavel.libenjoyvideoeditor.manager.EnEffectControl
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.util.EntityCopyUtil
import com.obsavel.libenjoyvideoeditor.util.SystemUtility
import com.obsavel.libenjoyvideoeditor.view.CellData
import com.obsavel.libenjoyvideoeditor.view.FreeCell
import com.obsavel.libenjoyvideoeditor.view.FreePuzzleView
import com.obsavel.libgeneral.log.EnToolLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Serves as its own media listener and as freePuzzleView's cell-data listener: initView registers
 * it on the view, and initMediaControllerAndMediaDB passes it into the controller setup.
 */
class ConfigTextActivityImplEditor:ConfigTextActivity(),IMediaListener, FreePuzzleView.OnCellDateListener {
    private val TAG = "ConfigTextActivityImpl"
    /**
     * Set by onEffectRefreshComplete when an effect preview starts; onUpdateCurrentTime reads it
     * to stop playback at the text's end, then clears it.
     */
    private var isTextFxPlay = false
    /**
     * Raised by updateTextFxEffect so that the next non-Delete onEffectRefreshComplete starts the
     * preview; cleared once the preview starts.
     */
    private var isAddEffect = false
    /**
     * Becomes true when subtitle generation succeeds or fails, or when its loading dialog is
     * dismissed first. netTemplateUpload returns before adding entities while it is true, and the
     * dismiss listener cancels uploadJob only while it is false.
     */
    private var isFinishStt = false
    /**
     * Receives the down, move and up drag events for the selected text or for the dynamic text.
     */
    private val enEffectControl = EnEffectControl()
    /**
     * Holds the subtitle entities that netTemplateUpload generated. While it is non-empty,
     * requestSttData rebuilds the subtitles from it instead of uploading again. initView,
     * deleteDynalText and deleteSttData empty it.
     */
    val sttList = ArrayList<TextEntity>()

    override fun initView() {
        super.initView()
        freePuzzleView.visibility = View.VISIBLE
        freePuzzleView.OnCellDateListener(this)
        // A deleted cell is matched by id against both the selected text and the dynamic text. The
        // selected text is removed only after the confirmation dialog in deleteFreeCell, but the
        // dynamic text is removed at once.
        freePuzzleView.OnCellDelete { cell ->
            if (findText?.id == cell.id) {
                deleteFreeCell()
            }
            if (dynalText?.id == cell.id) {
                deleteDynalText()
            }
        }
        freePuzzleView.OnCellMirror { mirrorFreeCell() }

        // Starts each view setup with no saved subtitles, so the first generation request takes
        // the upload path.
        if (!sttList.isEmpty()) {
            sttList.clear()
        }
    }

    override fun initMediaControllerAndMediaDB() {
        // The two flags are set after the setup call so that they reach the controller and
        // database it creates; if either object is still null, the safe call skips that flag.
        initMediaControllerAndMediaDB(this, glViewWidth, glViewHeight)
        // 设置多重贴纸 文字模式
        mMediaDB?.setMultiplexingTextValue(true)
        // 开启字幕模式
        enMediaController?.setSubtitleMode(true)
    }

    private fun initStickerFreePuzzleView() {
        // Builds one cell for each text in totalTextList; onAllRefreshComplete calls this after it
        // reloads mMediaDB.
        freePuzzleView.initTextListFreeCell(this, mMediaDB?.totalTextList)
    }

    /**
     * Returns null when no database is loaded, as well as when no text covers the given time.
     */
    override fun getTextEntityByTime(time: Int): TextEntity? {
        return mMediaDB?.getTextByTime(time)
    }

    /**
     * Adds a text at the current position and selects it. When addText returns null, the timeline
     * has no room, and the toast at the end is shown instead.
     */
    override fun addTextEntity(title: String) {
        val mMediaDB = mMediaDB ?: return
        val enMediaController = enMediaController ?: return
        isUserOperated = true
        findText = mMediaDB.addText(title, enMediaController)
        findText?.let {findText->
            val textEntity = findText
            textEntity.let {
                // The new cell reports its first geometry through OnInitCell; the entity is
                // rendered only after that report, so the first frame uses the cell's real matrix
                // and size.
                val cell = freePuzzleView.addTextFreeCell(this, it)
                cell.SetCellInit(object : FreeCell.OnInitCell {
                    override fun onpPintsChanged(points: FloatArray?, matrix: Matrix?) {
                        // The matrix and size are written into the activity's currently selected
                        // text, while the refresh below renders the newly added entity captured as
                        // the lambda parameter findText.
                        this@ConfigTextActivityImplEditor.findText?.let { textEntity ->
                            cell.matrix.getValues(textEntity.matrix_value)
                            textEntity.cellWidth = cell.cellWH.x
                            textEntity.cellHeight = cell.cellWH.y
                            freePuzzleView.setCenterMatrix(
                                textEntity.offset_x,
                                textEntity.offset_y
                            )
                        }
                        enMediaController!!.refreshCurrentText(
                            mMediaDB!!,
                            findText,
                            EffectOperateType.Add
                        )
                    }

                })
            }

            // Puts the new text into normal editing: it is selected on the timeline, the timeline
            // is unlocked and the duration and setting buttons are shown.
            isClickSttText = false
            mTimelineView.setCurTextEntity(findText)
            mTimelineView.isLock = false
            isDragOutTimenline = false
            bt_duration_selection.visibility = View.VISIBLE// 设置时长
            bt_text_setting.visibility = View.VISIBLE
            setSettingBg()

            findText?.let { findText ->
                bt_text_setting?.let {
                    stickerPopupWindowShow(it)
                }
            }
            checkStatus(findText)
        } ?: run {
            EdToast.showToast(R.string.timeline_not_space)
        }
    }

    fun deleteFreeCell() {
        // Deletion waits for the user to confirm; only then is the text removed and the subtitle
        // list refreshed through addSttTextList(false).
        DialogUtils.toggleDialog(
            this,
            getString(R.string.delete_subtitle_tips),
            {
                freePuzzleView ?: return@toggleDialog
                deleteText()
                addSttTextList(false)
            },
            {},
        )
    }

    /**
     * Needs the database, the controller and a selected text, and returns silently without any one
     * of them.
     */
    private fun deleteText() {
        mMediaDB ?: return
        enMediaController ?: return
        findText ?: return
        isUserOperated = true
        findText?.let { textEntity ->
            if (textEntity.isStt) {
                // Speech texts that are deleted are also collected in textEntities.
                textEntities.add(textEntity)
            }
            mMediaDB?.deleteText(textEntity)
            enMediaController!!.refreshCurrentText(
                mMediaDB!!,
                textEntity,
                EffectOperateType.Delete
            )
            // Clears the selection before freePuzzleViewShowOrHide runs, so that call can select
            // whichever text remains under renderTime; checkStatus then sees that text or null.
            findText = null
        }
        isUserOperated = true
        mTimelineView.isLock = true
        mTimelineView.invalidate()
        isDragOutTimenline = true
        bt_duration_selection.visibility = View.GONE
        freePuzzleView.deleteFreeCell()
        freePuzzleViewShowOrHide()
        checkStatus(findText)
    }

    /**
     * While playback runs, it hides the overlay. While paused, it re-selects the text under
     * renderTime. Only a non-stt text gets an editable, draggable cell; an stt text under the
     * playhead leaves findText null and the cell hidden. For example, when paused at renderTime
     * 5000 on a recognized subtitle, the method deselects it.
     */
    override fun freePuzzleViewShowOrHide() {
        mMediaDB ?: return
        enMediaController ?: return
        if (enMediaController!!.isPlaying) {
            freePuzzleView.visibility = View.GONE
            freePuzzleView.hideFreeCell()
        } else {
            findText = mMediaDB?.getTextByTime(enMediaController!!.renderTime)
            findText?.let {
                if (!it.isStt) {
                    freePuzzleView.setTouchDrag(true)
                    freePuzzleView.updateTextFreeCell(enMediaController, it)
                    mTimelineView.isLock = false
                    mTimelineView.addTextEntity(it)
                    mTimelineView.invalidate()
                } else {
                    findText = null
                    freePuzzleView.hideFreeCell()
                }
            } ?: run {
                freePuzzleView.hideFreeCell()
            }
        }
    }

    private fun mirrorFreeCell() {
        mMediaDB ?: return
        enMediaController ?: return
        findText ?: return
        isUserOperated = true
        // Mirrors the selected text. A speech text then passes its settings on to every stt text
        // through settingApplyAllSttText, so all subtitles keep one look.
        findText?.let { textEntity ->
            mMediaDB?.updateTextMirror(enMediaController!!, textEntity)
            if (textEntity.isStt) {
                // 当前文字是语音文字，应用到所有文字
                mMediaDB?.settingApplyAllSttText(enMediaController!!, textEntity)
            }
        }
    }

    override fun refreshCurrentText(textEntity: TextEntity?, effectOperateType: EffectOperateType) {
        val mMediaDB = mMediaDB ?: return
        val enMediaController = enMediaController ?: return
        textEntity ?: return
        isUserOperated = true
        // The render is posted to mEventHandler, so it runs after this method returns, in the
        // order the posts were made.
        mEventHandler.post {
            enMediaController!!.refreshCurrentText(mMediaDB!!, textEntity, effectOperateType)
        }
    }

    override fun updateTextFxEffect(subtitleU3dId: Int, materialPath: String?) {
        findText ?: return
        mMediaDB ?: return
        enMediaController ?: return
        // The effect is reapplied only when the id changes. For example, choosing effect id 12 for
        // a text that already has 12 does nothing, so no refresh happens and no preview starts.
        if (findText?.subtitleU3dId == null || subtitleU3dId != findText?.subtitleU3dId) {
            isUserOperated = true
            isAddEffect = true
            // The database returns the entity that replaces findText. The cell and the render are
            // then updated from that returned value.
            findText = mMediaDB?.updateTextFxEffect(
                findText,
                subtitleU3dId,
                materialPath,
                enMediaController!!
            )
            freePuzzleView.updateTextFxEffectFreeCell(findText)
            enMediaController!!.refreshCurrentText(
                mMediaDB!!,
                findText,
                EffectOperateType.Update
            )
        }
    }

    override fun updateTextTitle(title: String) {
        findText ?: return
        mMediaDB ?: return
        enMediaController ?: return
        isUserOperated = true
        // The entity returned by updateTextTitle drives the cell, the render and checkStatus;
        // findText itself is not reassigned here.
        val textEntity = mMediaDB!!.updateTextTitle(findText, title, enMediaController!!)
        freePuzzleView.updateTextFxEffectFreeCell(textEntity)
        enMediaController!!.refreshCurrentText(
            mMediaDB!!,
            textEntity,
            EffectOperateType.Update
        )
        checkStatus(textEntity)

    }

    override fun updateTextTime(
        textEntity: TextEntity,
        startTime: Long,
        endTime: Long
    ): Boolean {
        mMediaDB ?: return false
        enMediaController ?: return false
        isUserOperated = true
        // Reports false when the database or the controller is missing or when the database call
        // yields null. Otherwise it returns whatever the database decided about the new range.
        return mMediaDB?.updateTextTime(enMediaController!!, textEntity, startTime, endTime) ?: false
    }

    override fun onAllRefreshComplete() {
        EnToolLog.i(TAG, "onAllRefreshComplete----媒体全部刷新完成----")
        // After a full refresh, the database is taken again from the controller, and the playhead
        // returns to editorRenderTime. The cells are rebuilt before freePuzzleViewShowOrHide
        // selects one of them, so the order of these steps matters.
        mMediaDB = enMediaController?.fxMediaDatabase
        enMediaController?.renderTime = editorRenderTime
        initStickerFreePuzzleView()
        freePuzzleViewShowOrHide()
        checkStatus(findText)
    }

    override fun onEffectRefreshComplete(effectOperateType: EffectOperateType) {
        EnToolLog.i(TAG, "onEffectRefreshComplete----媒体单个效果刷新完成----")
        // A Delete refresh only re-selects the text under the playhead. Any other refresh that
        // follows updateTextFxEffect starts the preview.
        if (effectOperateType == EffectOperateType.Delete) {
            freePuzzleViewShowOrHide()
        } else if (isAddEffect) {
            enMediaController ?: return
            findText ?: return
            // startTime is in seconds and renderTime in milliseconds, so a text that starts at 2.5
            // s places the playhead at 2500.
            enMediaController!!.renderTime = (findText!!.startTime * 1000).toInt()
            ConfigTextCompanion.isTextPreviewPause = false
            isAddEffect = false
            togglePlay(false)
            isTextFxPlay = true
        }
    }

    override fun onPlayStop() {
        EnToolLog.i(TAG, "onPlayStop----媒体播放结束----")
        // Listener callbacks may arrive off the main thread, so the UI is reset inside
        // runOnUiThread; the playhead returns to 0 and the text under it is selected again.
        runOnUiThread {
            btnPreview.visibility = View.VISIBLE
            enMediaController?.pause()
            enMediaController?.renderTime = 0
            freePuzzleViewShowOrHide()
            mTimelineView.isDragSelect = false
            mTimelineView.setCurTextEntity(findText)
            checkStatus(findText)
        }
    }

    override fun onUpdateCurrentTime(totalTime: Int, currentTime: Int) {
        runOnUiThread {
            enMediaController ?: return@runOnUiThread
            // Moves the timeline to the reported playback position without a seek callback, and
            // updates the time label to match.
            mTimelineView.seekRenderTime(currentTime, false)
            texSeek.text = SystemUtility.getTimeMinSecFormt(currentTime)
            if (isTextFxPlay && enMediaController!!.isPlaying) {
                findText ?: return@runOnUiThread
                // Ends the preview 100 ms before the text's end. For example, with endTime 4.0 s
                // the threshold is 3900 ms; at currentTime 3950 the playhead jumps back to
                // startTime and playback pauses.
                if (currentTime > findText!!.endTime * 1000 - 100) {
                    enMediaController!!.renderTime = (findText!!.startTime * 1000).toInt()
                    ConfigTextCompanion.isTextPreviewPause = true
                    previewStatus = false
                    togglePlay(true)
                    isTextFxPlay = false
                }
            }
        }
        // Runs on the callback's thread, outside the runOnUiThread block above, and on every
        // progress update.
        sttScroll()
    }


    override fun onDateChanged(cellData: CellData) {
        // Moves go to the selected text when one exists. Otherwise they go to the dynamic text,
        // which can also be null.
        if (findText != null) {
            enEffectControl.textOnMove(
                enMediaController,
                mMediaDB,
                findText,
                cellData
            )
        } else {
            enEffectControl.dynalTextOnMove(
                enMediaController,
                mMediaDB,
                dynalText,
                cellData
            )
        }
    }

    override fun onUpDateChanged(cellData: CellData) {
        // Only the release of a drag is marked as a user edit; down and move events are not.
        isUserOperated = true
        if (findText != null) {
            enEffectControl.textOnUp(
                enMediaController,
                mMediaDB,
                findText,
                cellData
            )
        } else {
            enEffectControl.dynalTextOnUp(
                enMediaController,
                mMediaDB,
                dynalText,
                cellData
            )
        }

    }

    override fun onDownDateChanged(isDragSelect: Boolean) {

        if (findText != null) {
            enEffectControl.textOnDown(
                enMediaController,
                mMediaDB,
                findText, isDragSelect
            )
        } else {
            enEffectControl.dynalTextOnDown(
                enMediaController,
                mMediaDB,
                dynalText, isDragSelect
            )
        }

    }

    override fun onClick() {
        // A tap on a locked timeline with isFirstText false only arms isFirstText and opens no
        // dialog. The next tap opens upTextDialog, because isFirstText is now set and the timeline
        // has been unlocked below.
        if (isFirstText || !mTimelineView.isLock) {
            isFirstText = false
            upTextDialog()
        } else {
            isFirstText = true
        }
        freePuzzleView.setTouchDrag(true)
        mTimelineView.isLock = false
        mTimelineView.invalidate()
        // Speech subtitles get no duration or setting buttons.
        if (findText != null && !findText!!.isStt) {// 非语音字幕时显示设置按钮
            bt_duration_selection.visibility = View.VISIBLE
            bt_text_setting.visibility = View.VISIBLE
        }
        isDragOutTimenline = false
    }

    override fun onTouchCell(eventX: Float, eventY: Float) {
        mMediaDB ?: return // 媒体数据库为空，直接返回
        enMediaController ?: return // 媒体控制器为空，直接返回
        findText ?: return // 当前文本为空，直接返回
        // All four values must exist before a hit test can run.
        freePuzzleView.tokenList ?: return // 自由拼图视图的标记列表为空，直接返回

        val renderTime = enMediaController!!.renderTime
        val cell =
            freePuzzleView.tokenList.findFreeCellByTimePoint(0, findText!!.id, renderTime, eventX, eventY)
        // Switches selection only to a different cell whose id is still a text in the database.
        // While switching, dragging is turned off and the timeline is locked until the next
        // onClick.
        if (cell != null && findText!!.id != cell.id && mMediaDB!!.getTextById(cell.id) != null) {
            freePuzzleView.setTouchDrag(false)
            mTimelineView.isLock = true
            mTimelineView.invalidate()
            findText = mMediaDB!!.getTextById(cell.id)

            findText?.let { text ->
                mTimelineView.setCurTextEntity(text) // 将找到的文本设置为当前选中的文本
                freePuzzleView.updateTextFreeCell(enMediaController, text) // 更新自由拼图视图中的文本
            }

            // When isShowSttFun() holds, the subtitle list is refreshed for the newly touched text
            // and the duration button is hidden.
            if (isShowSttFun()) {
                addSttTextList(true)
                isClickSttText = false
                setSettingBg()
                mTimelineView.setShowThumb(true)
                bt_duration_selection.visibility = View.GONE // 隐藏时长设置按钮
            }
        }
    }

    override fun onDragSelect(isDragSelect: Boolean) {
        mTimelineView.setIsDragSelect(isDragSelect)

    }

    override fun onTouchScale(isScaleSelect: Boolean) {

    }

    override fun onUp() {

    }

    /**
     * 初始化自动识别按钮组件
     * @param rlSttCreat 点击添加动态文字
     * @param rlSttDelete 点击删除动态文字
     */
    override fun initSttTimeline(rlSttCreat: RelativeLayout, rlSttDelete: RelativeLayout, rlStt: RelativeLayout, ivSttNew: ImageView) {
        // Creation hides the new-feature badge, records in preferences that the button was used
        // and adds the dynamic text.
        rlSttCreat.setOnClickListener {
            analysis("编辑视频_点击自动识别字幕")
            ivSttNew.visibility = View.GONE
            MySharePreference.setIsClickAutoCreatText(true)
            addDynalText()
        }

        rlSttDelete.setOnClickListener {
            deleteDynalText()
        }
    }


    /**
     * 添加动态文字
     */
    fun addDynalText() {
        // Returns without action when scrollTextTitle is empty. Playback is paused first, so the
        // new text is added at a stable position.
        val mMediaDB = mMediaDB ?: return
        val enMediaController = enMediaController ?: return
        if (TextUtils.isEmpty(scrollTextTitle)) {
            return
        }
        if (enMediaController.isPlaying) {
            togglePlay(true)
        }
        isUserOperated = true
        dynalText = mMediaDB.addDynalText(scrollTextTitle, enMediaController)
        if (dynalText != null) {
            rlSttCreat.visibility = View.GONE
            rlSttDelete.visibility = View.VISIBLE
            // The dynamic text spans the whole video as an stt text that moves with its duration,
            // starts at position 1 and does not loop.
            dynalText?.startTime = 0f
            dynalText?.gVideoStartTime = 0
            dynalText?.isStt = true
            dynalText?.fxDynalTextEntity?.isDurAdaptiveMove = true
            dynalText?.fxDynalTextEntity?.movePosition = 1f
            dynalText?.fxDynalTextEntity?.is_loop = false
            val textList = ArrayList<TextEntity>()
            textList.add(dynalText!!)
            // Shows the new dynamic text in the subtitle strip, scaled to the controller's total
            // duration.
            sttLinearLayout.setTimelineView(mTimelineView, enMediaController.totalDuration)
            sttLinearLayout.addAllView(textList, true)

            val totalDuration = mMediaDB.totalDuration
            // End times use the same split as netTemplateUpload: seconds in endTime and
            // milliseconds in gVideoEndTime. For example, a totalDuration of 30000 gives 30.0 and
            // 30000.
            dynalText?.endTime = totalDuration / 1000f
            dynalText?.gVideoEndTime = totalDuration.toLong()

            val curTextEntity = dynalText
            val cell = freePuzzleView.addTextFreeCell(this, curTextEntity)
            cell.setReverseIcon(true)
            // The dynamic text is rendered with Add only after its cell reports its geometry.
            cell.SetCellInit(object : FreeCell.OnInitCell {
                override fun onpPintsChanged(points: FloatArray?, matrix: Matrix?) {
                    enMediaController!!.refreshCurrentDynalText(
                        mMediaDB!!,
                        curTextEntity,
                        EffectOperateType.Add
                    )
                }
            })
        } else {
            EdToast.showToast(R.string.editor_text_info2)
        }
    }

    /**
     * 删除动态文字
     */
    fun deleteDynalText() {
        // Needs the database, the controller and a dynamic text, and returns without them.
        mMediaDB ?: return
        enMediaController ?: return
        dynalText ?: return
        if (enMediaController!!.isPlaying) {
            togglePlay(true)
        }
        // Swaps the create and delete buttons back and removes the dynamic text from the database
        // and from rendering.
        rlSttCreat.visibility = View.VISIBLE
        rlSttDelete.visibility = View.GONE
        isUserOperated = true
        mMediaDB?.deleteDynalText(dynalText)
        enMediaController!!.refreshCurrentDynalText(
            mMediaDB!!,
            dynalText,
            EffectOperateType.Delete
        )
        // dynalText is cleared before the overlay refresh, so later cell callbacks no longer see
        // it.
        dynalText = null
        freePuzzleViewShowOrHide()
        // Resets every piece of subtitle state, including sttList, so the next generation request
        // uploads again.
        sttLinearLayout.removeAllView()
        freePuzzleView?.hideFreeCell()
        textEntities?.clear()
        isFinishStt = false
        isSttOperated = false
        sttList.clear()
    }

    /**
     * 弹出自动识别字幕对话框，确认后创建语音字幕
     */
    override fun requestSttData(rlSttCreat: RelativeLayout, rlSttDelete: RelativeLayout, rlStt: RelativeLayout, isReCreat: Boolean) {
        DialogUtils.autoCreateTextDialog(this, object : View.OnClickListener {
            override fun onClick(v: View?) {
                isFinishStt = false
                val enMediaController = enMediaController ?: return
                val mMediaDB = mMediaDB ?: return

                // Without a network connection, the request ends with a failure toast before any
                // state changes.
                if (!NetWorkUtils.netWorkConnection(context)) {
                    EdToast.showToast(R.string.sting_text_stt_create_fail)
                    return
                }
                isCancel = false
                // The create button stays disabled until generation fails or the button is reset
                // elsewhere.
                rlSttCreat.isClickable = false
                if (sttList.isNotEmpty()) { // 语音字幕重新创建
                        // Runs on the click's thread. For each saved copy, the live entity with
                        // the same id is removed directly from totalTextList and rendered as
                        // Delete; the copy is then restyled, re-added with addVoiceText and
                        // rendered as Add.
                        val textEntityList = ArrayList<TextEntity>()
                        sttList.indices.forEach {
                            val text = sttList[it]
                            var oldSubtitle: TextEntity? = null
                            // The search breaks before any removal, so the list is never changed
                            // while it is being iterated.
                            for (textEntity in mMediaDB.totalTextList) {
                                if (textEntity.id == text.id) {
                                    oldSubtitle = textEntity
                                    break
                                }
                            }
                            oldSubtitle?.let {
                                mMediaDB.totalTextList.remove(oldSubtitle)
                                enMediaController!!.refreshCurrentText(
                                    mMediaDB!!,
                                    it,
                                    EffectOperateType.Delete
                                )
                            }
                                text.outline_color = ColorItemBean(0).color
                                text.isShadow = true
                                val textEntity = mMediaDB.addVoiceText(text, enMediaController)
                                textEntityList.add(textEntity)
                                enMediaController!!.refreshCurrentText(mMediaDB!!, textEntity, EffectOperateType.Add)
                                // Cells are created on the UI thread with an empty init callback,
                                // so their geometry is never written back into the subtitle
                                // entity.
                                runOnUiThread {
                                    freePuzzleView.addTextFreeCell(context, textEntity)
                                        .SetCellInit(object : FreeCell.OnInitCell {
                                            override fun onpPintsChanged(points: FloatArray?, matrix: Matrix?) {
                                            }
                                        })
                                }
                        }
                            // The rebuilt subtitles replace the strip, the delete button takes the
                            // place of the create button and isFinishStt marks the work as done.
                            sttLinearLayout.setTimelineView(mTimelineView, enMediaController.totalDuration)
                            sttLinearLayout.addAllView(textEntityList, true)
                            sttScroll()
                            rlSttCreat.visibility = View.GONE
                            rlSttDelete.visibility = View.VISIBLE
                            rlStt.setBackgroundResource(R.color.transparent)
                            EdToast.showToast(R.string.sting_text_stt_create_success)
                            freePuzzleView?.hideFreeCell()
                            textEntities?.clear()
                            isFinishStt = true
                } else { // 新语音字幕创建
                    // If the loading dialog is dismissed before generation finishes, the dismiss
                    // marks the work as finished and cancels uploadJob. A result that is already
                    // past cancellation then stops at netTemplateUpload's isFinishStt check.
                    DialogUtils.showAiSubtitleLoadingDialog(this@ConfigTextActivityImplEditor).let {
                        loadingDialog = it
                    }
                    loadingDialog?.let {
                        it.setOnDismissListener { dialog ->
                            if (!isFinishStt) {
                                isFinishStt = true
                                uploadJob?.cancel()
                            }
                        }
                    }
                    CommunityControl.videoToAudio(this@ConfigTextActivityImplEditor, mMediaDB, object : UpdateControl.BaseCallback {
                        override fun onSuccess(o: Any?) {
                            if (DeviceUtil.isApkDebuggable()) {
                                this@ConfigTextActivityImplEditor.launchOnMain {
                                    Toast.makeText(this@ConfigTextActivityImplEditor, "视频转音频成功", Toast.LENGTH_LONG).show()
                                }
                            }
                            // A null audio path ends the callback without starting the upload.
                            val realPath = o as String? ?: return
                            // The upload runs on an IO coroutine in lifecycleScope, so it ends
                            // when the activity's lifecycle is destroyed; the job is kept so that
                            // the dismiss listener can cancel it.
                            uploadJob = lifecycleScope.launch(Dispatchers.IO) {
                                netTemplateUpload(
                                    EditorApp.app.pkName,
                                    realPath,
                                    AiSubtitleLanguagePref.selectLanguageText
                                )
                            }
                        }

                        override fun onFailed(errorMessage: String?) {
                            this@ConfigTextActivityImplEditor.launchOnMain {
                                // 如果错误信息是"3"
                                if ("3" == errorMessage && mIsfromclickeditorvideo) EdToast.showToast(R.string.video_no_audio)
                                // audioToTextFail dismisses the dialog, shows the failure message
                                // and re-enables the create button.
                                audioToTextFail(errorMessage)
                                if (DeviceUtil.isApkDebuggable()) {
                                    Toast.makeText(
                                        this@ConfigTextActivityImplEditor,
                                        "视频转音频失败",
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                        }
                    })
                }
            }

        }, isReCreat)
    }

    /**
     * 删除自动识别字幕数据
     */
    private fun deleteSttData(rlSttCreat: RelativeLayout, rlSttRecreat: RelativeLayout, rlStt: RelativeLayout) {
        // Removes every stt text from totalTextList and renders each removal as Delete, then
        // restores the create button; non-stt texts find no match and stay.
        isFinishStt = false
        val enMediaController = enMediaController ?: return
        val mMediaDB = mMediaDB ?: return
        isCancel = false
        rlSttCreat.isClickable = false
        sttList.clear()
        // Iterates over a copy of totalTextList, taken by EntityCopyUtil.deepCopy, so that the
        // live list can be removed from during the loop.
        val deepCopy: ArrayList<TextEntity> = EntityCopyUtil.deepCopy(mMediaDB.totalTextList) as ArrayList<TextEntity>
        sttList.addAll(deepCopy)
        sttList.indices.forEach {
            val text = sttList[it]
            var oldSubtitle: TextEntity? = null
            for (textEntity in mMediaDB.totalTextList) {
                if (textEntity.isStt && textEntity.id == text.id) {
                    oldSubtitle = textEntity
                    break
                }
            }
            oldSubtitle?.let {
                mMediaDB.totalTextList.remove(oldSubtitle)
                enMediaController!!.refreshCurrentText(
                    mMediaDB!!,
                    it,
                    EffectOperateType.Delete
                )
            }
        }
        sttLinearLayout.removeAllView()
        rlSttCreat.visibility = View.VISIBLE
        rlSttCreat.isClickable = true
        rlSttRecreat.visibility = View.GONE
        rlStt.setBackgroundResource(R.color.transparent)
        freePuzzleView?.hideFreeCell()
        textEntities?.clear()
        isFinishStt = false
        isSttOperated = false
        sttList.clear()
    }

    suspend fun netTemplateUpload(packageName: String, localPath: String, selectLanguage: String) {
        // Refreshes the service identifier before uploading; if that fails, the request ends as a
        // plain failure.
        val isSuccess = TemplateService.updateServiceUUID(ConfigServer.isConnRelUrl)
        if (!isSuccess) {
            audioToTextFail("fail")
            return
        }
        val result = TemplateService.upload(packageName, localPath, "80", null, 8, selectLanguage, mIsfromclickeditorvideo)
        val resultList = result.contentPath
        // Success needs ErrorCode.SUCCESS and at least one content path; only the first path is
        // parsed.
        if (result.errorCode == ErrorCode.SUCCESS) {
            if (resultList.isNullOrEmpty()) {
                audioToTextFail("fail")
                return
            }
            // A set isCancel drops the result without any message.
            if (isCancel) {
                return
            }
            if (result.errorCode == 0) {
                val listJson = resultList[0]
                // The first content path holds a JSON object whose "utterances" array lists the
                // recognized speech. An empty array is reported with "3", which audioToTextFail
                // shows as the no-audio message.
                val jsonArray = JSONObject(listJson).getJSONArray("utterances")
                if (jsonArray.length() == 0) {
                    audioToTextFail("3")
                    return
                }
                // Stops here if the loading dialog was dismissed, or if a failure was reported,
                // while the upload ran.
                if (isFinishStt) {
                    return
                }
                isSttOperated = true
                val textEntityList = ArrayList<TextEntity>()
                for (i in 0 until jsonArray.length()) {
                    val textJson = jsonArray.getJSONObject(i)
                    // Times arrive in milliseconds. For example, start_time 1200 and end_time 3450
                    // give gVideoStartTime 1200 and gVideoEndTime 3450, with startTime 1.2 and
                    // endTime 3.45 in seconds.
                    val endTime = textJson.getInt("end_time")
                    val startTime = textJson.getInt("start_time")
                    val text = textJson.getString("text")
                    val textEntity = TextEntity()
                    textEntity.gVideoEndTime = endTime.toLong()
                    textEntity.gVideoStartTime = startTime.toLong()
                    textEntity.startTime = startTime / 1000f
                    textEntity.endTime = endTime / 1000f
                    textEntity.title = text
                    textEntity.isStt = true
                    // Each subtitle gets the outline color of ColorItemBean(0) and a shadow, the
                    // same style the re-create path applies.
                    textEntity.outline_color = ColorItemBean(0).color
                    textEntity.isShadow = true
                    var entity: TextEntity? = null
                    if (enMediaController != null && mMediaDB != null) {
                        // Entities are added to the database and rendered from this IO coroutine;
                        // only the cell creation below is posted to the UI thread.
                        entity = mMediaDB!!.addVoiceText(textEntity, enMediaController!!)
                    }
                    if (entity != null) textEntityList.add(entity)
                    if (mMediaDB != null && entity != null && enMediaController != null) {
                        enMediaController!!.refreshCurrentText(mMediaDB!!, entity, EffectOperateType.Add)
                    }
                    runOnUiThread {
                        freePuzzleView.addTextFreeCell(context, entity)
                            .SetCellInit(object : FreeCell.OnInitCell {
                                override fun onpPintsChanged(points: FloatArray?, matrix: Matrix?) {
                                }
                            })
                    }
                }
                EdLog.i("ConfigTextCnActivity", "===${textEntityList.size}===${Thread.currentThread()}")
                runOnUiThread {
                    // isFinishStt is set before the dismiss, so the dialog's dismiss listener does
                    // not cancel uploadJob.
                    isFinishStt = true
                    loadingDialog?.let {
                        if (it.isShowing) {
                            it.dismiss()
                        }
                    }
                    enMediaController?.let {
                        val totalDuration = it.totalDuration
                        sttLinearLayout.setTimelineView(mTimelineView, totalDuration)
                    }
                    sttLinearLayout.addAllView(textEntityList, true)
                    sttScroll()
                    rlSttCreat.visibility = View.GONE
                    rlSttDelete.visibility = View.VISIBLE
                    EdToast.showToast(R.string.sting_text_stt_create_success)
                    freePuzzleView?.hideFreeCell()
                }
                // sttList receives this copy, so requestSttData's re-create branch can re-add
                // these subtitles without another upload.
                val deepCopy: java.util.ArrayList<TextEntity> = EntityCopyUtil.deepCopy(textEntityList) as ArrayList<TextEntity>
                sttList.addAll(deepCopy)

                isUserOperated = true
            } else {
                // 其他异常，需要出错处理
                audioToTextFail("fail")
            }
        } else {
            audioToTextFail("fail")
        }
    }

    /**
     *自动识别字幕失败
     */

    fun audioToTextFail(errorMessage: String?) {
        // Set synchronously, before the posted dismiss runs, so the dismiss listener does not
        // cancel the job and a running upload stops at its isFinishStt check.
        isFinishStt = true
        lifecycleScope.launch(Dispatchers.Main) {
            loadingDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            var sting = resources.getString(R.string.sting_text_stt_create_fail)
            // Only the message "3" selects the no-audio text; any other value, including null,
            // shows the generic failure.
            if ("3" == errorMessage) {
                sting = resources.getString(R.string.video_no_audio)
            }
            EdToast.showToast(sting)
            rlSttCreat.isClickable = true
        }
    }
    /**
     * Reset to false whenever generation starts; netTemplateUpload drops its result when this is
     * true.
     */
    var isCancel = false
    var loadingDialog: Dialog? = null
    /**
     * Started in videoToAudio's success callback and cancelled by the loading dialog's dismiss
     * listener while generation is unfinished.
     */
    private var uploadJob: Job? = null
}
