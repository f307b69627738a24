/*
 * Turns a local image into JPEG bytes and passes them to BucketUploader under a bucket function
 * name, or passes a video path through unchanged. Empty inputs and any thrown error come back as
 * an empty string. uploadFileAsync runs uploadFile in a new coroutine on the IO dispatcher and
 * hands the string to onResult on that worker thread, so callers that touch UI must switch threads
 * themselves.
 */
package com.sysalor.quickart.server.ai

import android.graphics.Bitmap
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.BucketUploader
import com.google.gson.Gson
import common.Logger
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AiLogger

/**
 * 跨端AI基础能力：文件/视频上传服务。
 */
class NativeAiUploadService {

    /** 解码图片 -> JPEG 字节 -> 上传；失败返回空串。 */
    suspend fun uploadFile(
        filePath: String,
        bucketFunction: String,
        serviceOptionsJson: String,
        ssAnalysisMap: Map<String, Any?>?
    ): String {
        if (filePath.isEmpty() || bucketFunction.isEmpty()) return ""
        // Malformed options JSON becomes null options instead of aborting, so the upload still
        // goes ahead without them.
        val serviceOptions = runCatching {
            Gson().fromJson(serviceOptionsJson, AiServiceOptions::class.java)
        }.getOrNull()
        return try {
            val out = ByteArrayOutputStream()
            // If decoding throws, the catch below turns the failure into an empty string.
            val bitmap = AiLogger.decodeBitmap(Logger.context(), filePath)
            // Quality 100 is the maximum JPEG quality. The bitmap is recycled right after
            // compressing because only the encoded bytes are used from here on.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            bitmap.recycle()
            val bytes = out.toByteArray()
            BucketUploader.uploadJpegByteArray(bucketFunction, bytes, ssAnalysisMap, serviceOptions)
        } catch (t: Throwable) {
            ""
        }
    }

    /** 异步上传文件，结果通过 onResult 回调；调用是 fire-and-forget。 */
    fun uploadFileAsync(
        filePath: String,
        functionTag: String,
        optionsJson: String,
        ssAnalysisMap: Map<String, Any?>?,
        onResult: (String) -> Unit
    ) {
        // Each call builds its own scope, and nothing shown here cancels it. onResult is invoked
        // on an IO thread, not on the caller's thread.
        CoroutineScope(Dispatchers.IO).launch {
            onResult(uploadFile(filePath, functionTag, optionsJson, ssAnalysisMap))
        }
    }

    /** 上传视频文件（直接传文件路径）；失败返回空串。 */
    suspend fun uploadVideoFile(
        filePath: String,
        bucketFunction: String,
        ssAnalysisMap: LinkedHashMap<String, String>?
    ): String {
        // This repeats uploadFile's guard against empty inputs, but there are no options to parse
        // here.
        if (filePath.isEmpty() || bucketFunction.isEmpty()) return ""
        return try {
            // The file is not read here; the path is handed over as is, with null in both the
            // third and fifth arguments.
            BucketUploader.uploadFileWithDefaults(bucketFunction, filePath, null, ssAnalysisMap, null)
        } catch (t: Throwable) {
            ""
        }
    }
}
