/*
 * Uploads bytes, taken from a file path or from memory, to a storage bucket through a presigned
 * PUT address. It returns a URL, or an empty string on failure. Every public uploadFile overload
 * logs a start action and event, runs the upload on Dispatchers.IO, and then logs success or
 * failure with the elapsed time. The shorter helpers only pick an overload and fixed arguments,
 * and every path ends in putToBucket, which retries up to maxTry rounds. The optional map is
 * shared mutable event data updated in place, so callers see status, #duration and fail_reason
 * after the call.
 */
package com.sysalor.aiservice.bucket

import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.net.RetrofitClient
import java.io.File
import logging.AiLogger
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object Bucket {
    /**
     * The bucket argument is what putToBucket sends to getBucketInfo as the type, and the file's
     * extension picks the content type.
     */
    suspend fun uploadFile(
        filePath: String,
        bucket: String,
        bucketFolder: String = "",
        map: MutableMap<String, Any>? = null,
        options: AiServiceOptions? = null,
        maxTry: Int = 3,
    ): String {
        val startTimestamp = System.currentTimeMillis()
        AiLogger.logAction(options?.bucketUploadStart)
        // The shared map is reset before the start event so that a #duration or fail_reason left
        // by an earlier upload using the same map is not reported with it.
        map?.set("status", "开始")
        map?.remove("#duration")
        map?.remove("fail_reason")
        AiLogger.logEvent("ai_bucket_upload", map ?: emptyMap())
        val fileName = System.currentTimeMillis()
        // Reading the file and the blocking OkHttp call run on the IO dispatcher, not on the
        // caller's thread.
        return withContext(Dispatchers.IO) {
            uploadFileFunction(
                filePath = filePath,
                bucket = bucket,
                bucketFolder = bucketFolder,
                maxTry = maxTry,
                map = map,
                options = options,
                fileName = fileName,
            )
        }.also { resultUrl ->
            if (resultUrl.isEmpty()) {
                // An empty URL is the only failure signal; any fail_reason was already left in the
                // map by putToBucket's last failed attempt.
                AiLogger.logAction(options?.bucketUploadFail)
                map?.set("status", "失败")
                // #duration is in milliseconds, counted from before the start event, so it covers
                // every attempt.
                map?.set("#duration", System.currentTimeMillis() - startTimestamp)
                AiLogger.logEvent("ai_bucket_upload", map ?: emptyMap())
            } else {
                AiLogger.logAction(options?.bucketUploadSuccess)
                map?.set("status", "成功")
                map?.set("#duration", System.currentTimeMillis() - startTimestamp)
                AiLogger.logEvent("ai_bucket_upload", map ?: emptyMap())
            }
        }
    }

    /**
     * Sends requestId as the type with no suffix, so the PUT uses application/octet-stream.
     */
    suspend fun uploadFile(
        inputByteArray: ByteArray,
        maxTry: Int = 3,
        requestId: String,
        options: AiServiceOptions? = null,
        map: MutableMap<String, Any>? = null,
    ): String {
        val startTimestamp = System.currentTimeMillis()
        AiLogger.logAction(options?.bucketUploadStart)
        map?.set("status", "开始")
        map?.remove("#duration")
        map?.remove("fail_reason")
        AiLogger.logEvent("ai_bucket_upload", map ?: emptyMap())
        return withContext(Dispatchers.IO) {
            uploadFileFunction(inputByteArray, maxTry, requestId, options, map)
        }.also { resultUrl ->
            if (resultUrl.isEmpty()) {
                AiLogger.logAction(options?.bucketUploadFail)
                map?.set("status", "失败")
                map?.set("#duration", System.currentTimeMillis() - startTimestamp)
                AiLogger.logEvent("ai_bucket_upload", map ?: emptyMap())
            } else {
                AiLogger.logAction(options?.bucketUploadSuccess)
                map?.set("status", "成功")
                map?.set("#duration", System.currentTimeMillis() - startTimestamp)
                AiLogger.logEvent("ai_bucket_upload", map ?: emptyMap())
            }
        }
    }

    /**
     * Like the overload above but with a suffix; maxTry comes before requestId, so callers pass
     * these by name as the helpers below do.
     */
    suspend fun uploadFile(
        inputByteArray: ByteArray,
        maxTry: Int = 3,
        requestId: String,
        suffix: String,
        map: MutableMap<String, Any>? = null,
        options: AiServiceOptions? = null,
    ): String {
        val startTimestamp = System.currentTimeMillis()
        AiLogger.logAction(options?.bucketUploadStart)
        map?.set("status", "开始")
        map?.remove("#duration")
        map?.remove("fail_reason")
        AiLogger.logEvent("ai_bucket_upload", map ?: emptyMap())
        return withContext(Dispatchers.IO) {
            uploadFileFunction(inputByteArray, maxTry, suffix, requestId, map, options)
        }.also { resultUrl ->
            if (resultUrl.isEmpty()) {
                AiLogger.logAction(options?.bucketUploadFail)
                map?.set("status", "失败")
                map?.set("#duration", System.currentTimeMillis() - startTimestamp)
                AiLogger.logEvent("ai_bucket_upload", map ?: emptyMap())
            } else {
                AiLogger.logAction(options?.bucketUploadSuccess)
                map?.set("status", "成功")
                map?.set("#duration", System.currentTimeMillis() - startTimestamp)
                AiLogger.logEvent("ai_bucket_upload", map ?: emptyMap())
            }
        }
    }

    /**
     * Resolves to the suffix-less overload because no suffix is given.
     */
    suspend fun uploadByteArrayWithDefaults(
        requestId: String,
        inputStreamByteArray: ByteArray,
        options: AiServiceOptions? = null,
        map: MutableMap<String, Any>? = null,
    ): String = uploadFile(
        inputByteArray = inputStreamByteArray,
        maxTry = 3,
        requestId = requestId,
        options = options,
        map = map,
    )

    /**
     * Picks the suffix overload with .jpg, so the PUT carries image/jpeg.
     */
    suspend fun uploadJpegByteArray(
        requestId: String,
        byteArray: ByteArray,
        map: MutableMap<String, Any>? = null,
        options: AiServiceOptions? = null,
    ): String {
        return uploadFile(
            inputByteArray = byteArray,
            maxTry = 3,
            requestId = requestId,
            suffix = ".jpg",
            map = map,
            options = options,
        )
    }

    private suspend fun uploadFileFunction(
        filePath: String,
        bucket: String,
        bucketFolder: String,
        maxTry: Int,
        map: MutableMap<String, Any>?,
        options: AiServiceOptions?,
        fileName: Long,
    ): String {
        val file = File(filePath)
        // A missing path or a directory fails without any network call, and the end events still
        // fire with fail_reason "no file".
        if (!file.isFile) {
            map?.set("fail_reason", "no file")
            return ""
        }
        // For example, report.PNG gives .PNG, which putToBucket lowercases to image/png; a name
        // without a dot gives an empty suffix.
        val suffix = file.extension.let { if (it.isEmpty()) "" else ".$it" }
        return putToBucket(file.readBytes(), bucket, suffix, maxTry, map)
    }

    private suspend fun uploadFileFunction(
        inputByteArray: ByteArray,
        maxTry: Int,
        requestId: String,
        options: AiServiceOptions?,
        map: MutableMap<String, Any>?,
    ): String = putToBucket(inputByteArray, requestId, "", maxTry, map)

    private suspend fun uploadFileFunction(
        inputByteArray: ByteArray,
        maxTry: Int,
        suffix: String,
        requestId: String,
        map: MutableMap<String, Any>?,
        options: AiServiceOptions?,
    ): String = putToBucket(inputByteArray, requestId, suffix, maxTry, map)

    /**
     * Asks the AI server for a presigned PUT address (v5/getBucketInfo), PUTs the bytes there and
     * returns the object's public URL. Up to maxTry rounds; "" when none succeeded.
     */
    private suspend fun putToBucket(
        bytes: ByteArray,
        type: String,
        suffix: String,
        maxTry: Int,
        map: MutableMap<String, Any>?,
    ): String {
        // The level sent with the bucket-info request is 99 when AIServiceLib.isVip is true, else
        // 50.
        val level = if (AIServiceLib.isVip) "99" else "50"
        val contentType = when (suffix.lowercase()) {
            ".jpg", ".jpeg" -> "image/jpeg"
            ".png" -> "image/png"
            ".mp4" -> "video/mp4"
            else -> "application/octet-stream"
        }
        // A maxTry of 0 or below still makes one attempt, and attempts follow each other with no
        // delay.
        repeat(maxTry.coerceAtLeast(1)) {
            try {
                val info = ServiceApis.getBucketInfo(type, level)
                val putUrl = info.data
                if (info.code != 0 || putUrl.isNullOrEmpty()) {
                    map?.set("fail_reason", "bucket info ${info.code}")
                    // Moves on to the next attempt, the way continue would in a loop.
                    return@repeat
                }
                val request = Request.Builder()
                    .url(putUrl)
                    .put(bytes.toRequestBody(contentType.toMediaTypeOrNull()))
                    .build()
                // use closes the response even on the early return below.
                RetrofitClient.lazyClient.value.newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        // This returns from putToBucket itself. It prefers the server's fileKey;
                        // otherwise it returns the PUT address without its query string, so an
                        // address of the form base?signature yields base.
                        return info.other?.fileKey?.takeIf { it.isNotEmpty() } ?: putUrl.substringBefore('?')
                    }
                    map?.set("fail_reason", "put ${response.code}")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Records only the exception's class name and then tries again, so each failure
                // overwrites the previous reason.
                map?.set("fail_reason", e.javaClass.simpleName)
            }
        }
        return ""
    }
}
