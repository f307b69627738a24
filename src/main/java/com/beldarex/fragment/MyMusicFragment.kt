/*
 * Lists music for a picker screen and previews a chosen track. A pool thread builds a fresh list
 * from one of three sources, each filtered by the search text: downloaded materials plus bundled
 * presets, the history database, or the device media store. The main-thread handler then swaps the
 * list into mList and passes it to the indexable adapter. Tracks picked from the list, from
 * another app's audio picker or from a video become MusicInf records for showAudio, which starts
 * playback through handleInteraction and opens MusicSetHelper's panel. A daemon Timer polls the
 * AVPlayer every 100 ms, feeds the seek bar through the handler, and loops or pauses at musicEnd.
 */
package com.beldarex.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.EditorApp
import com.beldarex.activity.MusicActivity
import com.beldarex.activity.MusicCompanion
import com.beldarex.adapter.LayoutManagerCompact
import com.beldarex.adapter.MyMusicHeaderAdapter
import com.beldarex.adapter.SingleMusicIndexableAdapter
import com.beldarex.db.MusicHistoryHelper
import com.beldarex.gsonentity.MusicInf
import com.beldarex.listener.MyLocalMusicSelectListener
import com.beldarex.manager.VidFileManager
import com.beldarex.music.PlayService
import com.beldarex.tool.EdToast
import com.beldarex.tool.Prefs
import com.beldarex.tool.ThreadUtil
import com.beldarex.utils.DeviceUtil
import com.beldarex.utils.FileUtil
import com.beldarex.utils.KeyboardUtil
import com.beldarex.utils.MD5
import com.beldarex.utils.MusicSetHelper
import com.beldarex.utils.MusicSupportUtil
import com.beldarex.view.indexablerecyclerview.IndexableLayout
import com.lornelio.colorpicker.R
import com.obsavel.libenjoyvideoeditor.util.SystemUtility

import hl.productor.aveditor.avplayer.AVPlayer

import java.io.File
import java.io.Serializable
import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.util.Timer
import java.util.TimerTask

import kotlin.jvm.JvmStatic

/**
 * Acts as the listener for MusicSetHelper, for the header adapter (which receives this fragment)
 * and for the soft keyboard, so search, tab, picker and playback callbacks all land on the methods
 * below.
 */
