/*
 * Lists music tracks and previews the chosen one through a shared AVPlayer. Depending on the
 * "type" argument, a background task builds the list either from downloaded material records plus
 * preloaded built-in tracks, or from device MediaStore audio, filtered by the current search text,
 * and posts it to a main-looper handler that fills the adapter. showAudio stops PlayService, plays
 * the track through handleInteraction and play, and opens the MusicSetHelper panel. A timer task
 * polls the player every REFRESH_PLAY_STATE_TIME ms, posts the position for the seek bar, and
 * loops or pauses at musicEnd. The player is paused and resumed with the fragment and is stopped
 * and released off the main thread in onDestroy.
 */
package com.beldarex.fragment

import android.app.Activity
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
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.RecyclerView

import com.EditorApp
import com.beldarex.activity.MusicCompanion
import com.beldarex.activity.MusicDownLoadActivity
import com.beldarex.adapter.MyMusicAdapter
import com.beldarex.db.MusicHistoryHelper
import com.beldarex.gsonentity.Material
import com.beldarex.gsonentity.MusicInf
import com.beldarex.listener.MyLocalMusicSelectListener
import com.beldarex.manager.VidFileManager
import com.beldarex.music.PlayService
import com.beldarex.tool.EdToast
import com.beldarex.tool.Prefs
import com.beldarex.tool.ThreadUtil
import com.beldarex.utils.DeviceUtil
import com.beldarex.utils.FileUtil
import com.beldarex.utils.MD5
import com.beldarex.utils.MusicSetHelper
import com.beldarex.utils.MusicSupportUtil
import com.lornelio.colorpicker.R
import com.obsavel.libenjoyvideoeditor.util.SystemUtility
import com.obsavel.videoeditor.decoration.MarginItemDecoration

import hl.productor.aveditor.avplayer.AVPlayer

import java.io.File
import java.io.Serializable
import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import kotlin.jvm.JvmStatic

