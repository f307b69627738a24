/*
 * Works out where the app keeps and exports files. initBaseDirData should run first: it caches the
 * storage directory and its mount state, and sdcardPath and sdcardIsReady read that cache. From
 * Android Q on, the export and root paths are built from the fixed shared-storage prefix instead
 * of the cached directory. Each path getter creates its folders on every call. udiskPath looks for
 * a removable card and caches the lookup map after the first success.
 */
package com.beldarex.utils

import android.os.Build
import android.os.Environment
import com.EditorApp
import com.obsavel.libenjoyvideoeditor.companion.Tools
import com.obsavel.libenjoyvideoeditor.util.ExternalStorage
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import java.io.File

object MyWorkUtil {
  @JvmStatic
  var directoryFile:File? =null
    private set
  @JvmStatic
  var directoryPath:String? = null
    private set
  @JvmStatic
  var isDirectoryMounted : Boolean = false
    private set
  @JvmStatic
  var directoryState = ""
    private set

  /**
   * 设置全局一级主目录名
   */
  var APP_ROOT_PATH = "VidGen"
  private const val FILENAME_FCM_TOKEN = "FireBaseMessagingToken.txt"
  /**
   * Relative path such as DCIM/VidGen/ with a trailing separator; it is built once when the object
   * loads, so later changes to APP_ROOT_PATH do not reach it.
   */
  val VIDEO_OUTPUT_PATH = Environment.DIRECTORY_DCIM + File.separator + APP_ROOT_PATH + File.separator
  val COMPRESS_IMAGE_OUTPUT_PATH = Environment.DIRECTORY_DCIM + File.separator + APP_ROOT_PATH + File.separator + "PhotoCompressor" + File.separator
  var externalLocations: Map<String, File>? = null

  const val SHARE_BASE_PATH = "/storage/emulated/0"
  /**
   * 初始化存储根目录信息
   */
  fun initBaseDirData(){
    // From Q on this is the app's own external files folder, not the shared storage root.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
      directoryFile = EditorApp.app.getExternalFilesDir(null)
    }else{
      directoryFile = Environment.getExternalStorageDirectory()
    }
    directoryPath = directoryFile?.absolutePath

    directoryState = Environment.getExternalStorageState()
    // Only a read-write mount counts here, while sdcardIsReady also accepts
    // MEDIA_MOUNTED_READ_ONLY.
    isDirectoryMounted = directoryState == Environment.MEDIA_MOUNTED
  }
  /**
   * 获取摄影摄像文件保存路径
   */
  @JvmStatic
  fun getVideoOutPutPath():String {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
      val targetRootPath = SHARE_BASE_PATH
      // Gives /storage/emulated/0/DCIM/VidGen/ from the fixed prefix, without reading the cached
      // directory.
      val outputPath = targetRootPath + File.separator + VIDEO_OUTPUT_PATH
      FileUtil.mkdirs(outputPath)
      outputPath
    }else{
      finishedVideoPath
    }
  }
  /**
   * 获取导出视频保存路径
   */
  private val finishedVideoPath: String
    private get() {
      // Before Q, sdcardPath is the shared external storage root cached by initBaseDirData.
      val outputPath: String = sdcardPath + File.separator + VIDEO_OUTPUT_PATH
      FileUtil.mkdirs(outputPath)
      return outputPath
    }

  /**
   * 获取fcmToken文件保存路径
   */
  val fcmTokenPath: String
    get() = rootPath + File.separator + FILENAME_FCM_TOKEN

  /**
   * 获取Root路径
   */
  val rootPath: String
    get() {
      val rootPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
        val targetRootPath = SHARE_BASE_PATH
        targetRootPath + File.separator + APP_ROOT_PATH
      }else{
        sdcardPath + File.separator + APP_ROOT_PATH
      }
      FileUtil.mkdirs(rootPath)
      return rootPath
    }

  /**
   * 获取压缩图片路径
   */
  @JvmStatic
  val compressImageOutPutPath: String
    get() {
      val outputPath:String
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
        val targetRootPath = SHARE_BASE_PATH
        outputPath = targetRootPath + File.separator + COMPRESS_IMAGE_OUTPUT_PATH
        FileUtil.mkdirs(outputPath)
      }else{
        outputPath = sdcardPath + File.separator + COMPRESS_IMAGE_OUTPUT_PATH
        FileUtil.mkdirs(outputPath)
      }
      return outputPath
    }

  /**
   * 安全卡是否已经装载
   */
  val sdcardIsReady: Boolean
    get() = directoryState == Environment.MEDIA_MOUNTED || directoryState == Environment.MEDIA_MOUNTED_READ_ONLY

  /**
   * SDcard根目录路径
   */
  val sdcardPath: String?
    get() = directoryPath

  /**
   * 获取系统根路径
   */
  val systemRootPath: String?
    get() = if (sdcardIsReady) {
      // A read-only mount still picks the cached directory over a removable card.
      sdcardPath
    } else {
      udiskPath
    }

  /**
   * 获取外置存储路径
   */
  val udiskPath: String?
    get() {
      var path: String? = null
      try {
        if (externalLocations == null){
          // Filled on the first call and then reused; it is retried only while it stays null.
          externalLocations = ExternalStorage.getAllStorageLocations()
        }
        val externalFile: File? = externalLocations?.get("externalSdCard")
        if (externalFile != null) {
          path = externalFile.getAbsolutePath()
        } else {
          // Falls back to the Tools path, and if that is null, to the cached directory.
          path = Tools.getExtStoragesPath() ?: sdcardPath
        }
      } catch (e: java.lang.Exception) {
        // Exceptions are only logged, so the getter returns null when the lookup throws before
        // path is set.
        e.printStackTrace()
      }
      return path
    }

}
