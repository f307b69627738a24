/*
 * Talks to the template server: it keeps a server-issued UUID fresh in NetTemplatePref, packs
 * request parameters into an RSA-encrypted Base64 blob with an MD5 sign, uploads a media file as
 * multipart and polls the download endpoint until a result or error arrives. Call
 * updateServiceUUID before upload, because it stores the isConnRelUrl flag that baseUrl uses to
 * pick the host and fills the UUID that getDecryptAndSign embeds.
 */
package com.obsavel.lib_nettemplate.templatenet

import android.text.TextUtils

import com.google.gson.Gson
import com.obsavel.libgeneral.log.EnToolLog

import java.io.File

import kotlinx.coroutines.delay

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

object TemplateService {

    private const val BASE_URL_DEV = "http://203.0.113.10:8086/"

    private const val BASE_URL_RELEASE = "https://api.example/"

    private fun getPublicParams(): HashMap<String, String> {
        return hashMapOf("appTime" to System.currentTimeMillis().toString())
    }

    const val API_AUDIO_TO_TEXT = "v4/videocaption"
    private const val API_GET_UUID = "v4/getUuid"
    /**
     * Ends in a slash because upload appends the id from the upload response to build the download
     * URL.
     */
    private const val API_DOWNLOAD = "v4/downLoad/"

    private const val TAG = "TemplateService"

    /**
     * 1000 * 3600 * 48 = 172,800,000 ms, which is 48 hours and within Int range.
     */
    private const val MAX_TIME_INTERVAL = 1000 * 3600 * 48

    private const val RELEASE_API_PUBLIC_SIGN =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8lOG7IZvz23OkRhWL8k2ST657nhGN7nMfe3AiFvvZKzlV7TkgvNwy43C3To5WuS+TK71jLoed1zAm7zvt6PdIPQAVn3a+P55XYt92sUsUVARYm1liaste+btGQgaDWYWnDWE13H54uDd1hQ4QT8b+5hp5qHqVPdKNYdPmav9JYwIDAQAB"

    /**
     * Returns the pair (encrypted payload, sign). The payload is the Gson JSON of fixed defaults
     * plus priority, language, the stored UUID and appTime. The sign is the MD5 of pkgName + uuid
     * + appTime, using the same uuid and appTime as the payload; for example, pkgName "a.b", uuid
     * "u1" and appTime "1700" hash the string "a.bu11700".
     */
    fun getDecryptAndSign(
        pkgName: String,
        priority: String,
        language: String,
        vararg applyData: Pair<String, String>
    ): Pair<String, String> {
        val uuid = getServiceUUID()
        val appTime = System.currentTimeMillis().toString()
        val jsonMap: HashMap<String, Any> = hashMapOf(
            "priority" to priority,
            "uId" to uuid,
            "appTime" to appTime,
            "use_itn" to false,
            "dirt_filter" to false,
            "language" to language,
            "caption_type" to "auto",
            "use_punc" to false
        )
        // applyData goes in last, so a pair with an existing key wins; for example,
        // ("caption_type", "manual") replaces "auto".
        jsonMap.putAll(applyData)

        val data = Gson().toJson(jsonMap)
        EnToolLog.i("参数json: $data")
        // Stays empty if encryption fails; encryptData already returns an empty string on error,
        // so the decrypt field is then sent empty.
        var decrypt = ""
        try {
            decrypt = encryptData(data)
        } catch (throwable: Throwable) {
        }
        val sign = Md5Util.encoderByMd5(pkgName + uuid + appTime)
        return Pair(decrypt, sign)
    }

    /**
     * Loads the public key from RELEASE_API_PUBLIC_SIGN on every call and encrypts the UTF-8
     * bytes. Newlines are stripped from the Base64 text so it forms a single-line form value.
     */
    private fun encryptData(data: String): String {
        return try {
            val key = RSAUtil.loadPublicKey(RELEASE_API_PUBLIC_SIGN)
            Base64Util.encode(
                RSAUtil.encryptData(
                    data.toByteArray(),
                    key
                )
            ).replace("\n", "")
        } catch (e: Throwable) {
            e.printStackTrace()
            ""
        }
    }

    private fun getServiceUUID() = NetTemplatePref.netTemplateUUID

    /**
     * Written only by updateServiceUUID and read by the baseUrl getter; false selects the dev host
     * unless the system property is set.
     */
    private var isConnRelUrl = false

    /**
     * Returns an unbuilt builder holding only appTime, so callers add their own parts and then
     * call build.
     */
    fun getPublicMultipartBodyBuilder(): MultipartBody.Builder {
        val multipartBodyBuilder = MultipartBody.Builder()
        for ((key, value) in getPublicParams()) {
            multipartBodyBuilder.addFormDataPart(key, value)
        }
        return multipartBodyBuilder
    }


    /**
     * Refreshes the UUID when the stored time is more than 48 hours old or the UUID is empty;
     * otherwise it returns true without a request. A failure clears both prefs, so the next call
     * retries, because an oldTime of 0 makes nowTime - 0 exceed the interval.
     */
    suspend fun updateServiceUUID(isConnRelUrl: Boolean): Boolean {
        TemplateService.isConnRelUrl = isConnRelUrl
        val nowTime = System.currentTimeMillis()
        val oldTime = NetTemplatePref.netTemplateUUIDTime
        return if (nowTime - oldTime > MAX_TIME_INTERVAL || getServiceUUID().isEmpty()) {
            try {
                val baseEntity =
                    RetrofitClient.instance.create(ApiService::class.java).getServiceUUID(
                        getUrl(API_GET_UUID)
                    )
                NetTemplatePref.netTemplateUUID = baseEntity.content
                NetTemplatePref.netTemplateUUIDTime = System.currentTimeMillis()
                EnToolLog.i(TAG, "更新服务UUID:成功${baseEntity.content}")
                true
            } catch (throwable: Throwable) {
                NetTemplatePref.netTemplateUUID = ""
                NetTemplatePref.netTemplateUUIDTime = 0
                EnToolLog.i(TAG, "更新服务UUID:失败")
                throwable.printStackTrace()
                false
            }
        } else {
            true
        }
    }

