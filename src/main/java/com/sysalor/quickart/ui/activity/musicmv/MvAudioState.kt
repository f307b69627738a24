package com.sysalor.quickart.ui.activity.musicmv

/**
 * 音乐槽位的状态。
 */
enum class MvAudioState {
    /** 下载中。 */
    LOADING,

    /** 音乐已就绪。 */
    READY,

    /** 使用随机音乐。 */
    RANDOM,

    /** 下载失败。 */
    DOWNLOAD_FAILED,

    /** 音频时长超出范围。 */
    DURATION_ERROR
}
