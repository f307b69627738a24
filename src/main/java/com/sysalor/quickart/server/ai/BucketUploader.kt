package com.sysalor.quickart.server.ai

import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.quickart.utils.BitmapCompressor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BucketUploader {
    /**
     * Suspending call: the upload runs on the IO dispatcher and resumes the caller with the
     * uploaded object's URL ("" when the upload failed). The image is first re-encoded by
     * [BitmapCompressor] (the original is sent when it cannot be); the tag "texttovideonew" is
     * always passed, [remoteKey] names the object and [specialParams] go with the upload events.
     * [onProgress] hears 100 once the upload is done.
     */
    @JvmStatic
    suspend fun compressAndUpload(
        localPath: String,
        remoteKey: String,
        specialParams: Map<String, Any?>?,
        options: AiServiceOptions?,
        onProgress: (Int) -> Unit,
    ): String = withContext(Dispatchers.IO) {
        val folder = System.getProperty("java.io.tmpdir") ?: "/tmp"
        val path = BitmapCompressor.compressToCacheFile(localPath, folder) ?: localPath
        val url = com.sysalor.aiservice.bucket.BucketUploader.uploadFile("texttovideonew", path, remoteKey, specialParams, options)
        if (url.isNotEmpty()) onProgress(100)
        url
    }
}
