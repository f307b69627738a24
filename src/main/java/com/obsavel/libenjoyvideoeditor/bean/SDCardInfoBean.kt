package com.obsavel.libenjoyvideoeditor.bean

/** One storage volume's size (bytes), its number (1 the built-in card, 2 the removable one) and its path. */
class SDCardInfoBean {
    @JvmField var totalSize: Long = 0L
    @JvmField var freeSize: Long = 0L
    @JvmField var sdCardNum: Int = 0
    @JvmField var sdCardPath: String? = null
}
