/*
 * Pairs an upload token string with a key directory path, both held as plain strings.
 */
package com.sysalor.quickart.ui.activity.report

data class UploadToken(
    val upToken: String,
    val keyDirPath: String
)
