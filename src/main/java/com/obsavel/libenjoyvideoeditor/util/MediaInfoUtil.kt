/*
 * Answers media questions for the editor: export output size from the project width and screen
 * ratio, duration and info lookups, type checks by file extension, a pixel-count limit for video,
 * and 4K codec support. The type checks look only at the lowercased end of the path, never at file
 * contents, and return false for null.
 */
package com.obsavel.libenjoyvideoeditor.util

import com.obsavel.libenjoyvideoeditor.companion.Tools
import com.obsavel.libenjoyvideoeditor.database.entity.MediaInfoHelper

import hl.productor.aveditor.MediaSourceInfo

import size.OutSize

import java.util.Locale

import calc.OutSizeCalculator

import codec.CodecSupport

object MediaInfoUtil {

    /**
     * 获取导出视频分辨率
     * @param inWidth 工程宽
     * @param screenWidth 设备宽
     * @param screenHeight 设备高
     */
    fun getExportWidthHeight(
        inWidth: Int,
        sExportSize: Boolean,
        screenWidth: Int,
        screenHeight: Int
    ): OutSize {
        // An Int divided by a Double does not throw, so a screenHeight of 0 gives Infinity, or NaN
        // if both are 0. For example, 1080x2340 gives about 0.4615.
        val screenRatio: Double = screenWidth.toDouble() / screenHeight
        val exportSizeCalculator =
            OutSizeCalculator(inWidth, screenRatio, sExportSize)
        return exportSizeCalculator.outSize
    }

    /**
     * 获取当前路径下的媒体时长
     * @param path 当前对应的路径
     */
    fun getMediaDuration(path: String): Int {
        // toInt() narrows the returned millisecond count to Int.
        return MediaSourceInfo.getMediaSourceDurationMs(path).toInt()
    }

    /**
     * 获取当前路径下的参数
     * @param path 当前对应的路径
     */
    fun getMediaInfoHelper(path: String): MediaInfoHelper {
        return Tools.getMediaInfoHelper(path)
    }

    /**
     * 是否为图片格式
     * @param path 路径
     */
    fun isPictureType(path: String?): Boolean {
        if (path == null) {
            return false
        }
        // Locale.ROOT keeps lowercasing independent of the device language, so .JPG and .jpg are
        // treated alike.
        val path_lowercase = path.lowercase(Locale.ROOT)
        // Unlike isSupImageFormat, this accepts .gif. The last two tests have no dot, so any path
        // ending in heif or heic, such as fileheic, also counts.
        return path_lowercase.endsWith(".bmp") || path_lowercase.endsWith(".png")
                || path_lowercase.endsWith(".jpg") || path_lowercase.endsWith(".jpeg")
                || path_lowercase.endsWith(".heif") || path_lowercase.endsWith(".heic")
                || path_lowercase.endsWith(".gif") || path_lowercase.endsWith(".webp")
                || path_lowercase.endsWith("heif") || path_lowercase.endsWith("heic")
    }

    /**
     * 是否为音频格式
     * @param path 路径
     */
    fun isSupAudioFormat(path: String?): Boolean {
        if (path == null) {
            return false
        }
        val path_lowercase = path.lowercase(Locale.ROOT)
        // .3gp is in this list and in isSupVideoFormat, so a .3gp path passes both checks.
        return path_lowercase.endsWith(".mp3") ||
                path_lowercase.endsWith(".aac") ||
                path_lowercase.endsWith(".3ga") ||
                path_lowercase.endsWith(".m4a") ||
                path_lowercase.endsWith(".3gp") ||
                path_lowercase.endsWith(".wav") ||
                path_lowercase.endsWith(".ape") ||
                path_lowercase.endsWith(".flac") ||
                path_lowercase.endsWith(".ogg") ||
                path_lowercase.endsWith(".vqf") ||
                path_lowercase.endsWith(".mod") ||
                path_lowercase.endsWith(".aiff") ||
                path_lowercase.endsWith(".au") ||
                path_lowercase.endsWith(".wma") ||
                path_lowercase.endsWith(".ac3") ||
                path_lowercase.endsWith(".amr")
    }