class MyMusicFragment : BaseFragment(), MusicSetHelper.MusicSetListener, MyLocalMusicSelectListener,
    KeyboardUtil.OnSoftKeyboardChangeListener {
    protected val SUCCESS = 1
    protected val FAILED = 2
    /**
     * List sources chosen by type: 0 is downloaded and bundled music, 1 the device media store, 2
     * the history database; newInstance's type argument is read as one of these.
     */
    val TYPE_PRELOAD = 0
    val TYPE_LOCAL = TYPE_PRELOAD + 1
    val TYPE_HISTORY = TYPE_PRELOAD + 2

    /**
     * Selects the branch getMusicListThread takes; the arguments bundle may override it, and the
     * local and history tabs reset it before reloading.
     */
    private var type = TYPE_LOCAL
    /**
     * In "editor_mode_easy" only downloaded materials with a non-empty timestamp are listed and
     * presets are dropped; the mode is also passed to the history query and to MusicSetHelper.
     */
    private var editorMode: String? = null

    private var isCamera: Boolean = false

    /**
     * 是否从音乐界面进入
     */
    private var fromMusic: Boolean = false

    private var mIsfromclickeditorvideo: Boolean = false
    /**
     * Search text from the header; every list source uses it as a substring filter on the track
     * name or title.
     */
    private var searchContext = ""
    override fun setLayoutResId(): Int {
        return R.layout.fragment_my_music
    }

    private var indexableLayout: IndexableLayout? = null
    /**
     * List currently shown by the adapter; it is replaced only inside the main-thread post in
     * getMusicListThread, and setOtherAppMusicPlay appends external picks to it.
     */
    private var mList = ArrayList<MusicInf>()
    private var musicIndexableAdapter: SingleMusicIndexableAdapter? = null
    private var myMusicHeaderAdapter: MyMusicHeaderAdapter? = null

    /**
     * Preview window start in ms; when playback passes musicEnd with looping on, the timer task
     * seeks back here.
     */
    private var musicStart = 0
    /**
     * Built in onViewCreated and set to null in onDestroy, so every use goes through a null check
     * or safe call.
     */
    var musicSetHelper: MusicSetHelper? = null

    private var mediaPlayer: AVPlayer? = null


    private var myHandler: Handler? = null
    private var dbHelper: MusicHistoryHelper? = null

    /**
     * 要播放的音频的截取 结束的毫秒数
     */
    private var musicEnd = 0
    /**
     * 是否循环播放
     */
    private var isLoop = true
    private var buyForVideo2Music = false
    /**
     * 定时器，用来获取播放进度
     */
    private var mTimer: Timer? = null
    /**
     * At most one task is scheduled at a time: play cancels the previous task before scheduling a
     * new one, and stopTimer cancels it together with the timer.
     */
    private var mTimerTask: AudioTimerTask? = null

    /**
     * Keys are MD5 strings of file paths; queryMusicFromLocal adds to it and setOtherAppMusicPlay
     * reads it, and nothing in this class removes entries when the list is reloaded.
     */
    private val pathMap = HashMap<String, Int>()//用来记录已加入的歌曲路径，避免重复添加


    /**
     * The fileState codes are set by getFromOtherApp and getMusicFile. queryMusicFromLocal keeps
     * only rows with code 0, and setOtherAppMusicPlay plays any code that it has no toast for.
     */
    companion object {
        private const val SUCCESS = 1
        private const val FAILED = 2
        /**
         * 音频：正常
         */
        private const val FILE_FORMAT_LEN_OK = 0
        /**
         * 音频：格式不支持
         */
        private const val FILE_FORMAT_ERROR = 1
        /**
         * 音频：长度小于默认值
         */
        private const val FILE_LEN_SHORT = 2
        /**
         * 文件访问异常
         */
        private const val FILE_CURSOR_ERROR = 3
        /**
         * 未知错误
         */
        private const val FILE_UNKNOWN_ERROR = 4
        /**
         * 音频播放进度
         */
        private const val EVENT_MUSIC_PLAY_ING = 0

        // Period in ms of the progress poll, so the seek bar is updated about ten times a second.
        private const val REFRESH_PLAY_STATE_TIME: Long = 100

        // Stores the flags in the arguments bundle under the keys onCreate reads back, so they are
        // restored when the system recreates the fragment.
        @JvmStatic
        fun newInstance(
            type: Int, editor_mode: String?, isCamera: Boolean,
            fromMusic: Boolean, mIsfromclickeditorvideo: Boolean
        ): MyMusicFragment {
            val args = Bundle()
            val fragment = MyMusicFragment()
            args.putInt("type", type)
            args.putString("editor_mode", editor_mode)
            args.putBoolean("isCamera", isCamera)
            args.putBoolean("fromMusic", fromMusic)
            args.putBoolean("mIsfromclickeditorvideo", mIsfromclickeditorvideo)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Holds the fragment only weakly, so messages queued on the main looper don't keep a destroyed
     * fragment alive; once it has been collected, messages are dropped.
     */
    private class HandlerImpl internal constructor(
        looper: Looper,
        fragment: MyMusicFragment
    ) : Handler(looper) {
        private val fragmentWeakReference: WeakReference<MyMusicFragment> =
            WeakReference<MyMusicFragment>(fragment)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (fragmentWeakReference.get() == null) {
                return
            }
            val fragment: MyMusicFragment? = fragmentWeakReference.get()
            fragment?.handleMessage(msg)
        }
    }

    /**
     * Runs on the main thread and ignores everything once the activity is gone or finishing.
     * SUCCESS hands obj to the header's setFocus and always pushes mList to the adapter, so an
     * empty result clears old rows before the no-music toast. FAILED leaves the old list as it
     * was. EVENT_MUSIC_PLAY_ING carries the player position in arg1 for the seek bar.
     */
    private fun handleMessage(msg: Message) {
        if (activity == null || requireActivity().isFinishing()) {
            return
        }
        when (msg.what) {
            SUCCESS -> {
                try {
                    // The catch below stops a non-Boolean obj from crashing the main thread.
                    val isRefreshHeader = msg.obj as Boolean

                    myMusicHeaderAdapter?.setFocus(isRefreshHeader)
                    if (mList.size == 0) {
                        musicIndexableAdapter?.setDatas(mList)
                        EdToast.showToast(activity?.getString(R.string.nomusic_info), -1, 1)
                    } else {
                        musicIndexableAdapter?.setDatas(mList)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            FAILED -> {}
            EVENT_MUSIC_PLAY_ING -> {
                if (musicSetHelper != null) {
                    musicSetHelper!!.setMusicSeekBarProgress(msg.arg1)
                }
            }
            else -> {}
        }
    }

    /**
     * Creates the player, the history database helper and the main-looper handler; onViewCreated
     * passes the first two to MusicSetHelper, and loader threads post results through the handler.
     */
    override fun onAttachContext(activity: Activity?) {
        mediaPlayer = AVPlayer(activity)
        dbHelper = MusicHistoryHelper(activity) //历史音乐

        myHandler = HandlerImpl(Looper.getMainLooper(), this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        // The keyboard observer is registered only when arguments exist; its listener is kept for
        // onDestroy.
        if (null != bundle) {
            type = bundle.getInt("type", type)
            // Bundle.getString returns the default for a missing key or a stored null, so
            // newInstance with a null editor_mode yields "editor_mode_pro".
            editorMode = bundle.getString("editor_mode", "editor_mode_pro")
            isCamera = bundle.getBoolean("isCamera", false)
            fromMusic = bundle.getBoolean("fromMusic", false)
            mIsfromclickeditorvideo = bundle.getBoolean("mIsfromclickeditorvideo", false)
            mOnGlobalLayoutListener =
                KeyboardUtil.observeSoftKeyboard(activity as Activity?, this)
        }
    }


    /**
     * Wires the indexable list, the header adapter and row clicks that close the keyboard and
     * preview the row. It then starts the first load before building MusicSetHelper.
     */
    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        indexableLayout = rootView.findViewById<View>(R.id.indexableLayout) as IndexableLayout?
        indexableLayout?.setLayoutManager(LayoutManagerCompact.newLinear(context))
        musicIndexableAdapter = SingleMusicIndexableAdapter(context)
        indexableLayout?.setAdapter(musicIndexableAdapter)

        var inputTxtList = ArrayList<String>()
        inputTxtList.add("")

        myMusicHeaderAdapter =
            MyMusicHeaderAdapter(requireActivity(), this, null, null, inputTxtList)
        indexableLayout?.addHeaderAdapter(myMusicHeaderAdapter)


        musicIndexableAdapter!!.setOnItemContentClickListener { v, originalPosition, currentPosition, entity ->
            closeKeyboard(requireActivity(), v)
            showAudio(entity)
        }


        // The loader works only with its own list and myHandler, so it can start before
        // musicSetHelper is built below.
        getMusicListThread(true)


        musicSetHelper = MusicSetHelper(
            activity,
            mediaPlayer,
            this@MyMusicFragment,
            dbHelper,
            isCamera,
            fromMusic
        )

    }


    override fun setVideosMuteState() {
    }

    override fun cancelMusic() {
    }


    /**
     * Routes three request codes: 1002 comes from extraMusicClick's audio picker and 1004 from
     * modeUltraClick's video picker. 1001 carries path, duration and name extras for audio taken
     * from a video. Only 1001 checks resultCode; the other two act whenever data is non-null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1002) {
            // This flag is set before the data check, so it turns on even when the picker returns
            // no intent.
            MusicCompanion.isSelectFileAudio = true
            if (data != null) {
                // getMusicFile can return null, which setOtherAppMusicPlay ignores without a
                // toast.
                MusicCompanion.recordMusicInf = getMusicFile(data.data)
                setOtherAppMusicPlay(MusicCompanion.recordMusicInf)
            }
        } else if (requestCode == 1001) {
            // 视频--语音提取
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    onVideoToAudioResult(data)
                }
            }
        } else if (requestCode == 1004) {
            if (data != null) {
                val originUri = data.data
                // Resolves the picked video's uri to a file path; an empty result drops the pick
                // without any message.
                val result = FileUtil.getLocalPathByUri(
                    activity,
                    originUri,
                    FileUtil.FileType.Video
                )
                if (!TextUtils.isEmpty(result)) {
                    val musicInf = MusicInf()
                    musicInf.path = result
                    // The name is the part between the last "/" and the last "."; a path with no
                    // "." after the slash keeps the rest of the path.
                    val dot = result!!.lastIndexOf(".")
                    val name = result.substring(
                        result.lastIndexOf("/") + 1,
                        if (dot > result.lastIndexOf("/")) dot else result.length
                    )
                    musicInf.name = name
                    musicInf.songId = 0.toLong()
                    // Passing true makes MusicSetHelper open through showForVideo instead of show.
                    showAudio(musicInf, true)
                }

            }
        }
    }


    /**
     * Restarts the player only when onPause paused a track that was playing, then clears that
     * flag.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (mediaPlayer != null && isPlay) {
                mediaPlayer!!.start()
                isPlay = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Set only by onPause when it paused a playing track, and cleared by the next onResume.
     */
    private var isPlay = false
    override fun onPause() {
        super.onPause()
        try {
            if (mediaPlayer != null && mediaPlayer!!.isPlaying()) {
                mediaPlayer!!.pause()
                isPlay = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Removes queued handler messages and posts and drops the helper, then stops the timer. The
     * captured player is stopped and released on a pool thread. The MusicCompanion fields are
     * reset so they don't carry this screen's last external pick forward.
     */
    override fun onDestroy() {
        super.onDestroy()
        KeyboardUtil.removeSoftKeyboardObserver(activity as Activity?, mOnGlobalLayoutListener)
        myHandler?.removeCallbacksAndMessages(null)
        musicSetHelper = null
        stopTimer()
        mediaPlayer?.let {
            ThreadUtil.getThreadPool(1).submit {
                try {
                    it.stop()
                    it.release()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
        MusicCompanion.recordMusicInf = null
        MusicCompanion.isSelectFileAudio = false
    }

    /**
     * Builds a new list on a pool thread for the current type and searchContext. The result is
     * posted to the main thread, which first assigns mList and then queues SUCCESS, so
     * handleMessage always sees the new list. isRefreshHeader travels in the message's obj. Any
     * exception sends FAILED, which leaves the shown list unchanged.
     */
    private fun getMusicListThread(isRefreshHeader: Boolean) {

        ThreadUtil.getThreadPool(1).submit {
            try {
                var loaded = ArrayList<MusicInf>()
                if (type == TYPE_PRELOAD) {
                    // A new list is built apart from mList, so the adapter keeps its old
                    // data until SUCCESS arrives.
                    loaded = ArrayList<MusicInf>()
                    val downDb = EditorApp.app.downloader.downDb

                    val list =
                        downDb.queryMaterial(7, searchContext)

                    list?.apply {
                        for (j in 0 until size) {
                            val material = get(j)
                            val materialName = material.material_name
                            val path = material.musicPath
                            // Only materials with a path in a supported format are considered.
                            if (!TextUtils.isEmpty(path) && MusicSupportUtil.isSupportMusicFormatForPath(
                                    path
                                )
                            ) {
                                //得到音乐信息
                                val duration: Int
                                try {
                                    // A throwaway MediaPlayer is opened only to read the duration
                                    // and is released at once. A track that fails to open, or
                                    // throws, is skipped by continue.
                                    val mediaPlayer_ = MediaPlayer.create(
                                        context,
                                        Uri.parse(path)
                                    )
                                    duration = if (null != mediaPlayer_) {
                                        val d = mediaPlayer_.duration
                                        mediaPlayer_.release()
                                        d
                                    } else {
                                        continue
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    continue
                                }

                                // For example, in easy mode a material with an empty timestamp is
                                // skipped, while in any other mode it is listed.
                                if (!editorMode.equals(
                                        "editor_mode_easy",
                                        ignoreCase = true
                                    ) || (material.music_timeStamp != null && material.music_timeStamp != "")
                                ) {
                                    val musicInfo_ = MusicInf()
                                    musicInfo_.soundId = material.id
                                    musicInfo_.name = materialName
                                    musicInfo_.artist = "artist"
                                    musicInfo_.time = SystemUtility.getTimeMinSecFormt(duration)
                                    musicInfo_.albumArtist = "artist"
                                    musicInfo_.express = ""
                                    musicInfo_.musicName = materialName
                                    musicInfo_.musicUser = "artist"
                                    musicInfo_.songId = "0".toLong()
                                    musicInfo_.albumId = 0.toLong()
                                    musicInfo_.path = path
                                    musicInfo_.type = false
                                    musicInfo_.isplay = false
                                    musicInfo_.musicTimeStamp = material.music_timeStamp//节奏点
                                    musicInfo_.iconPath = material.material_icon
                                    loaded.add(musicInfo_)
                                }
                            }
                        }
                    }
                    // Presets from initMusic are appended after the downloads in every mode except
                    // easy.
                    if (editorMode.equals("editor_mode_easy", ignoreCase = true).not()) {
                        //加载预设置音乐
                        loaded.addAll(initMusic())
                    }

                } else if (type == TYPE_HISTORY) {
                    //音乐历史
                    if (null != dbHelper) {
                        // If dbHelper is null the list stays empty and still goes out as SUCCESS.
                        loaded = dbHelper!!.queryRecentHistory(0, 50, editorMode)
                    }
                } else if (type == TYPE_LOCAL) {//获取本地音乐
                    loaded = queryMusicFromLocal()
                }


                val message = Message()
                message.what = SUCCESS
                message.obj = isRefreshHeader
                // Copied to a val so the posted lambda captures this finished list rather than the
                // reassignable var.
                val result = loaded
                // mList changes only here on the main thread, and the SUCCESS message sent after
                // the assignment is handled with the new list in place.
                myHandler?.post {
                    mList = result
                    myHandler?.sendMessage(message)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                myHandler?.sendEmptyMessage(FAILED)
            }
        }


    }

    /**
     * Listener returned by the keyboard observer in onCreate, kept so onDestroy can unregister it.
     */
    private var mOnGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null


    /**
     * Turns the app's preset map into rows. An entry is skipped when it is null or empty, when its
     * isShow isn't "1", when it has lang "zh" but the app language doesn't start with "zh", or
     * when its musicName doesn't contain searchContext. The first missing file clears the saved
     * flag for the current app version and calls saveMaterialRawToSd once. Later files are not
     * checked, and rows are added even if their file is still missing.
     */
    private fun initMusic(): ArrayList<MusicInf> {
        val list = ArrayList<MusicInf>()
        val mp = EditorApp.app.musicPreloadAllMap
        val it: MutableIterator<String> = mp.keys.iterator()
        var isFirst = false
        while (it.hasNext()) {
            val key: String? = it.next()
            val itemInfo = mp[key]
            if (itemInfo == null) {
                continue
            }
            if (itemInfo.isEmpty()) {
                continue
            }
            val sRawFlag = itemInfo["isShow"]
            if (sRawFlag != "1") {
                continue
            }
            // For example, with language "en" an entry tagged "zh" is skipped, while with "zh-CN"
            // it is kept.
            if (EditorApp.app.language.startsWith("zh").not() && itemInfo["lang"] == "zh") {
                continue
            }
            if (!(itemInfo["musicName"] ?: "").contains(searchContext)) {
                continue
            }
            val fileName = itemInfo["fileName"]
            // The path is the preset directory's string followed directly by fileName; no
            // separator is added here.
            val path: String = VidFileManager.getMusicPreloadDir().toString() + fileName
            if (!isFirst && !File(path).exists()) {
                //解压raw
                Prefs.setIsSaveMusicThemeRawFlag(false, DeviceUtil.getCurAppVerCode())
                EditorApp.app.saveMaterialRawToSd(
                    false,
                    true
                )
                isFirst = true
            }

            val musicInfo = MusicInf()
            musicInfo.name = itemInfo["musicName"] ?: ""
            musicInfo.artist = itemInfo["artist"]
            // A missing duration formats as 0. A non-numeric duration or songId throws out of
            // initMusic, which turns the whole load into FAILED.
            musicInfo.time = SystemUtility.getTimeMinSecFormt(itemInfo["duration"]?.toInt() ?: 0)
            musicInfo.albumArtist = ""
            musicInfo.express = itemInfo["musicName"] ?: ""
            musicInfo.musicName = fileName
            musicInfo.musicUser = itemInfo["artist"]
            musicInfo.songId = itemInfo["songId"]?.toLong() ?: 0
            musicInfo.albumId = 0
            musicInfo.path = path
            musicInfo.type = false
            musicInfo.isplay = false
            musicInfo.musicTimeStamp = ""
            list.add(musicInfo)
        }
        return list
    }

    /**
     * Queries the media store for audio whose title contains searchContext, newest modified first.
     * For example, "love" becomes the argument "%love%". Only rows that getFromOtherApp leaves at
     * fileState 0 are kept, and each kept path's MD5 goes into pathMap. A failed query or null
     * cursor lands in the catch and returns whatever was collected so far. The finally block
     * closes any open cursor.
     */
    private fun queryMusicFromLocal(): ArrayList<MusicInf> {
        val list = ArrayList<MusicInf>()
        var cursor: Cursor? = null
        try {
            val selectionArgs = arrayOf("%$searchContext%")
            cursor = requireContext().contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.TITLE + " like ?", selectionArgs,
                MediaStore.Audio.Media.DATE_MODIFIED + " DESC"
            )
            val num = cursor!!.count
            for (j in 0 until num) {
                // moveToNext is called once per counted row, so the loop walks the rows in query
                // order.
                cursor.moveToNext()
                val item = getFromOtherApp(cursor, true)
                if (item.fileState == 0) {
                    val flag = MD5.toMD5(item.path)
                    if (!pathMap.containsKey(flag)) {
                        pathMap[flag] = 1
                    }
                    list.add(item)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return list
    }

    /**
     * Reads the cursor's current row and stops at the first failed check. A missing data column, a
     * path under 5 chars, a videoShowBgMusic.<ext> file or a zero-byte file gives a format error.
     * An unsupported extension gives an unknown error, and so does, for non-local picks only, a
     * failed real-format check. A duration under 1000 ms marks the file too short. A full read
     * leaves fileState untouched.
     */
    private fun getFromOtherApp(temppathCursor: Cursor, isLocal: Boolean): MusicInf {
        val mm = MusicInf()
        try {

            //得到音乐文件的绝对路径
            if (temppathCursor.columnCount <= 0 || temppathCursor.getColumnIndex(MediaStore.Audio.Media.DATA) == -1) {
                mm.fileState = FILE_FORMAT_ERROR
                return mm
            }
            val audioPath = temppathCursor.getString(temppathCursor.getColumnIndex(MediaStore.Audio.Media.DATA))
            if (audioPath == null || audioPath.length < 5) {
                mm.fileState = FILE_FORMAT_ERROR
                return mm
            }

            //处理1：得到音乐名
            var index = audioPath.lastIndexOf("/")
            var name: String? = audioPath.substring(index + 1)
            // The artist defaults to the no_artist string and falls back to it again when the
            // column is null or "<unknown>".
            var artist: String? = requireContext().getString(R.string.no_artist)
            var time = 0
            var albumId: Long = 0
            var songId: Long = 0

            if (temppathCursor.getColumnIndex(MediaStore.Audio.Media.TITLE) != -1)
                name = temppathCursor.getString(temppathCursor.getColumnIndex(MediaStore.Audio.Media.TITLE))
            if (temppathCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST) != -1)
                artist = temppathCursor.getString(temppathCursor.getColumnIndex("artist"))

            if (temppathCursor.getColumnIndex(MediaStore.Audio.Media.DURATION) != -1)
                // A missing duration column leaves time at 0, which then fails the 1000 ms check
                // below.
                time = temppathCursor.getInt(temppathCursor.getColumnIndex("duration"))

            if (temppathCursor.getColumnIndex(MediaStore.Audio.Media._ID) != -1)
                songId = temppathCursor.getLong(temppathCursor.getColumnIndex(MediaStore.Audio.Media._ID))
            if (temppathCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID) != -1)
                albumId = temppathCursor.getLong(temppathCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID))
            if (artist == null || artist == "<unknown>") {
                artist = getString(R.string.no_artist)
            }
            // For example, "/x/videoShowBgMusic.mp3" ends with "videoShowBgMusic.mp3" and is
            // rejected.
            if (audioPath.endsWith("videoShowBgMusic."
                            + FileUtil.getExtensionName(audioPath)) || FileUtil.getFileSize(audioPath) == 0L) {
                mm.fileState = FILE_FORMAT_ERROR
                return mm
            }
            // The name is set only here, so failures before this point return a record with no
            // name; getMusicFile relies on that to try its path fallback.
            mm.name = name

            if (!MusicSupportUtil.isSupportMusicFormatForPath(audioPath)) {
                mm.fileState = FILE_UNKNOWN_ERROR
                return mm
            }
            if (!isLocal && !MusicSupportUtil.isSupportMusicFormatVideoReal(audioPath)) {
                mm.fileState = FILE_UNKNOWN_ERROR
                return mm
            }
            // For example, a 999 ms clip gets FILE_LEN_SHORT, while a 1000 ms clip passes.
            if (time < 1000) {
                mm.fileState = FILE_LEN_SHORT
                return mm
            }

            mm.artist = artist
            mm.time = SystemUtility.getTimeMinSecFormt(time)
            mm.duration = time
            mm.albumArtist = artist
            mm.express = ""
            mm.musicName = name
            mm.musicUser = artist
            mm.songId = songId
            mm.albumId = albumId
            mm.path = audioPath
            mm.type = false
            mm.isplay = false


        } catch (e: Exception) {
            e.printStackTrace()
            mm.fileState = FILE_UNKNOWN_ERROR
        }
        return mm
    }

    /**
     * 外部音频获取路径
     */
    fun getMusicFile(originUri: Uri?): MusicInf? {
        try {
            var mm: MusicInf = MusicInf()
            if (originUri == null) {
                // A null uri returns FILE_CURSOR_ERROR at once and skips the path fallback.
                mm.fileState = FILE_CURSOR_ERROR
                return mm
            }
            if (DocumentsContract.isDocumentUri(activity, originUri)) {

                val result =
                    FileUtil.getLocalPathByUri(activity, originUri, FileUtil.FileType.Audio)
                if (TextUtils.isEmpty(result)) {
                    return null
                }
                var index = result.lastIndexOf("/")
                if (index < 0) {
                    return null
                }
                //得到音乐文件的绝对路径
                val audioPath = result
                //得到音频名
                val name = audioPath.substring(index + 1)
                if (name.isNotEmpty()) {
                    mm.name = name
                }

                mm.artist = getString(R.string.no_artist)
                mm.time = SystemUtility.getTimeMinSecFormt(0)
                mm.duration = 0
                mm.albumArtist = ""
                mm.express = ""
                mm.musicName = name
                mm.musicUser = getString(R.string.no_artist)
                mm.songId = 0
                mm.albumId = 0
                mm.path = audioPath
                mm.type = false
                mm.isplay = false
                if (!MusicSupportUtil.isSupportMusicFormatForPath(audioPath)
                    || !MusicSupportUtil
                        .isSupportMusicFormatVideoReal(audioPath)
                ) {
                    mm.fileState = FILE_FORMAT_ERROR
                } else {
                    mm.fileState = FILE_FORMAT_LEN_OK
                }
            } else if (originUri.toString().contains("file://")) {
                //对"file://"之后的部分进行URL解码
                val split = originUri.toString().split("file://")
                val result = URLDecoder.decode(split[1])
                var index = result.lastIndexOf("/")
                if (index < 0) {
                    return null
                }
                //得到音乐文件的绝对路径
                val audioPath = result
                //得到音频名
                val name = audioPath.substring(index + 1)
                if (name.isNotEmpty()) {
                    mm.name = name
                }

                mm.artist = requireContext().getString(R.string.no_artist)
                mm.time = SystemUtility.getTimeMinSecFormt(0)
                mm.duration = 0
                mm.albumArtist = ""
                mm.express = ""
                mm.musicName = name
                mm.musicUser = requireContext().getString(R.string.no_artist)
                mm.songId = 0
                mm.albumId = 0
                mm.path = audioPath
                mm.type = false
                mm.isplay = false
                if (!MusicSupportUtil.isSupportMusicFormatForPath(audioPath) || !MusicSupportUtil
                        .isSupportMusicFormatVideoReal(audioPath)
                ) {
                    mm.fileState = FILE_FORMAT_ERROR
                } else {
                    mm.fileState = FILE_FORMAT_LEN_OK
                }
            } else {
                var temppathCursor: Cursor? = null
                try {
                    // Sorted by title, and only the first row is read.
                    temppathCursor = requireContext().contentResolver.query(
                        originUri, null, null, null,
                        MediaStore.Audio.Media.TITLE
                    )
                    val musicCounts = temppathCursor!!.count
                    // An empty cursor leaves mm without a name.
                    if (musicCounts > 0) {
                        temppathCursor.moveToFirst()
                        mm = getFromOtherApp(temppathCursor, false)
                    }
                } catch (e: java.lang.Exception) {
                    // A failed query is marked as a cursor error; with no name, it still reaches
                    // the path fallback below.
                    mm.fileState = FILE_CURSOR_ERROR
                    e.printStackTrace()
                } finally {
                    if (temppathCursor != null && !temppathCursor.isClosed) {
                        temppathCursor.close()
                    }
                }
            }
            // For example, a content row without a data column comes back as FILE_FORMAT_ERROR
            // with no name, so this branch retries by resolving the uri to a path.
            if (mm.fileState != FILE_FORMAT_LEN_OK && TextUtils.isEmpty(mm.name)) {
                //未得到有效信息时，尝试直接按本地路径读取文件
                val trueAudioPath = FileUtil.getLocalPathByUri(context, originUri, FileUtil.FileType.Audio)
                if (FileUtil.isExistFile(trueAudioPath) && MusicSupportUtil.isSupportMusicFormatForPath(
                        trueAudioPath
                    ) && MusicSupportUtil
                        .isSupportMusicFormatVideoReal(trueAudioPath)
                ) {
                    val name =
                        trueAudioPath.substring(trueAudioPath.lastIndexOf("/") + 1)
                    mm.name = name
                    mm.artist = requireContext().getString(R.string.no_artist)
                    mm.time = SystemUtility.getTimeMinSecFormt(0)
                    mm.duration = 0
                    mm.albumArtist = ""
                    mm.express = ""
                    mm.musicName = mm.name
                    mm.musicUser = requireContext().getString(R.string.no_artist)
                    mm.songId = 0
                    mm.albumId = 0
                    mm.path = trueAudioPath
                    mm.type = false
                    mm.isplay = false
                    mm.fileState = FILE_FORMAT_LEN_OK
                }
            }
            return mm
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Shows a toast for each failure code and stops. FILE_CURSOR_ERROR passes Toast.LENGTH_SHORT,
     * while the others pass -1, 1. Any other code, OK included, falls to the else branch.
     */
    private fun setOtherAppMusicPlay(music: MusicInf?) {
        //处理外部音频文件
        if (null == music) {
            return
        }
        when (music.fileState) {
            FILE_FORMAT_ERROR -> {
                EdToast.showToast(
                    R.string.unsupport_audio_format,
                    -1, 1
                )
                return
            }
            FILE_LEN_SHORT -> {
                EdToast.showToast(
                    R.string.music_time_short,
                    -1, 1
                )
                return
            }
            FILE_CURSOR_ERROR -> {
                EdToast.showToast(
                    R.string.unsupport_audio_format,
                    Toast.LENGTH_SHORT
                )
                return
            }
            FILE_UNKNOWN_ERROR -> {
                EdToast.showToast(
                    R.string.unsupport_audio_format,
                    -1, 1
                )
                return
            }
            else -> {
                // The file is added to the list only when it is not already there, but it is
                // previewed every time.
                val flag = MD5.toMD5(music.path)
                // The MD5 key alone is not enough because pathMap outlives reloads. For example, a
                // file found by an earlier local load is added again after switching to history,
                // because its path is missing from mList.
                if (!pathMap.containsKey(flag) || mList.none { it.path == music.path }) {
                    pathMap[flag] = 1
                    mList.add(music)
                    musicIndexableAdapter?.setDatas(mList)
                }
                showAudio(music)
            }
        }
    }

    /**
     * Builds a record from the intent extras; the Long duration is narrowed to Int, and a missing
     * one gives 0. The time field is never set, so playback's end falls back to the real duration.
     */
    private fun onVideoToAudioResult(data: Intent) {
        val musicInfo = MusicInf()
        musicInfo.path = data.getStringExtra("path")
        musicInfo.duration = data.getLongExtra("duration", 0).toInt()
        musicInfo.name = data.getStringExtra("name")
        musicInfo.songId = 0.toLong()
        showAudio(musicInfo, true)
    }

    private fun closeKeyboard(mContext: Context, view: View) {
        val imm =
            mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Sends PlayService its stop action, then starts playback by calling handleInteraction with
     * action 1 and the item. After that it hands the item, mode and player to MusicSetHelper and
     * opens its panel. Because the intent holds only the item, the window is 0 to the parsed time.
     * Any exception is swallowed.
     */
    fun showAudio(musicInf: MusicInf?,showForVideo :Boolean= false) {
        if (null == musicInf) return
        try {
            val intent_m = Intent("com.obsavel.videoeditor.ACTION_MEDIA_STOP_SERVICE")
            intent_m.setClass(requireContext(), PlayService::class.java)
            requireContext().startService(intent_m)
            val intent = Intent()
            intent.putExtra("item", musicInf as Serializable)
            handleInteraction(0, 1, intent)
            musicSetHelper?.run {
                setMusicInf(musicInf, editorMode)
                setMediaPlayer(mediaPlayer)
                if (showForVideo){
                    showForVideo()
                }else{
                    show()
                }
            }

        } catch (e: Exception) {
        }
    }

    /**
     * 将时间字符串转换为毫秒时长
     */
    private fun getMusicDuration(time: String?): Int {
        // A null time, as in records built from a video pick, gives 0, which play's prepared
        // listener then replaces with the track duration.
        if (time == null) {
            return 0
        }
        val ts = time.split(":").toTypedArray()
        val t2 = ts[1].split(".").toTypedArray()
        var t = 0
        try {
            // Parses "m:ss.d" into milliseconds, e.g. "1:05.3" gives (1*60+5)*1000+3*100 = 65300.
            // A string with no ":" fails before the try and is not caught here; one with no "."
            // ("mm:ss", as getTimeMinSecFormt writes it) counts no tenths.
            t = (ts[0].toInt() * 60 + t2[0].toInt()) * 1000 + (t2.getOrNull(1)?.toInt() ?: 0) * 100
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return t
    }

    /**
     * 播放音频
     */
    private fun play(path: String?) {
        // Stops and releases the shared player, sets the new source and prepares it
        // asynchronously. The prepared listener starts playback and fills musicEnd from the
        // duration when it is still 0. It then replaces any progress task with a new one that
        // ticks at once and every 100 ms. A failure while setting up the player is logged and the
        // timer is still scheduled.
        try {
            mediaPlayer?.run {
                stop()
                release()
                setDataSource(path)
                setOnPreparedListener {
                    start()
                    if (musicEnd == 0) {
                        musicEnd = duration
                    }
                }
                prepareAsync()
                setVolume(1.0f, 1.0f)
                setLooping(this@MyMusicFragment.isLoop)
            }
        } catch (e: Exception) {
            try {
                e.printStackTrace()
            } catch (e1: Exception) {
                e1.printStackTrace()
                return
            }
        }

        try {
            if (mTimer == null) {
                // Passing true makes the timer thread a daemon, so it doesn't keep the process
                // alive.
                mTimer = Timer(true)
            }
            // purge drops cancelled tasks from the timer's queue before the old task is cancelled
            // and replaced.
            mTimer?.purge()
            if (mTimerTask != null) {
                mTimerTask!!.cancel()
                mTimerTask = null
            }
            mTimerTask = AudioTimerTask()
            mTimer?.schedule(mTimerTask, 0, REFRESH_PLAY_STATE_TIME)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Runs on the Timer thread. While the player is playing, it sends the position (arg1) and
     * duration (arg2) to the main handler. At musicEnd it seeks to musicStart when looping,
     * otherwise it pauses. For example, with a window of 5000 to 20000, a tick at 20050 seeks to
     * 5000. Ticks are 100 ms apart, so playback can run up to about one period past musicEnd.
     */
    private inner class AudioTimerTask : TimerTask() {
        override fun run() {
            try {
                if (mediaPlayer == null) {
                    return
                }
                if (mediaPlayer?.isPlaying == true) {
                    val updateMessage = Message()
                    updateMessage.what = EVENT_MUSIC_PLAY_ING
                    updateMessage.arg1 = mediaPlayer!!.currentPosition
                    updateMessage.arg2 = mediaPlayer!!.duration
                    if (myHandler != null) {
                        myHandler!!.sendMessage(updateMessage)
                    }
                    if (mediaPlayer!!.currentPosition >= musicEnd) {
                        if (isLoop)//播放完成，继续播放
                        {
                            mediaPlayer!!.seekTo(musicStart.toLong())
                        } else {
                            mediaPlayer!!.pause()
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Cancels the current task and then the Timer itself; it does nothing if play never created a
     * Timer.
     */
    private fun stopTimer() {
        if (mTimer != null) {
            mTimer?.purge()

            if (mTimerTask != null) {
                mTimerTask?.cancel()
                mTimerTask = null
            }

            mTimer?.cancel()
        }
    }

    /**
     * Dispatches on eventAction and ignores code. Action 1 reads the item and window from the
     * intent and plays it. Action 2 forwards the intent to MusicActivity.resultCodeAdd when that
     * is the host. Action 3 updates only the window. Returns false only for action 2 with null
     * data.
     */
    override fun handleInteraction(code: Int, eventAction: Int, data: Intent?): Boolean {
        when (eventAction) {
            1 -> {
                data?.run {
                    val musicInf: MusicInf? = getSerializableExtra("item") as MusicInf?
                    musicStart = getIntExtra("music_start", 0)
                    // Without a music_end extra, the end is parsed from the item's time; for
                    // example, "03:20" gives (3*60+20)*1000 = 200000 ms.
                    musicEnd = getIntExtra("music_end", getMusicDuration(musicInf?.time))
                    play(musicInf?.path)
                }

            }

            //添加音乐
            2 -> {
                data?.run {
                    getBooleanExtra("music_from_video", false)
                    if (requireActivity() is MusicActivity) {
                        (requireActivity() as MusicActivity).resultCodeAdd(this)
                    }
                }
                    ?: return false
            }
            3 -> {
                data?.run {
                    musicStart = getIntExtra("music_start", 0)
                    // Only the window values change, so the running timer task applies them on its
                    // next tick without restarting playback.
                    musicEnd = getIntExtra("music_end", 0)
                }

            }
        }
        return true
    }

    /**
     * Opens the system picker for a video; the result comes back to onActivityResult as request
     * 1004.
     */
    override fun modeUltraClick() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "video/*"
        startActivityForResult(intent, 1004)
    }

    /**
     * Clears the previous external pick, then opens the audio picker, whose result arrives as
     * request 1002.
     */
    override fun extraMusicClick() {
        MusicCompanion.recordMusicInf = null
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "audio/*"
        startActivityForResult(intent, 1002)
    }

    /**
     * Each text change starts a new load with false for isRefreshHeader; results are applied in
     * the order their posts reach the main thread.
     */
    override fun afterTextChanged(text: String) {
        searchContext = text
        getMusicListThread(false)
    }

    override fun editorAction(actionId: Int, text: String) {
        //搜索按钮
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchContext = text
            getMusicListThread(false)
        }
    }

    /**
     * Switching to the local tab changes the source and reloads with the current search text.
     */
    override fun localMusicClick() {
        type = TYPE_LOCAL
        getMusicListThread(true)
    }

    /**
     * Switching to the history tab changes the source and reloads with the current search text.
     */
    override fun historyMusicClick() {
        type = TYPE_HISTORY
        getMusicListThread(true)
    }

    override fun showMusicAudio(musicInf: MusicInf?) {
        showAudio(musicInf)
    }

    var isKeyboardVisible = false
    /**
     * Hides the side index bar while the soft keyboard is up and shows it again when the keyboard
     * closes.
     */
    override fun onSoftKeyBoardChange(softKeyboardHeight: Int, visible: Boolean) {
        isKeyboardVisible = visible
        if (visible) {
            indexableLayout?.setIndexBarVisibility(false)
        } else {
            indexableLayout?.setIndexBarVisibility(true)
        }
    }


}
