/*
 * Holds the image MIME type and compression quality, both optional and serializable.
 */
package com.sysalor.aiservice.bean

import java.io.Serializable

data class RequestImageOptionData(
    var mimeType: String? = null,
    var compressionQuality: Int? = null,
) : Serializable
