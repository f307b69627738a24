/*
 * Serializable data holder for one media clip's settings: source and cached image paths, file
 * size, mute flag, media type, timing, pixel size, volume and optional nested edit, background,
 * effect, engine and sound records. As a data class, it gets equals, hashCode, copy and toString
 * from all these constructor fields.
 */
package com.obsavel.libenjoyvideoeditor.database

import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity
import hl.productor.fxlib.MediaType
import java.io.Serializable

/**
 * Defaults describe an empty clip: type Unknown, zero times and sizes, volume 100 and no nested
 * records.
 */
data class MediaClipTmp(
    @JvmField internal var index: Int = 0,//顺序
    @JvmField internal var path: String? = null,
    @JvmField internal var cacheImagePath: String? = null,
    @JvmField internal var fileSize: Long = 0,
    @JvmField internal var isMute: Boolean = false,
    @JvmField internal var mediaType: MediaType = MediaType.Unknown,
    @JvmField internal var duration: Long = 0,
    @JvmField internal var startTime: Long = 0,
    @JvmField internal var endTime: Long = 0,
    @JvmField internal var mediaWidth: Int = 0,
    @JvmField internal var mediaHeight: Int = 0,
    @JvmField internal var videoVolume: Int = 100,
    @JvmField internal var editInfo: EditInfo? = null,
    @JvmField internal var bgInfo: BgInfo? = null,
    @JvmField internal var fxMediaInfo: FxMediaInfo? = null,
    @JvmField internal var newEngineInfo: NewEngineInfo? = null,
    @JvmField internal var videoSound: SoundEntity? = null,
) : Serializable
