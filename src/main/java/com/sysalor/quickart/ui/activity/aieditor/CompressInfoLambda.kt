/*
 * Wraps construction of a MediaSourceInfo for the source path as a suspend call.
 */
package com.sysalor.quickart.ui.activity.aieditor

import hl.productor.aveditor.MediaSourceInfo

private class CompressInfoLambda(private val srcPath: String) {
    suspend operator fun invoke(): MediaSourceInfo =
        MediaSourceInfo(srcPath)
}
