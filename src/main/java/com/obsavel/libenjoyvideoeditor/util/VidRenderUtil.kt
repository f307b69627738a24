/*
 * Holds shared constants: a string tag, a numbered set of codes naming which kind of effect to
 * refresh, and a smaller set naming an effect init scope.
 */
package com.obsavel.libenjoyvideoeditor.util

object VidRenderUtil {

    const val WATERMARK: String = "WaterMark"

    /**
     * Refresh codes run consecutively from 0 to 22 with no gaps or repeats, and this one shares
     * the value 0 with EFFECT_INIT_TYPE_ALL, so a bare 0 only has meaning from the context it is
     * passed in.
     */
    const val EFFECT_REFRESH_ALL: Int = 0

    const val EFFECT_REFRESH_TEXT: Int = 1

    const val EFFECT_REFRESH_MEDIA_CLIPS: Int = 2

    const val EFFECT_REFRESH_LOGO: Int = 3

    const val EFFECT_REFRESH_STICKER: Int = 4

    const val EFFECT_REFRESH_VIDEO_VOLUME: Int = 5

    const val EFFECT_REFRESH_DRAW_STICKER: Int = 6

    const val EFFECT_REFRESH_WATERMARK_STICKER: Int = 7

    const val EFFECT_REFRESH_THEME_STICKER: Int = 8

    const val EFFECT_REFRESH_CAMERA: Int = 9

    const val EFFECT_REFRESH_THEME_U3D: Int = 10

    const val EFFECT_REFRESH_SUBTITLE_STYLE: Int = 11

    const val EFFECT_REFRESH_FX_U3D: Int = 12

    const val EFFECT_REFRESH_GIF_STICKER: Int = 13

    const val EFFECT_REFRESH_DYNAL_TEXT: Int = 14

    const val EFFECT_REFRESH_MARK_STICKER: Int = 15

    const val EFFECT_REFRESH_ADJUST_FILTER: Int = 16

    const val EFFECT_REFRESH_MOSAIC_WATERMARK: Int = 17

    const val EFFECT_REFRESH_FILTER: Int = 18

    const val EFFECT_REFRESH_VIDEO_STICKER: Int = 19

    const val EFFECT_REFRESH_GLOBAL_FILTER: Int = 20

    const val EFFECT_REFRESH_MARK_FX: Int = 21

    const val EFFECT_REFRESH_COVER_TEXT: Int = 22

    /**
     * Init scope codes run from 0 to 2 and overlap the refresh codes numerically.
     */
    const val EFFECT_INIT_TYPE_ALL: Int = 0

    const val EFFECT_INIT_TYPE_LOCAL: Int = 1

    const val EFFECT_INIT_TYPE_GLOBAL: Int = 2

}
