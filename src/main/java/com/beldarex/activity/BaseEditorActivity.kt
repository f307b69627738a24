/*
 * Keeps the editing state shared by editor screens: one MediaDatabase holding clips and effects,
 * and one EnMediaController that renders it into an AmLiveWindow. The init methods need
 * rl_fx_openglview set first, since each returns early without it. They reuse the controller held
 * by EnFxManager when there is one, then either reload the whole database into it or only rebind
 * it. Clip edits, effect restores and volume changes go through the nullable controller and
 * database fields, so each helper does nothing while the field it needs is null. editorRenderTime
 * is kept by subclasses, and removeAppendClip shortens it.
 */
package com.beldarex.activity

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.IMediaListener
import com.obsavel.libenjoyvideoeditor.bind
import com.obsavel.libenjoyvideoeditor.refreshAllData
import com.obsavel.libenjoyvideoeditor.resetMediaParams
import com.obsavel.libenjoyvideoeditor.restoreEffect
import com.obsavel.libenjoyvideoeditor.database.MediaClip
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxU3DEntity
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity
import com.obsavel.libenjoyvideoeditor.database.mediamanager.addAppendClip
import com.obsavel.libenjoyvideoeditor.database.mediamanager.addSingleClip
import com.obsavel.libenjoyvideoeditor.database.mediamanager.clipPositionChange
import com.obsavel.libenjoyvideoeditor.database.mediamanager.getMediaClipByTime
import com.obsavel.libenjoyvideoeditor.database.mediamanager.getMediaClipIndexByTime
import com.obsavel.libenjoyvideoeditor.database.mediamanager.removeAppendClip
import com.obsavel.libenjoyvideoeditor.database.mediamanager.refreshFxSoundVolume
import com.obsavel.libenjoyvideoeditor.database.mediamanager.refreshSoundVolume
import com.obsavel.libenjoyvideoeditor.database.mediamanager.releaseTextCache
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setMusicFade
import com.obsavel.libenjoyvideoeditor.database.mediamanager.refreshMusicVolume
import com.obsavel.libenjoyvideoeditor.database.mediamanager.refreshAllMusicVolume
import com.obsavel.libenjoyvideoeditor.database.mediamanager.deleteAllMusic
import com.obsavel.libenjoyvideoeditor.database.mediamanager.refreshAllVideoVolume
import com.obsavel.libenjoyvideoeditor.database.mediamanager.refreshVideoVolume
import com.obsavel.libenjoyvideoeditor.manager.EnFxManager

import hl.productor.aveditor.AmLiveWindow

abstract class BaseEditorActivity : BaseActivity() {

    protected var editorClipIndex: Int = 0
    /**
     * The project being edited. It is null until a subclass assigns it or the single-clip init
     * builds one, and helpers that read it skip their work while it is null.
     */
    @JvmField var mMediaDB: MediaDatabase? = null
    @JvmField protected var editorRenderTime: Int = 0

    @JvmField protected var rl_fx_openglview: AmLiveWindow? = null
    /**
     * Initialised from EnFxManager.mediaController and re-read from it in each init method, so an
     * existing controller is reused rather than rebuilt.
     */
    @JvmField var enMediaController: EnMediaController? = EnFxManager.mediaController
    /**
     * One-shot flag. When it is set and a controller already exists, the next initMediaController
     * resets the controller and fully reloads it instead of just rebinding. Any call that gets
     * past the null checks clears it.
     */
    protected var isRefreshAll: Boolean = false

    /**
     * 用单个片段创建MediaDatabase并初始化EnMediaController
     */
    protected fun initMediaControllerAndMediaDB(iMediaListener: IMediaListener, mGlViewWidth: Int, mGlViewHeight: Int, mediaClip: MediaClip) {
        // Without the render view nothing is built, and mMediaDB keeps its previous value.
        val liveWindow = rl_fx_openglview ?: return

        //创建MediaDB
        val database = MediaDatabase()
        //添加单个片段
        database.addSingleClip(mediaClip)
        mMediaDB = database

        //初始化mediaController
        enMediaController = EnFxManager.mediaController
        // A controller already held by EnFxManager is reset to this view, size and listener rather
        // than created again. A newly built one takes its size from the companion glViewWidth and
        // glViewHeight.
        if (enMediaController == null) {
            enMediaController = EnMediaController(liveWindow, glViewWidth, glViewHeight, iMediaListener)
        } else if (enMediaController != null) {
            /*重置底层*/
            enMediaController?.let { resetMediaParams(it, liveWindow, mGlViewWidth, mGlViewHeight, iMediaListener) }
        }
        // The controller is loaded from the same database kept in mMediaDB, so later helpers that
        // read mMediaDB see this single clip.
        enMediaController?.let { refreshAllData(it, database) }
    }

    /**
     * 初始化EnMediaController的情况
     */
    protected fun initMediaControllerAndMediaDB(iMediaListener: IMediaListener, mGlViewWidth: Int, mGlViewHeight: Int) {
        // Delegates to initMediaController with only the listener.
        initMediaController(iMediaListener)
    }

