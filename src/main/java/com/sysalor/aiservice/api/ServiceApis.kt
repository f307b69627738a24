/*
 * Gives the AI service's network calls one shared entry point: it polls a job result by key,
 * fetches text, files and a UUID with retries, queries bucket info, cancels tasks and derives
 * hashed keys. Each call gets a fresh service from AiServiceProvider.getInstance().getService()
 * instead of holding one, and builds endpoint addresses by appending a path to AppConfig.baseUrl.
 * The downloads all use the same steps: stream the body, write it on Dispatchers.IO to a temporary
 * file, then rename it to the final file. Most retrying methods call themselves with a smaller
 * count and wait a second between attempts.
 */
package com.sysalor.aiservice.api

import android.text.TextUtils
import com.sysalor.aiservice.bean.AIServiceBean
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.AIServiceLib
import config.AppConfig
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import provider.AiServiceProvider
import multipart.MultipartBodyPartsSource
import retrofit2.HttpException
import util.Logger
import java.io.File
import java.io.IOException
import java.net.ConnectException
import java.net.HttpRetryException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object ServiceApis {

    /**
     * Because the object is a singleton, this one mutable HashMap is shared by every caller in the
     * process.
     */
    val requestMap: HashMap<String, Any> = HashMap()

    /**
     * Waits 1.5 s before the first request and then re-polls every 1.5 s only while the code
     * equals ResultCode.wait; there is no cap on the number of polls. For example, the codes wait,
     * wait, success take about 4.5 s of delays in all.
     */
    suspend fun getServiceResultByKey(key: String): AiServiceResultBean {
        try {
            delay(1500)
            val service = AiServiceProvider.getInstance().getService()
            var dataPostRequest =
                service.postRequest(buildApiUrl("v5/downLoad/") + key)
            Logger.d("文件获取状态message:${dataPostRequest.message}, code:${dataPostRequest.code}")
            while (true) {
                // A success code with empty or null data does not count as done and does not wait,
                // so it falls to the final branch and is returned at once.
                if (dataPostRequest.code == ResultCode.success && !TextUtils.isEmpty(dataPostRequest.data)) {
                    return AiServiceResultBean(
                        dataPostRequest.code,
                        dataPostRequest.message.orEmpty(),
                        dataPostRequest.data.orEmpty(),
                        data = dataPostRequest.data.orEmpty(),
                        process = dataPostRequest.process,
                    )
                } else if (dataPostRequest.code == ResultCode.wait) {
                    // Still processing: poll again after a pause
                    delay(1500)
                    val service = AiServiceProvider.getInstance().getService()
                    dataPostRequest =
                        service.postRequest(buildApiUrl("v5/downLoad/") + key)
                    Logger.d("文件获取状态message:${dataPostRequest.message}, code:${dataPostRequest.code}")
                } else {
                    return AiServiceResultBean(
                        dataPostRequest.code,
                        dataPostRequest.message.orEmpty(),
                        dataPostRequest.data.orEmpty(),
                        data = dataPostRequest.data.orEmpty(),
                        process = dataPostRequest.process,
                    )
                }
            }
        } catch (e: Throwable) {
            e.toString()
            if (e is CancellationException) throw e
            // Every failure except cancellation is mapped to a result code; cancellation is
            // rethrown. Network and HTTP errors,
            // including any IOException, give 10001. Anything else gives 5410.
            return when (e) {
                is ConnectException, is HttpException,
                is com.jakewharton.retrofit2.adapter.rxjava2.HttpException, is HttpRetryException,
                is IOException,
                    -> AiServiceResultBean(ResultCode.networkError)

                else -> AiServiceResultBean(ResultCode.otherError)
            }
        }
    }

    /**
     * The retry value counts down to -1, so retry = 2 allows three attempts (2, 1, 0) with a 1 s
     * pause after each failure, and then returns an empty string. body.string() reads the whole
     * response into memory.
     */
    suspend fun getFileContent(url: String, retry: Int): String {
        try {
            if (retry < 0 || url.isEmpty()) return ""
            val service = AiServiceProvider.getInstance().getService()
            val body = service.downloadStream(url)
            return body.string()
        } catch (e: Throwable) {
            delay(1000L)
            return getFileContent(url, retry - 1)
        }
    }

    /**
     * Unlike the download methods, this stops at zero, so reTry = 3 allows exactly three attempts.
     * An exception and an empty data field are both retried immediately, with no delay between
     * attempts.
     */
    suspend fun getUUID(reTry: Int): String {
        if (reTry <= 0) {
            return ""
        }
        var uuid = ""
        try {
            val service = AiServiceProvider.getInstance().getService()
            val params = AiRequestHelper.buildCommonParams()
            // The shared parameters from AiRequestHelper are sent as form fields, and the UUID is
            // taken from the response's data field.
            val res = service.postFormFields(buildApiUrl("v5/getUuid"), params)
            uuid = res.data.orEmpty()
            Logger.logWithTag("AiService", "更新服务UUID:成功${res.data}")
        } catch (e: Throwable) {
            e.printStackTrace()
            Logger.logWithTag("AiService", "更新服务UUID:失败")
        }
        if (uuid.isNotEmpty()) {
            return uuid
        }
        return getUUID(reTry - 1)
    }

    /**
     * 支持内部多文件次数下载的下载文件
     */
    suspend fun downloadFile(
        url: String,
        parent: String,
        retry: Int = 5,
        fileName: String = "ai",
    ): String {
        try {
            // With the default retry = 5 this allows six attempts (5 down to 0) before an empty
            // string is returned.
            if (retry < 0 || url.isEmpty() || parent.isEmpty()) return ""
            val service = AiServiceProvider.getInstance().getService()
            val fileResponse = service.downloadStream(url)
            // A null folder is thrown as an IOException inside the try, so the catch below retries
            // it like a network failure until the count runs out.
            val rootFileDir = (Logger.file(AppConfig.getDownloadRoot(), fileName)
                ?: throw IOException("no download folder")).absolutePath + File.separator
            val file =
                withContext(Dispatchers.IO) {
                    // The blocking stream copy and rename run on the IO dispatcher instead of the
                    // caller's context.
                    fileResponse.saveFile(rootFileDir, parent)
                }
            val filePath = file.absolutePath
            return if (filePath.isNotEmpty()) {
                filePath
            } else {
                delay(1000L)
                Logger.d("下载失败进行重试 ," + (retry - 1))
                // The retry passes the same fileName, so a later attempt saves under the same
                // directory.
                downloadFile(url, parent, retry - 1, fileName)
            }
        } catch (e: Throwable) {
            // Every failure, including a failed rename in saveFile, costs one retry and a 1 s
            // pause.
            delay(1000L)
            return downloadFile(url, parent, retry - 1, fileName)
        }
    }

    suspend fun downloadFileCached(
        url: String,
        retry: Int,
        parent: String,
    ): String {
        // The file is named from the URL, so a file already saved under parent is returned without
        // any download or retry check. Each copy is written to a temporary file first, so only a
        // finished copy appears under that name.
        val fileName = Logger.getFileName(url)
        // Unlike downloadFile, a null folder here returns an empty string at once, before any
        // attempt or retry is made.
        val rootFileDir = (Logger.file(AppConfig.getDownloadRoot(), parent) ?: return "").absolutePath + File.separator
        val localFile = File(rootFileDir, fileName)
        if (localFile.exists()) {
           return localFile.absolutePath
        }
        try {
            // The retry limit is checked only after the cache lookup, so a cached file is still
            // returned when retry is already negative.
            if (retry < 0 || url.isEmpty()) return ""
            val service = AiServiceProvider.getInstance().getService()
            val fileResponse = service.downloadStream(url)
            val file =
                withContext(Dispatchers.IO) {
                    fileResponse.saveFile(rootFileDir, fileName)
                }
            val filePath = file.absolutePath
            return if (filePath.isNotEmpty()) {
                filePath
            } else {
                delay(1000L)
                Logger.d("下载失败进行重试 ," + (retry - 1))
                downloadFileCached(url, retry - 1, parent)
            }
        } catch (e: Throwable) {
            delay(1000L)
            return downloadFileCached(url, retry - 1, parent)
        }
    }

    /**
     * Creates the directory when it is missing, streams the body into "<fileName>.tmp", and then
     * renames that file to fileName. Any failure surfaces as an exception to the retrying caller.
     */
    private fun ResponseBody.saveFile(
        rootDir: String,
        fileName: String,
    ): File {
        val rootFile = File(rootDir)
        if (!rootFile.exists()) {
            rootFile.mkdirs()
        }
        val localFile = File(rootFile, fileName)
        val tmpFile = File(rootFile, "$fileName.tmp")
        // The use blocks close both the network stream and the file stream, even when the copy
        // throws.
        byteStream().use { input ->
            tmpFile.outputStream().use { output ->
                input.copyTo(output)
            }
        }
        // A false result from renameTo becomes an IOException, so the caller's catch treats it as
        // a failed attempt.
        if (!tmpFile.renameTo(localFile)) throw IOException("rename failed")
        return localFile
    }

    /**
     * No separator is added between the two parts, so paths such as "v5/getUuid" are joined
     * directly onto baseUrl.
     */
    fun buildApiUrl(api: String): String = AppConfig.baseUrl + api

    /** A job may start only while the service is enabled (AIServiceLib.init's flag). */
    fun prepare() {
        if (!AIServiceLib.isEnabled) throw IllegalStateException("AI service disabled")
    }

    /**
     * Gives the same result as buildApiUrl.
     */
    fun buildUrl(api: String): String = buildApiUrl(api)

    /** Polls v5/downLoad/{key} until the job is done; the result URL is in contentPath and data. */
    suspend fun getResult(key: String, action: AiFunAction): AiServiceResultBean = getServiceResultByKey(key)

    /** Downloads a result to the download root; null when every attempt failed. */
    suspend fun download(url: String, fileName: String): String? =
        downloadFile(url, fileName).ifEmpty { null }

    /**
     * Sends both type and level to bucketInfoRequest on the IO dispatcher; the overload below
     * sends only level.
     */
    suspend fun getBucketInfo(type: String?, level: String?) = withContext(Dispatchers.IO) {
        AiServiceProvider.getInstance().getService().bucketInfoRequest(type, level)
    }

    suspend fun getBucketInfo(level: String?) = withContext(Dispatchers.IO) {
        AiServiceProvider.getInstance().getService().bucketInfoRequest(level)
    }

    /**
     * Sends the parts from params as a multipart upload to v5/cancelVideo on the IO dispatcher.
     */
    suspend fun cancelTask(params: MultipartBodyPartsSource) = withContext(Dispatchers.IO) {
        AiServiceProvider.getInstance().getService()
            .uploadMultipart(buildApiUrl("v5/cancelVideo"), params.getMultipartBodyParts())
    }

    /**
     * Hashes the UTF-8 bytes of prefix + suffix and formats each byte as two lowercase hex digits,
     * so a byte 0x0a becomes "0a". The 64-character digest is cut to its first 32 characters,
     * which cover the first 16 bytes. If SHA-256 is unavailable, the plain concatenation is
     * returned instead, and its length is not fixed.
     */
    fun sha256Key(prefix: String, suffix: String): String {
        return try {
            MessageDigest.getInstance("SHA-256")
                .digest((prefix + suffix).toByteArray(Charsets.UTF_8)).joinToString("") {
                    "%02x".format(it)
                }.substring(0, 32)
        } catch (ex: NoSuchAlgorithmException) {
            ex.printStackTrace()
            prefix + suffix
        }
    }
}
