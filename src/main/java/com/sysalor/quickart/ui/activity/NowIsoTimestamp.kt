/*
 * Formats the current time in the default time zone, with milliseconds and no zone offset.
 */
package com.sysalor.quickart.ui.activity

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private suspend fun nowIsoTimestamp(): String {
    val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
    return df.format(Date())
}
