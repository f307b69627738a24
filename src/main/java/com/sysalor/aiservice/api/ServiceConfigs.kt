/*
 * Builds the shared request data for the AI service from app details and a stored service UUID.
 * getDecryptAndSign packs priority, UUID, package and timestamp into JSON, encrypts it with an
 * embedded RSA public key and pairs it with an MD5 signature. The UUID and its timestamp live in
 * SPUtil storage and are written together by updateServiceUUID. Common fields read
 * AIServiceLib.context and channelName on each access and can seed a multipart body.
 */
package com.sysalor.aiservice.api

import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.util.AppUtil
import com.sysalor.aiservice.util.Base64Utils
import com.sysalor.aiservice.util.Md5Util
import com.sysalor.aiservice.util.RSAUtils
import com.sysalor.aiservice.util.SPUtil
import com.google.gson.Gson
import okhttp3.MultipartBody

object ServiceConfigs {
    const val TAG = "AiService"

    private const val RELEASE_API_PUBLIC_SIGN = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8lOG7IZvz23OkRhWL8k2ST657nhGN7nMfe3AiFvvZKzlV7TkgvNwy43C3To5WuS+TK71jLoed1zAm7zvt6PdIPQAVn3a+P55XYt92sUsUVARYm1liaste+btGQgaDWYWnDWE13H54uDd1hQ4QT8b+5hp5qHqVPdKNYdPmav9JYwIDAQAB"

    const val MAX_TIME_INTERVAL = 15 * 60 * 1000 //签名离客户端参数时间间隔15分钟


    const val VIP_PRIORITY = "99" //vip功能优先级

    const val NORMAL_PRIORITY = "50" //免费功能优先级

    private const val UUID_KEY = "ai_chat_uuid"

    private const val UUID_TIME_STAMP = "uuid_time_stamp"

    /**
     * A getter, so each access builds a new map with appTime taken at that moment rather than
     * once.
     */
    val publicParams: HashMap<String, String>
        get() {
            return HashMap<String, String>().apply {
                put("pkgName", AppUtil.getPackageName(AIServiceLib.context))
                put("lang", AppUtil.getLanguageCode())
                put("channelName", AIServiceLib.channelName)
                put("appVersion", AppUtil.getAppVersionName(AIServiceLib.context) ?: "")
                put("version", AppUtil.getAppVersionCode(AIServiceLib.context).toString())
                put("appTime", System.currentTimeMillis().toString())
            }
        }

    /**
     * Extra pairs are put after the fixed keys, so a pair named appTime, priority, uId or pkgName
     * replaces that fixed value.
     */
    fun getDecryptAndSign(
        priority: String,
        aiFunAction: AiFunAction,
        vararg extraData: Pair<String, String> = arrayOf()
    ): Pair<String, String> {
        val funAction = aiFunAction.aliasName
        val uuid = getServiceUUID()
        val timeStamp = System.currentTimeMillis().toString()
        val pkgName = AppUtil.getPackageName(AIServiceLib.context)
        val decryptMap = HashMap<String, String>().apply {
            put("appTime", timeStamp)
            put("priority", priority)
            put("uId", uuid)
            put("pkgName", AppUtil.getPackageName(AIServiceLib.context))
            extraData.forEach {
                put(it.first, it.second)
            }
        }
        val dData = Gson().toJson(decryptMap)
        var decrypt_data = ""
        // If encryption throws, decrypt_data stays empty, and encryptData itself also returns an
        // empty string on failure.
        kotlin.runCatching {
            decrypt_data = encryptData(dData)
        }
        // The signature reuses the same timeStamp and uuid placed in the payload, so both halves
        // of the returned pair describe one moment.
        val tempSign = pkgName + uuid + timeStamp
        return decrypt_data to Md5Util.encoderByMd5(tempSign)
    }

    /**
     * 使用公钥对数据加密
     */
    private fun encryptData(content: String): String {
        try {
            //加载公钥
            val publicKey = RSAUtils.loadPublicKey(RELEASE_API_PUBLIC_SIGN)
            //对数据加密
            return Base64Utils.encode(RSAUtils.encryptData(content.toByteArray(), publicKey)).replace("\n", "")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Yields an empty string when no UUID has been stored, and the timestamp getter below defaults
     * to 0L.
     */
    fun getServiceUUID() = SPUtil.getSP(UUID_KEY, "") ?: ""

    fun getServiceUUIDTimeStamp() = SPUtil.getSP(UUID_TIME_STAMP, 0L)


    fun updateServiceUUID(uuid: String, time: Long) {
        SPUtil.setSP(UUID_KEY, uuid)
        SPUtil.setSP(UUID_TIME_STAMP, time)
    }

    /**
     * Returns an unbuilt builder holding one form field per public parameter, so callers can add
     * parts before calling build.
     */
    fun getPublicMultipartBodyBuilder() = MultipartBody.Builder().apply {
        publicParams.forEach {
            addFormDataPart(it.key, it.value)
        }
    }
}
