/*
 * Serializable chat turn: sent flag, message text and an optional attached file.
 */
package com.sysalor.aiservice.bean

import java.io.Serializable

data class HistoryData(
    val is_sent: Boolean,
    val message: String,

    var fileData: FileData? = null
) : Serializable