    /**
     * 初始化EnMediaController的情况
     */
    protected fun initMediaController(iMediaListener: IMediaListener) {
        // Needs both an existing database and the render view. If either is missing,
        // enMediaController and isRefreshAll are left unchanged.
        val mediaDB = mMediaDB ?: return
        val liveWindow = rl_fx_openglview ?: return

        enMediaController = EnFxManager.mediaController
        // There are three cases. With no shared controller, a new one is built and loaded with all
        // data. With isRefreshAll pending, the shared one is reset and fully reloaded. Otherwise
        // the shared controller is only bound to mMediaDB.
        if (enMediaController == null) {
            enMediaController = EnMediaController(liveWindow, glViewWidth, glViewHeight, iMediaListener)
            enMediaController?.let { refreshAllData(it, mediaDB) }
        } else if (isRefreshAll) {
            isRefreshAll = false
            if (enMediaController != null) {
                /*重置底层*/
                enMediaController?.let { resetMediaParams(it, liveWindow, glViewWidth, glViewHeight, iMediaListener) }
            }
            enMediaController?.let { refreshAllData(it, mediaDB) }
        } else if (enMediaController != null) {
            enMediaController?.let { bind(it, mediaDB, liveWindow, iMediaListener) }
        }
        // Clearing here as well means a flag set before a first-time creation is also consumed.
        isRefreshAll = false
    }

    /**
     * Reloads the whole of mMediaDB into the controller. It does nothing if either one is null.
     */
    protected fun refreshAllData() {
        val mediaDB = mMediaDB ?: return
        enMediaController?.let { refreshAllData(it, mediaDB) }
    }

    /**
     * 解绑MediaData数据给MediaController (不销毁MediaController)
     */
    protected fun unbindMediaController() {
        // Keeps the controller alive so a later bind can reuse it, unlike releaseMediaController.
        enMediaController?.unbind()
    }

    /**
     * 销毁MediaController
     */
    protected fun releaseMediaController() {
        enMediaController?.release()
        // Nulls only this reference. The init methods read EnFxManager.mediaController again
        // rather than this field.
        enMediaController = null
    }

    /**
     * 释放底层字幕bitmap缓存
     */
    protected fun releaseTextCache(isSave: Boolean) {
        mMediaDB?.releaseTextCache(isSave)
    }

    /**
     * 播放视频或暂停视频
     * @param isPlay
     */
    protected fun playOrPauseVideo(isPlay: Boolean) {
        if (enMediaController == null) {
            return
        }
        // Play calls startAudioService first; the pause path calls no service method.
        if (isPlay) {
            startAudioService()
            enMediaController?.play()
        } else {
            enMediaController?.pause()
        }
    }

    /**
     * 启动音频服务
     */
    @Synchronized
    protected fun startAudioService() {

    }

    /**
     * 停止音频服务
     */
    @Synchronized
    protected fun stopAudioService() {

    }

    protected fun removeAppendClip() {
        val mediaDB = mMediaDB ?: return
        val duration = mediaDB.removeAppendClip(enMediaController, true)
        // A zero result leaves editorRenderTime untouched.
        if (duration == 0) {
            return
        }
        // Moves the render time back by the returned duration, clamping at zero. For example, 5000
        // with 3000 removed gives 2000, and 2000 with 3000 removed gives 0.
        if (editorRenderTime > duration) {
            editorRenderTime -= duration
        } else {
            editorRenderTime = 0
        }
    }

    protected fun addAppendClip() {
        val mediaDB = mMediaDB ?: return
        // Unlike clipPositionChange, this passes the controller through without a null check.
        mediaDB.addAppendClip(enMediaController)
    }

    protected fun getMediaClipIndexByTime(time: Int): Int {
        // Falls back to index 0 when there is no database, so callers cannot tell that case from
        // the first clip.
        return mMediaDB?.getMediaClipIndexByTime(time) ?: 0
    }

    protected fun getMediaClipByTime(time: Int): MediaClip? {
        return mMediaDB?.getMediaClipByTime(time)
    }

    protected fun clipPositionChange() {
        val mediaDB = mMediaDB ?: return
        val mediaController = enMediaController ?: return
        // Runs only when both the database and the controller exist.
        mediaDB.clipPositionChange(mediaController)
    }

    /**
     * Passes effect as the first flag of restoreEffect. The helpers that follow pass false there
     * and place effect further along the argument list.
     */
    protected fun restoreFxEffect(effect: Boolean) {
        enMediaController?.let { restoreEffect(it, effect) }
    }

    protected fun restoreTextEffect(effect: Boolean) {
        enMediaController?.let { restoreEffect(it, false, effect) }
    }

    protected fun restoreStickerEffect(effect: Boolean) {
        enMediaController?.let { restoreEffect(it, false, false, effect) }
    }

    protected fun restoreDrawEffect(effect: Boolean) {
        enMediaController?.let { restoreEffect(it, false, false, false, effect) }
    }