    private var fileId = ""

    const val NORMAL_PRIORITY = "40"

    const val VIP_PRIORITY = "80"

    /**
     * Returns SUCCESS with a one-element list of the result content. It returns SERVER_IN_ERROR
     * with a null list on a failed upload, a non-WAIT poll code or any thrown error. Progress
     * starts at 0 and rises by stepGranularity after the file part, after upload success and on
     * each WAIT poll, but only while below 40: with a step of 15 it goes 0, 15, 30, 45 and then
     * stays at 45.
     */
    suspend fun upload(
        pkName: String,
        videoPath: String,
        priority: String,
        onProgressListener: ProgressListener?,
        stepGranularity: Int,
        language: String,
        mIsfromclickeditorvideo: Boolean
    ): UploadResultBean {
        var currentScheduleNum = 0

        onProgressListener?.OnProgress(currentScheduleNum)

        try {
            val list = ArrayList<String?>()
            val parts = ArrayList<MultipartBody.Part>()
            val (decrypt, sign) = getDecryptAndSign(
                pkName, priority, language
            )
            parts.add(
                MultipartBody.Part.createFormData(
                    "decrypt",
                    decrypt
                )
            )

            val file = File(videoPath)
            parts.add(
                MultipartBody.Part.createFormData(
                    "head_img",
                    videoPath,
                    file.asRequestBody(
                        "audio/*".toMediaTypeOrNull()
                    )
                )
            )

            currentScheduleNum += stepGranularity
            onProgressListener?.OnProgress(currentScheduleNum)

            parts.add(MultipartBody.Part.createFormData("pkgName", pkName))
            parts.add(MultipartBody.Part.createFormData("sign", sign))

            val url = getUrl(API_AUDIO_TO_TEXT)

            val uploadResult = RetrofitClient.instance.create(
                ApiService::class.java
            ).uploadToService(
                url, parts
            )

            if (uploadResult.success) {

                if (currentScheduleNum < 40) {
                    currentScheduleNum += stepGranularity
                }
                onProgressListener?.OnProgress(currentScheduleNum)

                EnToolLog.i(TAG, "上传:成功${uploadResult.content}")
                delay(1500)
                val downloadUrl = getUrl(API_DOWNLOAD) + uploadResult.content
                var downloadResult = RetrofitClient.instance.create(
                    ApiService::class.java
                ).getServiceResult(downloadUrl)
                EnToolLog.i(
                    TAG,
                    "文件获取状态message:${downloadResult.message}, code:${downloadResult.code}, content:${downloadResult.content}"
                )
                // Poll until the result is ready or the server reports something other than "wait"
                while (true) {
                    // A SUCCESS code with empty content does not return here and is then judged by
                    // the WAIT test below.
                    if (downloadResult.code == ErrorCode.SUCCESS &&
                        !TextUtils.isEmpty(downloadResult.content)
                    ) {

                        list.add(downloadResult.content)
                        return UploadResultBean(
                            ErrorCode.SUCCESS,
                            "success",
                            list
                        )

                    } else if (downloadResult.code != ErrorCode.WAIT) {
                        // Only WAIT keeps polling, and there is no poll limit, so the loop ends
                        // only on a non-WAIT code or a thrown error.
                        return UploadResultBean(ErrorCode.SERVER_IN_ERROR, "error", null)
                    }

                    if (currentScheduleNum < 40) {
                        currentScheduleNum += stepGranularity
                    }
                    onProgressListener?.OnProgress(currentScheduleNum)

                    delay(1500)
                    val url = getUrl(API_DOWNLOAD) + uploadResult.content
                    downloadResult = RetrofitClient.instance.create(
                        ApiService::class.java
                    ).getServiceResult(url)

                    EnToolLog.i(
                        TAG,
                        "文件获取状态message:${downloadResult.message}, code:${downloadResult.code}, content:${downloadResult.content}"
                    )
                }
            } else {
                EnToolLog.i(TAG, "上传:失败${uploadResult.content}")
                return UploadResultBean(ErrorCode.SERVER_IN_ERROR, "error", null)
            }
        } catch (throwable: Throwable) {
            EnToolLog.i(TAG, "上传:失败${throwable.printStackTrace()}")
            throwable.printStackTrace()
            return UploadResultBean(ErrorCode.SERVER_IN_ERROR, "error", null)
        }
    }

    /**
     * baseUrl is recomputed on each read, and a property value always ends in exactly one slash,
     * so API paths carry no leading slash. For example, a property value of "srv//" becomes
     * "srv/", and getUrl(API_GET_UUID) gives "srv/v4/getUuid".
     */
    fun getUrl(api: String) = baseUrl + api

    /**
     * -Dquickart.template.url points the service at another server (the stand-in on this
     * machine); without it the given hosts are used.
     */
    val baseUrl: String
        get() = System.getProperty("quickart.template.url")?.trimEnd('/')?.plus("/")
            ?: if (isConnRelUrl) BASE_URL_RELEASE else BASE_URL_DEV


    private const val FACE_SCORE = 40

}
