/*
 * Lists the compression sizes a video can be reduced to, turns a chosen size into output width and
 * height, and estimates the output size from that. getVideoCompressData loads the video's
 * dimensions into a cached MediaInfoHelper tagged with mediaInfoPath. getVideoCompressWH reuses
 * that cache for the same path and reloads it otherwise, and getCompressVideoNeedSize builds on
 * getVideoCompressWH. The list entries are localized resource strings, and getVideoCompressWH
 * matches compressScale against those same strings, so callers pass an entry from the list or the
 * literal Max720p or Max1080p.
 */
package com.obsavel.libenjoyvideoeditor.util

import sizeutils.DimensionUtils

import common.Logger.getAppContext

import com.obsavel.libenjoyvideoeditor.R
import com.obsavel.libenjoyvideoeditor.companion.Tools
import com.obsavel.libenjoyvideoeditor.database.entity.MediaInfoHelper

/**
 * 视频压缩工具类
 */
object CompressUtils {

    /**
     * Cached across calls. getVideoCompressWH reloads it from its own path when width or height
     * is 0 or it was read from another video.
     */
    private var mediaInfo = MediaInfoHelper("")
    /**
     * Path that mediaInfo was loaded from. getVideoCompressWH compares it with its argument to
     * decide whether the cache can be reused.
     */
    private var mediaInfoPath = ""

    /**
     * 估算压缩视频所占大小（kb）
     * @param path 原视频路径
     * @param compressScale 压缩比例
     */
    fun getCompressVideoNeedSize(
        path: String,
        compressScale: String,
        videoBitrate: Int,
        vDuration: Int
    ): Long {
        val widthHeight = getVideoCompressWH(path, compressScale)
        // Computes (vDuration - videoBitrate) / 1000 times the target pixel count times 1.2,
        // truncates it to Long and divides by 1024. For example, a 424x240 target with vDuration -
        // videoBitrate = 10000 gives 10 * 101760 * 1.2 = 1221120, which becomes 1192.
        return ((vDuration - videoBitrate) / 1000.0f * (widthHeight[0] * widthHeight[1]) * 1.2).toLong() / 1024
    }

    /**
     * 根据当前需要压缩的视频获取压缩尺寸的列表
     * @param path 当前需要压缩的视频路径
     */
    fun getVideoCompressData(path: String): ArrayList<String> {
        val list = arrayListOf<String>()
        // Always reloads and records the path, so a following getVideoCompressWH call for the same
        // path can reuse this object.
        mediaInfo = Tools.getMediaInfoHelper(path)
        mediaInfoPath = path
        // A width or height of 0 means Tools gave no dimensions, so GraphicUtil is tried as a
        // second source.
        if (mediaInfo.width == 0 || mediaInfo.height == 0) {
            mediaInfo = GraphicUtil.getVideoMediaInfo(path, mediaInfo)
        }
        // Tiers use the shorter side, so portrait and landscape videos of the same size get the
        // same options. For example, 1920x1080 and 1080x1920 both give 1080 and offer 240p to
        // 720p.
        val minSize = if (mediaInfo.width > mediaInfo.height) {
            mediaInfo.height
        } else {
            mediaInfo.width
        }
        // Every offered size is smaller than the shorter side, so a video of 240 or less gets an
        // empty list and one of 241 to 320 gets only 240p.
        if (minSize <= 240) {
            return list
        } else if (minSize <= 320) {
            list.add(
                getAppContext().getString(R.string.compress_p240)
            )
        } else if (minSize <= 480) {
            list.add(
                getAppContext().getString(R.string.compress_p240)
            )
            list.add(
                getAppContext().getString(R.string.compress_p320)
            )
        } else if (minSize <= 720) {
            list.add(
                getAppContext().getString(R.string.compress_p240)
            )
            list.add(
                getAppContext().getString(R.string.compress_p320)
            )
            list.add(
                getAppContext().getString(R.string.compress_p480)
            )
        } else if (minSize <= 1080) {
            list.add(
                getAppContext().getString(R.string.compress_p240)
            )
            list.add(
                getAppContext().getString(R.string.compress_p320)
            )
            list.add(
                getAppContext().getString(R.string.compress_p480)
            )
            list.add(
                getAppContext().getString(R.string.compress_p720)
            )
        } else if (minSize <= 1088) {
            // Shorter sides of 1081 to 1088, such as 1920x1088, get the same four options as 1080,
            // so 1080p is offered only above 1088.
            list.add(
                getAppContext().getString(R.string.compress_p240)
            )
            list.add(
                getAppContext().getString(R.string.compress_p320)
            )
            list.add(
                getAppContext().getString(R.string.compress_p480)
            )
            list.add(
                getAppContext().getString(R.string.compress_p720)
            )
        } else {
            list.add(
                getAppContext().getString(R.string.compress_p240)
            )
            list.add(
                getAppContext().getString(R.string.compress_p320)
            )
            list.add(
                getAppContext().getString(R.string.compress_p480)
            )
            list.add(
                getAppContext().getString(R.string.compress_p720)
            )
            list.add(
                getAppContext().getString(R.string.compress_p1080)
            )

        }
        // release() is called on the object that stays cached. A later getVideoCompressWH for the
        // same path reuses its width and height while both are non-zero.
        mediaInfo.release()
        return list
    }

