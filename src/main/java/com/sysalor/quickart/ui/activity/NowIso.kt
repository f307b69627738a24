/*
 * Formats the current moment in the default time zone, without an offset, as ISO-like text.
 */
package com.sysalor.quickart.ui.activity

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private fun nowIso(): String {
    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
    return format.format(Date())
}
