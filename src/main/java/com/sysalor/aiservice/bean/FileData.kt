/*
 * Serializable MIME type and URI pair, attached to history entries and requests.
 */
package com.sysalor.aiservice.bean

import java.io.Serializable

data class FileData(
    var mimeType: String,
    var fileUri: String,
) : Serializable
