package com.sysalor.quickart.event

/**
 * 视频播放状态
 */
class VideoPauseEvent(
    val isVideoPause: Boolean,
)
