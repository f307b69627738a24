/*
 * Formats one byte as two lowercase hex digits, suitable as a joinToString transform.
 */
package com.sysalor.quickart.ui.activity.musicmv.audio

/**
 * 将字节格式化为两位 16 进制字符串。
 */
internal object Md5ByteFormatter : (Byte) -> CharSequence {
    override fun invoke(byte: Byte) = "%02x".format(byte)
}
