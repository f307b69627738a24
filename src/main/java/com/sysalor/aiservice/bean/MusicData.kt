/*
 * Holds one music result as mutable fields: an error code plus its title, images, lyrics, style,
 * remote URLs, local paths and a key.
 */
package com.sysalor.aiservice.bean

import java.io.Serializable

/**
 * Only errorType must be given; each text field defaults to an empty string, and every field type
 * is serializable.
 */
data class MusicData(
    var errorType: Int,
    var musicTitle: String = "",
    var musicImage: String = "",
    var musicLargeImage: String = "",
    var musicLyrics: String = "",
    var musicStyle: String = "",
    var musicUrl: String = "",
    var musicUrlAlt: String = "",
    var musicLocalPath: String = "",
    var musicPathAlt: String = "",
    var musicKey: String = "",
) : Serializable {
    companion object {
    }
}
