package com.sysalor.aiservice.bucket

import logging.AiLogger
import com.sysalor.aiservice.bean.AiServiceOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each upload logs a start event, then a success or failure event, and reports failure as an empty
 * URL instead of throwing.
 */
internal object Bucket {
    /**
     * Returns the uploaded file's URL, or an empty string when the upload fails.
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
        // The same map is reused across calls, so duration and failure reason from an earlier
        // upload are cleared before the start event.
        map?.set("status", "开始")
        map?.remove("#duration")
        map?.remove("fail_reason")
        AiLogger.logEvent("ai_bucket_upload", map)
        // The current time in milliseconds becomes the file name, so two uploads in the same
        // millisecond get the same name.
        val fileName = System.currentTimeMillis()
        // The upload runs on the IO dispatcher so the caller's thread is not blocked.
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
                AiLogger.logAction(options?.bucketUploadFail)
                map?.set("status", "失败")
                // Duration covers the whole call, including the start logging, measured from the
                // timestamp taken on entry.
                map?.set("#duration", System.currentTimeMillis() - startTimestamp)
                AiLogger.logEvent("ai_bucket_upload", map)
            } else {
                AiLogger.logAction(options?.bucketUploadSuccess)
                map?.set("status", "成功")
                map?.set("#duration", System.currentTimeMillis() - startTimestamp)
                AiLogger.logEvent("ai_bucket_upload", map)
            }
        }
    }

    /**
     * Byte-array overload without a suffix; requestId is passed on to identify the upload.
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
        AiLogger.logEvent("ai_bucket_upload", map)
        return withContext(Dispatchers.IO) {
            uploadFileFunction(inputByteArray, maxTry, requestId, options, map)
        }.also { resultUrl ->
            if (resultUrl.isEmpty()) {
                AiLogger.logAction(options?.bucketUploadFail)
                map?.set("status", "失败")
                map?.set("#duration", System.currentTimeMillis() - startTimestamp)
                AiLogger.logEvent("ai_bucket_upload", map)
            } else {
                AiLogger.logAction(options?.bucketUploadSuccess)
                map?.set("status", "成功")
                map?.set("#duration", System.currentTimeMillis() - startTimestamp)
                AiLogger.logEvent("ai_bucket_upload", map)
            }
        }
    }

    /**
     * Same flow as the other byte-array overload, with the file suffix passed through as well.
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
        AiLogger.logEvent("ai_bucket_upload", map)
        return withContext(Dispatchers.IO) {
            uploadFileFunction(inputByteArray, maxTry, suffix, requestId, map, options)
        }.also { resultUrl ->
            if (resultUrl.isEmpty()) {
                AiLogger.logAction(options?.bucketUploadFail)
                map?.set("status", "失败")
                map?.set("#duration", System.currentTimeMillis() - startTimestamp)
                AiLogger.logEvent("ai_bucket_upload", map)
            } else {
                AiLogger.logAction(options?.bucketUploadSuccess)
                map?.set("status", "成功")
                map?.set("#duration", System.currentTimeMillis() - startTimestamp)
                AiLogger.logEvent("ai_bucket_upload", map)
            }
        }
    }

    /**
     * Fixes maxTry at 3 and sends no suffix.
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
     * Sends ".jpg" as the suffix and tries up to 3 times.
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
}