class MusicDownloadFragment : BaseFragment(), MusicSetHelper.MusicSetListener,
    MyLocalMusicSelectListener {

    private var adapter: MyMusicAdapter? = null
    private var dbHelper: MusicHistoryHelper? = null
    var musicSetHelper: MusicSetHelper? = null
    /**
     * Created in onAttachContext and handed to musicSetHelper, so the panel, play and
     * AudioTimerTask all drive this same instance.
     */
    private var mediaPlayer: AVPlayer? = null
    private var editorMode: String? = null
    private var isCamera = false
    private var fromMusic = false

    /**
     * Bound to the main looper, so list results and progress ticks posted from worker and timer
     * threads reach handleMessage on the UI thread.
     */
    private var myHandler: Handler? = null
    /**
     * A value of 1 loads device MediaStore audio; any other value loads downloaded materials plus,
     * outside easy mode, the built-in tracks.
     */
    private var type: Int = 1
    /**
     * Replaced as a whole by each SUCCESS message; items picked from other apps are appended to it
     * in setOtherAppMusicPlay.
     */
    private var mList: ArrayList<MusicInf> = ArrayList()
    /**
     * Keys are MD5 digests of track paths, filled by queryMusicFromLocal and setOtherAppMusicPlay,
     * so an external pick whose path is already listed is not appended a second time; entries are
     * added here but never removed.
     */
    private val pathMap = HashMap<String, Int>()

    private var mTimer: Timer? = null
    private var mTimerTask: AudioTimerTask? = null
    /**
     * Nothing in this class sets it to false, so reaching musicEnd seeks back to musicStart
     * instead of pausing.
     */
    private var isLoop = true
    /**
     * Trim range in milliseconds that AudioTimerTask enforces; both are set by handleInteraction,
     * and play fills musicEnd with the full duration when it is still 0.
     */
    private var musicStart = 0
    private var musicEnd = 0

    /**
     * Set only when onPause actually paused a playing player, so onResume restarts only playback
     * the lifecycle itself interrupted.
     */
    private var isPlay = false

    private var buyForVideo2Music = false

    /**
     * Search text used by every list load: passed to the downloads query, matched as a
     * case-sensitive substring of built-in names, and wrapped as a LIKE pattern on MediaStore
     * titles.
     */
    private var searchContext: String = ""

    override fun setLayoutResId(): Int {
        return R.layout.fragment_my_music_download
    }

    /**
     * Runs before onViewCreated, which needs the player, database helper and handler to already
     * exist when it builds musicSetHelper and starts the first load.
     */
    override fun onAttachContext(context: Activity?) {
        mediaPlayer = AVPlayer(context)
        dbHelper = MusicHistoryHelper(context)
        myHandler = HandlerImpl(Looper.getMainLooper(), this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys match those written by newInstance; a missing "type" keeps the field default of 1,
        // and a missing editor mode falls back to "editor_mode_pro".
        arguments?.let {
            type = it.getInt("type", type)
            editorMode =
                it.getString("editor_mode", "editor_mode_pro")
            isCamera = it.getBoolean("isCamera", false)
            fromMusic = it.getBoolean("fromMusic", false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mRecyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        // The adapter is attached before the load starts, so the SUCCESS message always has a
        // target to fill.
        adapter = MyMusicAdapter(requireActivity(), this)
        mRecyclerView.adapter = adapter
        adapter?.setType(type)
        val margin = resources.getDimensionPixelSize(R.dimen.dp_16)
        mRecyclerView.addItemDecoration(MarginItemDecoration(0, margin, margin))

        // Asynchronous: the list appears later through handleMessage, and musicSetHelper below is
        // created before that message can arrive.
        getMusicListThread()
        musicSetHelper = MusicSetHelper(
            activity,
            mediaPlayer,
            this,
            dbHelper,
            isCamera,
            fromMusic
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        try {
            if (mediaPlayer != null) {
                if (isPlay) {
                    mediaPlayer!!.start()
                    isPlay = false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onPause() {
        super.onPause()
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.pause()
                    isPlay = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops queued list and progress messages so none are handled after the fragment is gone.
        myHandler?.removeCallbacksAndMessages(null)
        musicSetHelper = null
        // The timer is cancelled before the player is released, so no further ticks query it.
        stopTimer()
        if (mediaPlayer != null) {
            // Stop and release are submitted to a worker thread so onDestroy does not wait on the
            // player; exceptions there are only printed.
            ThreadUtil.getThreadPool(1).submit {
                try {
                    mediaPlayer!!.stop()
                    mediaPlayer!!.release()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Resets shared companion state so the next screen does not see this screen's recorded or
        // picked audio.
        MusicCompanion.recordMusicInf = null
        MusicCompanion.isSelectFileAudio = false
    }


    @Suppress("DEPRECATION")
    private fun handleMessage(msg: Message) {
        // Messages can still arrive while the activity is finishing; they are ignored then.
        if (activity == null || requireActivity().isFinishing) {
            return
        }

        when (msg.what) {
            EVENT_MUSIC_PLAY_ING -> {
                if (musicSetHelper != null && musicSetHelper != null) {
                    // arg1 is the playback position in milliseconds sent by AudioTimerTask.
                    musicSetHelper!!.setMusicSeekBarProgress(msg.arg1)
                }
            }
            SUCCESS -> try {
                // obj is the list built by getMusicListThread; an empty list shows a toast and
                // leaves the adapter holding its previous data.
                mList = msg.obj as ArrayList<MusicInf>
                if (mList.size == 0) {
                    EdToast.showToast(activity?.getString(R.string.nomusic_info), -1, 1)
                } else {
                    adapter?.setData(mList)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds a new list on a single worker thread and posts it with SUCCESS, or posts FAILED; also
     * called on every search change.
     */
    private fun getMusicListThread() {
        ThreadUtil.getThreadPool(1).submit {
            try {
                val newList: ArrayList<MusicInf>
                // 下载的音乐
                if (type != 1) {
                    newList = ArrayList()
                    val cuMusicList = EditorApp.app.downloader.downDb.queryMaterial(7, searchContext)
                    cuMusicList?.let {
                        it.indices.forEach { index ->
                            val curMaterial: Material = it[index]
                            val musicName = curMaterial.material_name
                            val musicPath = curMaterial.musicPath
                            // Records with no path or an unsupported extension are skipped before
                            // any file is opened.
                            if (TextUtils.isEmpty(musicPath) || !MusicSupportUtil.isSupportMusicFormatForPath(musicPath)) {
                                return@forEach
                            }
                            val duration: Int
                            try {
                                // Each file is opened once only to read its duration; MediaStore's
                                // MediaPlayer.create returns null when it cannot open the file,
                                // and that record is skipped like one that throws.
                                val player = MediaPlayer.create(context, Uri.parse(musicPath))
                                    ?: return@forEach
                                duration = player.duration
                                player.release()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                return@forEach
                            }

                            // Keeps a record unless the mode is easy and its timestamp is null or
                            // empty; in pro mode every playable record is kept, and in easy mode
                            // only records with a timestamp are.
                            if ((editorMode.equals(
                                    "editor_mode_easy",
                                    ignoreCase = true
                                ) && (curMaterial.music_timeStamp == null
                                        || curMaterial.music_timeStamp == "")).not()
                            ) {
                                val tempItem = MusicInf()
                                tempItem.soundId = curMaterial.id
                                tempItem.name = musicName
                                tempItem.artist = "artist"
                                tempItem.time = SystemUtility.getTimeMinSecFormt(duration)
                                tempItem.albumArtist = "artist"
                                tempItem.express = ""
                                tempItem.musicName = musicName
                                tempItem.musicUser = "artist"
                                tempItem.songId = java.lang.Long.valueOf("0")!!
                                tempItem.albumId = 0
                                tempItem.path = musicPath
                                tempItem.type = false
                                tempItem.isplay = false
                                tempItem.musicTimeStamp = curMaterial.music_timeStamp
                                tempItem.iconPath = curMaterial.material_icon
                                newList.add(tempItem)
                            }
                        }
                    }
                    // 添加内置音乐， 普通模式才添加内置音乐
                    if (!editorMode.equals("editor_mode_easy", ignoreCase = true)) {
                        newList.addAll(initMusic())
                    }
                } else {
                    newList = queryMusicFromLocal()
                }
                // Any exception during the build posts FAILED instead of a list.
                myHandler?.obtainMessage(SUCCESS, newList)?.sendToTarget()
            } catch (e: Exception) {
                e.printStackTrace()
                myHandler?.sendEmptyMessage(FAILED)
            }
        }
    }

    /**
     * 获取内置音乐
     */
    private fun initMusic(): ArrayList<MusicInf> {
        // Builds built-in track entries from the app's preload map, using the map's duration
        // string for the time label instead of opening each file.
        val inMusicList = ArrayList<MusicInf>()

        val musicPreloadAllMap: Map<String, Map<String, String>?> = EditorApp.app.getMusicPreloadAllMap()!!

        var isShowNotice = false

        val keyIt = musicPreloadAllMap.keys.iterator()
        while (keyIt.hasNext()) {
            val key = keyIt.next()
            val musicInfaData: Map<String, String>? = musicPreloadAllMap[key]
            // An entry is shown only if its "isShow" value is "1"; entries tagged "zh" are skipped
            // unless the app language starts with "zh", so with language "en" a "zh" entry is
            // dropped, while with "zh-CN" it is kept.
            if (musicInfaData != null && musicInfaData.isNotEmpty() && musicInfaData["isShow"] == "1" &&
                (EditorApp.app.language.startsWith("zh") || musicInfaData["lang"] != "zh")
            ) {
                val name: String = musicInfaData["musicName"] ?: ""
                // 搜索功能处理
                if (!name.contains(searchContext)) {
                    continue
                }
                val fileName = musicInfaData["fileName"]
                val musicPath = VidFileManager.getMusicPreloadDir() + fileName

                // 检测内置音乐是否存在
                if (!isShowNotice && !File(musicPath).exists()) {
                    Prefs.setIsSaveMusicThemeRawFlag(false, DeviceUtil.getCurAppVerCode())
                    EditorApp.app.saveMaterialRawToSd(false, true)
                    isShowNotice = true
                }
                val soundTemp = MusicInf()
                soundTemp.name = musicInfaData["musicName"] ?: ""
                soundTemp.artist = musicInfaData["artist"]
                val duration = musicInfaData["duration"]
                // A non-numeric duration throws here, and getMusicListThread catches it and posts
                // FAILED for the whole list.
                val time = duration?.toInt() ?: 0
                soundTemp.time = SystemUtility.getTimeMinSecFormt(time)
                soundTemp.albumArtist = ""
                soundTemp.express = musicInfaData["musicName"] ?: ""
                // For built-in entries musicName holds the file name, whereas downloaded entries
                // store the display name there.
                soundTemp.musicName = fileName
                soundTemp.musicUser = musicInfaData["artist"]
                val songId = musicInfaData["songId"]
                soundTemp.songId = songId?.toLong() ?: 0
                soundTemp.albumId = 0
                soundTemp.path = musicPath
                soundTemp.type = false
                soundTemp.isplay = false
                soundTemp.musicTimeStamp = ""
                inMusicList.add(soundTemp)
            }
        }
        return inMusicList
    }

    /**
     * Queries MediaStore audio whose title matches the search text anywhere, sorted by title,
     * keeping only rows getFromOtherApp marks with fileState 0 and recording each kept path's MD5
     * in pathMap.
     */
    private fun queryMusicFromLocal(): java.util.ArrayList<MusicInf> {
        var cursor: Cursor? = null
        val list = ArrayList<MusicInf>()
        try {
            try {
                val selectionArgs = arrayOf("%$searchContext%")
                cursor = requireContext().contentResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null,
                    "title like ?",
                    selectionArgs,
                    "title"
                )
                // A null cursor throws at this point, which is caught below, and an empty list is
                // returned.
                val count = cursor!!.count
                for (i in 0 until count) {
                    cursor.moveToNext()
                    val item = getFromOtherApp(cursor, true)
                    if (item.fileState == 0) {
                        val md5 = MD5.toMD5(item.path)
                        if (!pathMap.containsKey(md5)) {
                            pathMap[md5] = 1
                        }
                        list.add(item)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return list
    }

    /**
     * Turns the current cursor row into a MusicInf, stopping at the first failed check with a
     * fileState code: 1 for a missing or too-short path, a reserved background-music file name or
     * a zero-size file, 4 for an unsupported format or any exception, 2 for audio under 1000 ms.
     * Columns that are absent fall back to the file name, the no-artist string or 0.
     */
    private fun getFromOtherApp(cursor: Cursor, isLocal: Boolean): MusicInf {
        val item = MusicInf()
        try {
            if (cursor.columnCount <= 0 || cursor.getColumnIndex(MediaStore.Audio.Media.DATA) == -1) {
                item.fileState = 1
                return item
            }
            val path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA))
            // Paths shorter than 5 characters are treated as unusable.
            if (path == null || path.length < 5) {
                item.fileState = 1
                return item
            }

            // Falls back to the file name after the last slash when the row has no title column.
            var title = path.substring(path.lastIndexOf("/") + 1)
            var artist = requireContext().getString(R.string.no_artist)
            if (cursor.getColumnIndex(MediaStore.Audio.Media.TITLE) != -1) {
                // 标题
                title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE))
            }
            if (cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST) != -1) {
                // 作者
                artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST))
            }
            val duration: Int
            if (cursor.getColumnIndex(MediaStore.Audio.Media.DURATION) != -1) {
                // 时长
                duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION))
            } else {
                duration = 0
            }
            val songId: Long
            if (cursor.getColumnIndex(MediaStore.Audio.Media._ID) != -1) {
                // id
                songId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID))
            } else {
                songId = 0
            }
            val albumId: Long
            if (cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID) != -1) {
                // id
                albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID))
            } else {
                albumId = 0
            }

            if (artist == null || MediaStore.UNKNOWN_STRING == artist) {
                artist = getString(R.string.no_artist)
            }
            // Rejects the file named "videoShowBgMusic" with its own extension, and any empty
            // file; name is filled only after this check passes.
            if (path.endsWith("videoShowBgMusic." + FileUtil.getExtensionName(path))
                || FileUtil.getFileSize(path) == 0L
            ) {
                item.fileState = 1 // 音频文件错误提示
                return item
            } else {
                item.name = title
            }

            // 支持的视频源才可以
            if (!MusicSupportUtil.isSupportMusicFormatForPath(path)
                || !isLocal && !MusicSupportUtil.isSupportMusicFormatVideoReal(path)
            ) {
                item.fileState = 4
                return item
            }
            // Duration is in milliseconds, so 999 gives fileState 2 while 1000 passes.
            if (duration < 1000) {
                item.fileState = 2
                return item
            }

            item.artist = artist
            item.time = SystemUtility.getTimeMinSecFormt(duration)
            item.duration = duration
            item.albumArtist = artist
            item.express = ""
            item.musicName = title
            item.musicUser = artist
            item.songId = songId
            item.albumId = albumId
            item.path = path
            item.type = false
            item.isplay = false
        } catch (e: Exception) {
            e.printStackTrace()
            item.fileState = 4
        }
        return item
    }

    /**
     * 解析音频文件
     *
     * @param uri 音频文件Uri
     * @return 音频文件实体
     */
    fun getMusicFile(uri: Uri?): MusicInf? {
        try {
            var item = MusicInf()
            if (uri == null) {
                item.fileState = 3
                return item
            }
            if (DocumentsContract.isDocumentUri(activity, uri)) {
                val path = FileUtil.getLocalPathByUri(activity, uri, FileUtil.FileType.Audio)
                if (TextUtils.isEmpty(path)) {
                    return null
                }
                val lastIndex = path!!.lastIndexOf("/")
                if (lastIndex < 0) {
                    return null
                }
                // substring from the slash itself keeps the leading slash, so "/sdcard/a.mp3"
                // yields the name "/a.mp3".
                val name = path.substring(lastIndex)
                if (name.isNotEmpty()) {
                    item.name = path.substring(path.lastIndexOf("/"))
                }
                item.artist = getString(R.string.no_artist)
                item.time = SystemUtility.getTimeMinSecFormt(0)
                item.duration = 0
                item.albumArtist = ""
                item.express = ""
                item.musicName = path.substring(path.lastIndexOf("/"))
                item.musicUser = getString(R.string.no_artist)
                item.songId = java.lang.Long.valueOf("0")!!
                item.albumId = 0
                item.path = path
                item.type = false
                item.isplay = false
                if (MusicSupportUtil.isSupportMusicFormatForPath(path)
                    && MusicSupportUtil.isSupportMusicFormatVideoReal(path)
                ) {
                    item.fileState = 0
                } else {
                    item.fileState = 1
                }
            } else if (uri.toString().contains("file://")) {
                val pathUr = uri.toString()
                val pathStrings = pathUr.split("file://".toRegex()).toTypedArray()
                val path = URLDecoder.decode(pathStrings[1])
                val lastIndex = path.lastIndexOf("/")
                if (lastIndex < 0) {
                    return null
                }
                val pathName = path.substring(lastIndex)
                if (pathName.isNotEmpty()) {
                    item.name = path.substring(path.lastIndexOf("/"))
                }
                item.artist = requireContext().getString(R.string.no_artist)
                item.time = SystemUtility.getTimeMinSecFormt(0)
                item.duration = 0
                item.albumArtist = ""
                item.express = ""
                item.musicName = path.substring(path.lastIndexOf("/"))
                item.musicUser = requireContext().getString(R.string.no_artist)
                item.songId = java.lang.Long.valueOf("0")!!
                item.albumId = 0
                item.path = path
                item.type = false
                item.isplay = false
                if (MusicSupportUtil.isSupportMusicFormatForPath(path)
                    && MusicSupportUtil.isSupportMusicFormatVideoReal(path)
                ) {
                    item.fileState = 0
                } else {
                    item.fileState = 1
                }
            } else {
                var cursor: Cursor? = null
                try {
                    cursor = requireContext().contentResolver.query(
                        uri,
                        null,
                        null,
                        null,
                        "title"
                    )
                    // With no rows the item keeps its initial state; with rows the first row
                    // replaces it, validated with isLocal false.
                    if (cursor!!.count > 0) {
                        cursor.moveToFirst()
                        item = getFromOtherApp(cursor, false)
                    }
                } catch (e: Exception) {
                    item.fileState = 3
                    e.printStackTrace()
                } finally {
                    if (cursor != null && !cursor.isClosed) {
                        cursor.close()
                    }
                }
            }

            // Fallback for items still not playable and without a name: resolve a local path
            // directly and, if the file exists and passes both format checks, mark it playable;
            // here the name excludes the leading slash.
            if (item.fileState != 0 && TextUtils.isEmpty(item.name)) {
                val path = FileUtil.getLocalPathByUri(context, uri, FileUtil.FileType.Audio)
                if (FileUtil.isExistFile(path)) {
                    if (MusicSupportUtil.isSupportMusicFormatForPath(path)
                        && MusicSupportUtil.isSupportMusicFormatVideoReal(path)
                    ) {
                        item.name = path!!.substring(path.lastIndexOf("/") + 1)
                        item.artist = requireContext().getString(R.string.no_artist)
                        item.time = SystemUtility.getTimeMinSecFormt(0)
                        item.duration = 0
                        item.albumArtist = ""
                        item.express = ""
                        item.musicName = item.name
                        item.musicUser = requireContext().getString(R.string.no_artist)
                        item.songId = java.lang.Long.valueOf("0")!!
                        item.albumId = 0
                        item.path = path
                        item.type = false
                        item.isplay = false
                        item.fileState = 0
                    }
                }
            }
            return item
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun onVideoToAudioResult(intent: Intent) {
        // Builds an item from "path", "duration" and "name" extras, narrowing the long duration to
        // Int, and opens the panel in its video variant.
        val musicInf = MusicInf()
        musicInf.path = intent.getStringExtra("path")
        musicInf.duration = intent.getLongExtra("duration", 0).toInt()
        musicInf.name = intent.getStringExtra("name")
        musicInf.songId = java.lang.Long.valueOf(0)!!
        showAudio(musicInf, true)
    }

    /**
     * 外部应用传递进来的音频点击事件处理
     */
    private fun setOtherAppMusicPlay(item: MusicInf?) {
        if (item == null) {
            return
        }
        when (item.fileState) {
            FILE_FORMAT_ERROR -> EdToast.showToast(
                R.string.unsupport_audio_format,
                -1, 1
            )
            FILE_LEN_SHORT -> EdToast.showToast(
                R.string.music_time_short,
                -1, 1
            )
            // Same message as the format error, shown through the two-argument toast call.
            FILE_CURSOR_ERROR -> EdToast.showToast(R.string.unsupport_audio_format, 0)
            FILE_UNKNOWN_ERROR -> EdToast.showToast(
                R.string.unsupport_audio_format,
                -1, 1
            )
            else -> {
                val md5 = MD5.toMD5(item.path)
                if (!pathMap.containsKey(md5)) {
                    pathMap[md5] = 1
                    mList.add(item)
                    adapter?.setData(mList)
                }
                showAudio(item)
            }
        }
    }

    /**
     * 显示设置配乐奖面板
     */
    fun showAudio(item: MusicInf?, isShowForVideo: Boolean = false) {
        if (item == null) {
            return
        }
        try {
            val stopIntent = Intent("com.obsavel.videoeditor.ACTION_MEDIA_STOP_SERVICE")
            stopIntent.setClass(requireContext(), PlayService::class.java)
            requireContext().startService(stopIntent)

            handleInteraction(
                0,
                1, Intent().apply { putExtra("item", item as Serializable) }
            )

            musicSetHelper?.apply {
                // 显示配乐相关设置面板
                setMusicInf(item, editorMode)
                setMediaPlayer(mediaPlayer)
                if (isShowForVideo) {
                    showForVideo()
                } else {
                    show()
                }
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * 获取音乐时长
     */
    private fun getMusicDuration(time: String?): Int {
        if (time == null) {
            return 0
        }
        val sArray = time.split(":").toTypedArray()
        val sArray1 = sArray[1].split(".").toTypedArray()
        var millisecondTime = 0
        try {
            val minute = sArray[0].toInt()
            val second = sArray1[0].toInt()
            val sencond = sArray1.getOrNull(1)?.toInt() ?: 0
            millisecondTime = (minute * 60 + second) * 1000
            millisecondTime += sencond * 100
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return millisecondTime
    }

    /**
     * Points the shared player at a new path, starts it once async preparation finishes and, if no
     * end was set, makes the full duration the end. It then replaces any earlier polling task with
     * a fresh AudioTimerTask on a daemon Timer.
     */
    private fun play(path: String?) {
        try {
            if (null != mediaPlayer) {
                mediaPlayer?.apply {
                    stop()
                    release()
                    setDataSource(path)
                    setOnPreparedListener {
                        // 播放
                        start()
                        // 获取剪辑结束位置，用户设定
                        if (musicEnd == 0) {
                            musicEnd = getDuration()
                        }
                    }
                    prepareAsync()
                    setVolume(1.0f, 1.0f)
                    setLooping(isLoop)
                }
            }
        } catch (ignored: java.lang.Exception) {
            try {
                ignored.printStackTrace()
            } catch (ignored2: java.lang.Exception) {
                ignored2.printStackTrace()
                return
            }
        }
        try {
            if (null == mTimer) {
                mTimer = Timer(true)
            }
            // Cancelled tasks are purged and the old task cancelled before scheduling, so only one
            // AudioTimerTask polls at a time.
            mTimer?.purge()
            if (mTimerTask != null) {
                mTimerTask?.cancel()
                mTimerTask = null
            }
            mTimerTask = AudioTimerTask()
            mTimer?.schedule(mTimerTask, 0, REFRESH_PLAY_STATE_TIME)

        } catch (ignored: java.lang.Exception) {
            ignored.printStackTrace()
        }

    }

    /**
     * Result code 1 plays the serialized item with an optional trim range, 2 forwards the data to
     * a hosting MusicDownLoadActivity, and 3 updates only the trim range, which the timer task
     * applies on its next tick. Returns false only for code 2 without data.
     */
    override fun handleInteraction(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        when (resultCode) {
            1 -> if (data != null) {
                val item = data.getSerializableExtra("item") as MusicInf?
                musicStart = data.getIntExtra("music_start", 0)
                // Without a "music_end" extra the end comes from parsing the item's time text, so
                // "0:30" gives 30000.
                musicEnd = data.getIntExtra("music_end", getMusicDuration(item?.time))
                play(item?.path)
            }
            2 -> {
                if (data == null) {
                    return false
                }
                data.getBooleanExtra("music_from_video", false)
                if (requireActivity() is MusicDownLoadActivity) {
                    (requireActivity() as MusicDownLoadActivity).resultCodeAdd(data)
                }
            }
            3 -> if (data != null) {
                musicStart = data.getIntExtra("music_start", 0)
                musicEnd = data.getIntExtra("music_end", 0)
            }
        }
        return true
    }

    /**
     * Cancels the polling task and the Timer's thread; play creates a new task on the next call.
     */
    private fun stopTimer() {
        if (null != mTimer) {
            mTimer?.purge()
            if (mTimerTask != null) {
                mTimerTask?.cancel()
                mTimerTask = null
            }
            mTimer?.cancel()
        }
    }

    /**
     * Runs on the Timer thread every REFRESH_PLAY_STATE_TIME ms while the player is playing,
     * posting position and duration to the main handler. For a range of 5000 to 20000 ms, the
     * first tick at or past 20000 seeks back to 5000, so playback can run up to one polling period
     * past the end.
     */
    private inner class AudioTimerTask : TimerTask() {
        override fun run() {
            try {
                mediaPlayer?.apply {
                    if (isPlaying) {
                        val message = Message()
                        message.what = EVENT_MUSIC_PLAY_ING
                        message.arg1 = getCurrentPosition()
                        message.arg2 = getDuration()
                        myHandler?.sendMessage(message)
                        // 播放到结束时间处理
                        if (getCurrentPosition() >= musicEnd) {
                            if (isLoop) { // 循环则从setStart的位置开始
                                seekTo(musicStart.toLong())
                            } else {
                                pause()
                            }
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Holds the fragment only weakly, so queued messages do not keep a destroyed fragment alive;
     * messages arriving after it is collected are dropped.
     */
    private class HandlerImpl
        (looper: Looper, fragment: MusicDownloadFragment) : Handler(looper) {
        private val fragmentWeakReference: WeakReference<MusicDownloadFragment>
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (fragmentWeakReference.get() == null) {
                return
            }
            fragmentWeakReference.get()?.handleMessage(msg)
        }

        init {
            fragmentWeakReference = WeakReference(fragment)
        }
    }

    override fun setVideosMuteState() {
    }

    override fun modeUltraClick() {

    }

    override fun historyMusicClick() {
    }

    override fun localMusicClick() {
    }

    /**
     * Clears any recorded audio and opens the system content picker for audio files with request
     * code 1002.
     */
    override fun extraMusicClick() {
        MusicCompanion.recordMusicInf = null
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "audio/*"
        startActivityForResult(intent, 1002)
    }

    /**
     *
     * 搜索实现
     * */
    override fun afterTextChanged(s: String) {
        searchContext = s
        getMusicListThread()
    }

    override fun editorAction(actionId: Int, s: String) {
        // Only the keyboard's search action triggers a load here; other editor actions are
        // ignored.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchContext = s
            getMusicListThread()
        }
    }

    override fun showMusicAudio(inf: MusicInf?) {
        showAudio(inf)
    }

    override fun cancelMusic() {
    }


    companion object {
        /**
         * 音乐播放相关
         */
        private const val EVENT_MUSIC_PLAY_ING = 0
        private const val REFRESH_PLAY_STATE_TIME: Long = 100

        /**
         * fileState values: 0 is playable, 1 a format or file error, 2 shorter than 1000 ms, 3 a
         * null URI or failed query, 4 an unsupported format or exception during parsing.
         */
        private const val FILE_FORMAT_LEN_OK = 0
        private const val FILE_FORMAT_ERROR = 1
        private const val FILE_LEN_SHORT = 2
        private const val FILE_CURSOR_ERROR = 3
        private const val FILE_UNKNOWN_ERROR = 4

        /**
         * what codes posted by getMusicListThread; SUCCESS carries the built list in obj.
         */
        private const val SUCCESS = 1
        private const val FAILED = 2

        /**
         * Packs the arguments under the keys onCreate reads back, so they survive fragment
         * re-creation.
         */
        @JvmStatic
        fun newInstance(
            type: Int,
            editorMode: String?,
            isCamera: Boolean,
            fromMusic: Boolean
        ): MusicDownloadFragment {
            return MusicDownloadFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                    putString("editor_mode", editorMode)
                    putBoolean("isCamera", isCamera)
                    putBoolean("fromMusic", fromMusic)
                }
            }
        }
    }
}
