/*
 * Holds request-code constants and music source types. It also holds mutable global slots for a
 * recorded sound, a recorded list, a MusicInf and several flags, which any code can read or
 * overwrite.
 */
package com.beldarex.activity

import com.beldarex.gsonentity.MusicInf
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity

import java.util.ArrayList

object MusicCompanion {

    @JvmField
    val CATEGORY_MATERIAL_TAG_ID = "category_material_tag_id"
    @JvmField
    val CATEGORY_MATERIAL_ID = "category_material_id"
    @JvmField
    val CATEGORY_TITLE = "categoryTitle"
    @JvmField
    val REQUEST_CODE = "REQUEST_CODE"
    /**
     * REQUEST_CODE_DRAFT, REQUEST_CODE_CONFIG and FILE_RESULT_CODE are all 1, and
     * REQUEST_CODE_RECORDER_LIST equals REQUEST_CODE_EDIT at 2. The value alone therefore does not
     * say which one was meant.
     */
    @JvmField
    val REQUEST_CODE_DRAFT = 1
    @JvmField
    val REQUEST_CODE_STUDIO = 0
    @JvmField
    val REQUEST_CODE_RECORDER_LIST = 2

    // 配置页启动的请求码
    @JvmField
    val REQUEST_CODE_CONFIG = 1
    @JvmField
    val VIDEO_2_MUSIC_REQUEST = 1001

    @JvmField
    val REQUEST_CODE_EDIT = 2
    @JvmField
    val SELECT_FILE_AUDIO = 1002
    @JvmField
    val SELECT_FILE_AUDIO_TYPE_PRELOAD = 1003
    @JvmField
    val SELECT_FILE_VIDEO = 1004


    /**
     * Music 预设的标识
     */
    @JvmField
    val TYPE_PRELOAD = 0
    /**
     * Music 本地的标识
     */
    @JvmField
    val TYPE_LOCAL = 1
    /**
     * Music 历史的标识
     */
    @JvmField
    val TYPE_HISTORY = 2
    @JvmField
    val FILE_RESULT_CODE = 1
    var isSelectFileAudio = false
    @JvmField
    val FILE_RESULT_TAB_MUSIC = 12
    private val editor_mode: String? = null
    //选择录音后的插入点
    var resultSoundEntity: SoundEntity? = null
    //获取录音机保存历史录音
    var resultSoundList: ArrayList<SoundEntity>? = null
    //判断是否从录音机点击保存
    var isCamera = false

    /**
     * Held on a singleton object, so the MusicInf stays referenced until it is set back to null.
     */
    @JvmField
    var recordMusicInf: MusicInf? = null

    var isMusicActivityBackClick = false
}
