package com.sysalor.quickart.ui.activity.musicmv

/**
 * MV 音乐的来源：素材自带、用户选择、系统随机。
 */
enum class MvAudioOrigin { MATERIAL, USER, RANDOM }