    /**
     * 是否为图片格式
     *@param path 路径
     */
    fun isSupImageFormat(path: String?): Boolean {
        if (path == null) {
            return false
        }
        val path_lowercase = path.lowercase(Locale.ROOT)
        return path_lowercase.endsWith(".bmp") ||
                path_lowercase.endsWith(".png") ||
                path_lowercase.endsWith(".jpg") ||
                path_lowercase.endsWith(".jpeg") ||
                path_lowercase.endsWith(".heif") ||
                path_lowercase.endsWith(".heic") ||
                path_lowercase.endsWith(".webp")
    }

    /**
     * 是否为媒体格式
     */
    fun isSupMediaFormat(path: String?): Boolean {
        // A .gif path returns false here even though isPictureType accepts it, because
        // isSupImageFormat has no .gif test.
        return isSupVideoFormat(path) || isSupImageFormat(path)
    }

    /**
     * 是否为视频格式
     * @param path 路径
     */
    fun isSupVideoFormat(path: String?): Boolean {
        if (path == null) {
            return false
        }
        val path_lowercase = path.lowercase(Locale.ROOT)
        // Each test includes the leading dot, so .rm and .rmvb are separate entries and a name
        // ending in mp4 without a dot fails.
        return path_lowercase.endsWith(".mp4") ||
                path_lowercase.endsWith(".3gp") ||
                path_lowercase.endsWith(".m4v") ||
                path_lowercase.endsWith(".mov") ||
                path_lowercase.endsWith(".avi") ||
                path_lowercase.endsWith(".rmvb") ||
                path_lowercase.endsWith(".mkv") ||
                path_lowercase.endsWith(".flv") ||
                path_lowercase.endsWith(".rm") ||
                path_lowercase.endsWith(".ts") ||
                path_lowercase.endsWith(".vob") ||
                path_lowercase.endsWith(".mts") ||
                path_lowercase.endsWith(".webm") ||
                path_lowercase.endsWith(".asf") ||
                path_lowercase.endsWith(".asx") ||
                path_lowercase.endsWith(".divx") ||
                path_lowercase.endsWith(".f4v") ||
                path_lowercase.endsWith(".wmv") ||
                path_lowercase.endsWith(".mpg")
    }

    /**
     * 视频尺寸是否在支持范围内
     * @param path 路径
     */
    fun isSupVideoSize(path: String?): Boolean {
        if (path == null) {
            return false
        }
        val mediaInfo = Tools.getMediaInfoHelper(path)
        // Only the pixel product is limited, not each side. A helper reporting a width or height
        // of 0 makes the product 0, which passes.
        val video_pixel = mediaInfo.width * mediaInfo.height
        return video_pixel <= 12746752
    }

    /**
     * 是否支持4k导出
     */
    fun isSupport4KExport(): Boolean {
        // maxSize is always 3840, so the result is whatever CodecSupport.checkSupport(true)
        // reports.
        val maxSize = maxOf(2160, 3840)
        //不超过1920时直接支持
        if (maxSize <= 1920) {
            return true
        }
        //超过1920时检查编码支持
        return CodecSupport.checkSupport(true)
    }

    /**
     * 是否支持4k导入
     */
    fun isSupport4KDecode(): Boolean {
        // Same shape as isSupport4KExport, but passes false to CodecSupport.checkSupport.
        val maxSize = maxOf(2160, 3840)
        //不超过1920时直接支持
        if (maxSize <= 1920) {
            return true
        }
        //超过1920时检查解码支持
        return CodecSupport.checkSupport(false)
    }

    /**
     * 是否支持当前视频格式
     * @param path 路径
     */
    fun isSupportVideoEnFormat(
        path: String?,
        mediaInfo: MediaInfoHelper
    ): Boolean {
        if (path == null) {
            return false
        }
        return true
    }
}