    protected fun restoreGifEffect(effect: Boolean) {
        enMediaController?.let { restoreEffect(it, false, false, false, false, effect) }
    }

    protected fun restoreVideoEffect(effect: Boolean) {
        enMediaController?.let { restoreEffect(it, false, false, false, false, false, effect) }
    }

    protected fun restoreMarkEffect(effect: Boolean) {
        enMediaController?.let { restoreEffect(it, false, effect, false, false, false, false, effect) }
    }

    protected fun restoreMosaicEffect(effect: Boolean) {
        enMediaController?.let { restoreEffect(it, false, false, false, false, false, false, false,
                effect) }
    }

    protected fun restoreMusicEffect(effect: Boolean) {
        enMediaController?.let { restoreEffect(it, false, false, false, false, false, false, false,
                false, effect) }
    }

    protected fun restoreSoundEffect(effect: Boolean) {
        enMediaController?.let { restoreEffect(it, false, false, false, false, false, false, false,
                false, false, effect) }
    }

    protected fun restoreFilterEffect(effect: Boolean) {
        enMediaController?.let { restoreEffect(it, false, false, false, false, false, false, false,
                false, false, false, effect) }
    }

    protected fun restoreTransEffect(effect: Boolean) {
        enMediaController?.let { restoreEffect(it, false, false, false, false, false, false, false,
                false, false, false, false, effect) }
    }

    // <editor-fold defaultstate="collapsed" desc="刷新特效音频音量的情况..." >

    /**
     * 刷新特效音频音量的情况
     * @param fxU3DEntity
     * @param soundVolume
     */
    protected fun refreshFxSoundVolume(fxU3DEntity: FxU3DEntity, soundVolume: Int) {
        // This and the volume and fade helpers below act through the controller and do nothing
        // without one. Only deleteAllMusic also reads mMediaDB.
        enMediaController?.refreshFxSoundVolume(fxU3DEntity, soundVolume)
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="设置音乐渐现渐隐的情况..." >

    /**
     * 设置音乐渐现渐隐的情况
     * @param isFadeSwitch
     */
    protected fun setMusicFade(isFadeSwitch: Boolean) {
        enMediaController?.setMusicFade(isFadeSwitch)
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="刷新背景音音量的情况..." >

    /**
     * 刷新背景音音量的情况
     * @param soundEntity
     */
    protected fun refreshMusicVolume(soundEntity: SoundEntity) {
        enMediaController?.refreshMusicVolume(soundEntity)
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="刷新全部背景音音量的情况..." >

    /**
     * 刷新全部背景音音量的情况
     * @param soundVolume
     */
    protected fun refreshAllMusicVolume(mediaDatabase: MediaDatabase, soundVolume: Int) {
        // Takes the database as a parameter instead of using mMediaDB.
        enMediaController?.refreshAllMusicVolume(mediaDatabase, soundVolume)
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="删除全部背景音的情况..." >

    /**
     * 删除全部背景音的情况
     */
    protected fun deleteAllMusic() {
        val mediaController = enMediaController ?: return
        // Needs the controller. The deletion is also skipped when mMediaDB is null.
        mMediaDB?.deleteAllMusic(mediaController)
    }
    // </editor-fold>


    // <editor-fold defaultstate="collapsed" desc="音频特效..." >

    // <editor-fold defaultstate="collapsed" desc="刷新单音效音量的情况..." >

    /**
     * 刷新单音效音量的情况
     */
    protected fun refreshSoundEffectVolume(soundEntity: SoundEntity) {
        enMediaController?.refreshSoundVolume(soundEntity)
    }
    // </editor-fold> end 刷新单音效音量的情况..."

    // </editor-fold> end 音频特效..."


    // <editor-fold defaultstate="collapsed" desc="视频特效..." >

    // <editor-fold defaultstate="collapsed" desc="刷新全部视频音量的情况..." >

    /**
     * 刷新全部视频音量的情况
     * @param videoVolume
     */
    protected fun refreshAllVideoVolume(videoVolume: Int) {
        enMediaController?.refreshAllVideoVolume(videoVolume)
    }
    // </editor-fold> end 刷新全部视频音量的情况..."

    // <editor-fold defaultstate="collapsed" desc="刷新单视频音量的情况..." >

    /**
     * 刷新单视频音量的情况
     * @param mediaClip
     * @param videoVolume
     */
    protected fun refreshVideoVolume(mediaClip: MediaClip, videoVolume: Int) {
        enMediaController?.refreshVideoVolume(mediaClip, videoVolume)
    }
    // </editor-fold> end 刷新单视频音量的情况..."

    // </editor-fold> end 视频特效..."

    companion object {
        /**
         * Shared by every subclass. The controller constructor reads glViewWidth and glViewHeight,
         * so a controller created before they are set receives 0 for both.
         */
        @JvmField
        var screenHeight: Int = 0
        @JvmField
        var screenWidth: Int = 0
        @JvmField
        var glViewWidth: Int = 0
        @JvmField
        var glViewHeight: Int = 0
    }
}
