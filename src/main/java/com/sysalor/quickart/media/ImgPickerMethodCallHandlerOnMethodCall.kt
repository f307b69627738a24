/*
 * Queries media of the given type on the calling coroutine's dispatcher, then hands the list to
 * Flutter on the main thread.
 */
package com.sysalor.quickart.media

import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadMediaAndReply(mediumType: String, result: MethodChannel.Result) {
    val list = ImgPickerMethodCallHandler.queryMedia(mediumType = mediumType)
    withContext(Dispatchers.Main) {
        result.success(list)
    }
}
