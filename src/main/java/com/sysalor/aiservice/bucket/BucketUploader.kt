package com.sysalor.aiservice.bucket

import com.sysalor.aiservice.bean.AiServiceOptions

/**
 * Uploads a request's input to the bucket before the job is submitted; each call returns the
 * uploaded object's URL, or "" when the upload failed (callers then send the bytes in the form).
 * [functionTag] is the bucket type the server hands a presigned address for; [params] are the
 * analytics parameters of the upload events.
 */
object BucketUploader {

    private fun eventMap(params: Map<String, Any?>?): MutableMap<String, Any>? =
        params?.let { p -> HashMap<String, Any>().apply { p.forEach { (k, v) -> if (v != null) put(k, v) } } }

    suspend fun upload(
        functionTag: String,
        data: ByteArray,
        options: AiServiceOptions? = null,
        params: Map<String, Any?>? = null,
    ): String = Bucket.uploadByteArrayWithDefaults(functionTag, data, options, eventMap(params))

    suspend fun uploadByteArrayWithDefaults(
        functionTag: String,
        data: ByteArray,
        options: AiServiceOptions? = null,
        params: Map<String, Any?>? = null,
    ): String = upload(functionTag, data, options, params)

    /** Bytes with a file suffix (".jpg", ".mp4", ...), tried maxTry times. */
    suspend fun uploadByteArray(
        functionTag: String,
        data: ByteArray,
        suffix: String,
        maxTry: Int = 3,
        options: AiServiceOptions? = null,
        params: Map<String, Any?>? = null,
    ): String = Bucket.uploadFile(data, maxTry, functionTag, suffix, eventMap(params), options)

    suspend fun uploadJpegByteArray(
        functionTag: String,
        data: ByteArray,
        params: Map<String, Any?>? = null,
        options: AiServiceOptions? = null,
    ): String = Bucket.uploadJpegByteArray(functionTag, data, eventMap(params), options)

    suspend fun uploadImage(
        functionTag: String,
        data: ByteArray,
        params: Map<String, Any?>? = null,
        options: AiServiceOptions? = null,
    ): String = uploadJpegByteArray(functionTag, data, params, options)

    /** A local file; [objectKey] names the object in the caller's records only. */
    suspend fun uploadFile(
        functionTag: String,
        filePath: String,
        objectKey: String?,
        params: Map<String, Any?>?,
        options: AiServiceOptions?,
    ): String = Bucket.uploadFile(filePath, functionTag, objectKey ?: "", eventMap(params), options)

    suspend fun uploadFileWithDefaults(
        functionTag: String,
        filePath: String,
        objectKey: String? = null,
        params: Map<String, Any?>? = null,
        options: AiServiceOptions? = null,
    ): String = uploadFile(functionTag, filePath, objectKey, params, options)
}