    /**
     * 根据需要压缩的尺寸获取该尺寸所需要的宽高
     * @param path 当前需要压缩的视频路径
     * @param compressScale 需要压缩的尺寸
     * @return 宽高的整型数组
     */
    fun getVideoCompressWH(path: String, compressScale: String): IntArray {
        val dataArray = IntArray(2)
        // Reloads when the cache holds no size or belongs to another path, so this can be called
        // without getVideoCompressData first.
        if (mediaInfo.width == 0 || mediaInfo.height == 0 || mediaInfoPath != path) {
            mediaInfo = Tools.getMediaInfoHelper(path)
            mediaInfoPath = path
        }
        if (mediaInfo.width == 0 || mediaInfo.height == 0) {
            //若宽高仍为空，则使用GraphicUtil读取视频宽高
            mediaInfo = GraphicUtil.getVideoMediaInfo(path, mediaInfo)
        }
        // Each branch fixes one side at the target and scales the other by the aspect ratio. A
        // compressScale that matches no branch returns [0, 0].
        if (compressScale == getAppContext().getString(R.string.compress_p240)) {
            if (mediaInfo.width > mediaInfo.height) {
                // Landscape input keeps the height at the target, while portrait and square input
                // keep the width there, so the target lands on the shorter side. The / 8 * 8 step
                // then drops any remainder, so for 1920x1080 at 240p, about 426.7 rounded to 427
                // becomes 424.
                dataArray[0] =
                    DimensionUtils.roundToInt(mediaInfo.width.toFloat() * 240 / mediaInfo.height)
                //取8的整数倍
                dataArray[0] = dataArray[0] / 8 * 8
                dataArray[1] = 240
            } else {
                dataArray[0] = 240
                dataArray[1] =
                    DimensionUtils.roundToInt(mediaInfo.height.toFloat() * 240 / mediaInfo.width)
                //取8的整数倍
                dataArray[1] = dataArray[1] / 8 * 8
            }
        } else if (compressScale == getAppContext().getString(R.string.compress_p320)) {
            if (mediaInfo.width > mediaInfo.height) {
                dataArray[0] =
                    DimensionUtils.roundToInt(mediaInfo.width.toFloat() * 320 / mediaInfo.height)
                //取8的整数倍
                dataArray[0] = dataArray[0] / 8 * 8
                dataArray[1] = 320
            } else {
                dataArray[0] = 320
                dataArray[1] =
                    DimensionUtils.roundToInt(mediaInfo.height.toFloat() * 320 / mediaInfo.width)
                //取8的整数倍
                dataArray[1] = dataArray[1] / 8 * 8
            }
        } else if (compressScale == getAppContext().getString(R.string.compress_p480)) {
            if (mediaInfo.width > mediaInfo.height) {
                dataArray[0] =
                    DimensionUtils.roundToInt(mediaInfo.width.toFloat() * 480 / mediaInfo.height)
                //取8的整数倍
                dataArray[0] = dataArray[0] / 8 * 8
                dataArray[1] = 480
            } else {
                dataArray[0] = 480
                dataArray[1] =
                    DimensionUtils.roundToInt(mediaInfo.height.toFloat() * 480 / mediaInfo.width)
                //取8的整数倍
                dataArray[1] = dataArray[1] / 8 * 8
            }
        } else if (compressScale == getAppContext().getString(R.string.compress_p720)) {
            if (mediaInfo.width > mediaInfo.height) {
                // 2088960 is 1920 times 1088. The height is overwritten on the cached object
                // itself, so the change persists for later calls that reuse it. With 1080, the
                // width becomes 1920 * 720 / 1080 = 1280, giving 1280x720.
                if (mediaInfo.width * mediaInfo.height == 2088960) {
                    //1920x1088 按1080处理
                    mediaInfo.height = 1080
                }
                dataArray[0] =
                    DimensionUtils.roundToInt(mediaInfo.width.toFloat() * 720 / mediaInfo.height)
                //取8的整数倍
                dataArray[0] = dataArray[0] / 8 * 8
                dataArray[1] = 720
            } else {
                if (mediaInfo.width * mediaInfo.height == 2088960) {
                    //1088x1920 按1080处理
                    mediaInfo.width = 1080
                }
                dataArray[0] = 720
                dataArray[1] =
                    DimensionUtils.roundToInt(mediaInfo.height.toFloat() * 720 / mediaInfo.width)
                //取8的整数倍
                dataArray[1] = dataArray[1] / 8 * 8
            }
        } else if (compressScale == getAppContext().getString(R.string.compress_p1080)) {
            if (mediaInfo.width > mediaInfo.height) {
                dataArray[0] =
                    DimensionUtils.roundToInt(mediaInfo.width.toFloat() * 1080 / mediaInfo.height)
                //取8的整数倍
                dataArray[0] = dataArray[0] / 8 * 8
                dataArray[1] = 1080
            } else {
                dataArray[0] = 1080
                dataArray[1] =
                    DimensionUtils.roundToInt(mediaInfo.height.toFloat() * 1080 / mediaInfo.width)
                //取8的整数倍
                dataArray[1] = dataArray[1] / 8 * 8
            }
        } else if (compressScale == "Max720p") {
            // Max720p puts 720 on the longer side instead: portrait input gets height 720 and
            // anything else gets width 720. For example, 1080x1920 gives 1080 * 720 / 1920 = 405,
            // floored to 400, so 400x720.
            if (mediaInfo.width < mediaInfo.height) {
                if (mediaInfo.width * mediaInfo.height == 2088960) {
                    //宽高乘积为1088x1920时按1080处理
                    mediaInfo.width = 1080
                }
                dataArray[1] = 720
                dataArray[0] =
                    DimensionUtils.roundToInt(mediaInfo.width.toFloat() * 720 / mediaInfo.height)
                //取8的整数倍
                dataArray[0] = dataArray[0] / 8 * 8
            } else {
                if (mediaInfo.width * mediaInfo.height == 2088960) {
                    //宽高乘积为1088x1920时按1080处理
                    mediaInfo.height = 1080
                }
                dataArray[0] = 720
                dataArray[1] =
                    DimensionUtils.roundToInt(mediaInfo.height.toFloat() * 720 / mediaInfo.width)
                //取8的整数倍
                dataArray[1] = dataArray[1] / 8 * 8
            }
        } else if (compressScale == "Max1080p") {
            // Max1080p also puts 1080 on the longer side, and square input takes this branch. For
            // example, 1440x1080 gives 1080 * 1080 / 1440 = 810, floored to 808, so 1080x808.
            if (mediaInfo.width >= mediaInfo.height) {
                if (mediaInfo.width * mediaInfo.height == 2088960) {
                    //宽高乘积为1088x1920时按1080处理
                    mediaInfo.height = 1080
                }
                dataArray[0] = 1080
                dataArray[1] =
                    DimensionUtils.roundToInt(mediaInfo.height.toFloat() * 1080 / mediaInfo.width)
                //取8的整数倍
                dataArray[1] = dataArray[1] / 8 * 8
            } else {
                if (mediaInfo.width * mediaInfo.height == 2088960) {
                    //宽高乘积为1088x1920时按1080处理
                    mediaInfo.width = 1080
                }
                dataArray[0] =
                    DimensionUtils.roundToInt(mediaInfo.width.toFloat() * 1080 / mediaInfo.height)
                //取8的整数倍
                dataArray[0] = dataArray[0] / 8 * 8
                dataArray[1] = 1080
            }
        }
        // dataArray is a separate IntArray, so releasing the cached object here leaves the
        // returned values intact.
        mediaInfo.release()
        return dataArray
    }
}
