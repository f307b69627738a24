/*
 * Integer codes and one string key, in these groups: data-load results (1, 2, 10, 11), package
 * states (3–5), music progress states (6–9), a deep-link value and a file-pick request code.
 */
package com.beldarex.activity

object MaterialCompanion {

    //获取到数据
    @JvmField
    val GET_DATA_SUCCESS = 1
    //获取失败下载完成界面可以隐藏
    @JvmField
    val GET_DATA_FAILED = 2
    //单个包下载失败
    @JvmField
    val DOWNLOAD_EXCEPTION = 3
    //解压完成
    @JvmField
    val DECOMPRESSION_COMPLETE = 4
    //下载进度
    @JvmField
    val UPDATEPROCESS = 5
    @JvmField
    val DEEP_LINK_INTENT = 20
    //刷新成功
    @JvmField
    val GET_DATA_SUCCESS_REFREASH = 10
    //加载更多成功
    @JvmField
    val GET_DATA_SUCCESS_MORE = 11
    @JvmField
    val UPDATE_MUSIC_BUFFERING_PROCESS = 6
    @JvmField
    val UPDATE_MUSIC_PROCESS = 7
    @JvmField
    val UPDATE_MUSIC_COMPLETE = 8
    @JvmField
    val UPDATE_MUSIC_STOP = 9
    /**
     * 1003 matches SELECT_FILE_AUDIO_TYPE_PRELOAD in the other two companions.
     */
    @JvmField
    val PICK_MUSIC = 1003       // 选择文件启动的请求码


    /**
     * 标识PowerType
     */
    @JvmField
    val POWERTYPE = "powertype"
}
