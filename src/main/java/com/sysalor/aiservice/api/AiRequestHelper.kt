/*
 * Builds the encrypted, signed payloads and common form fields sent with AI requests.
 * buildSignedParams and buildVolcParams put a timestamp, priority, package name and caller data
 * into JSON, encrypt it with encryptRsa under publicKey, and pair it with a signature over package
 * name plus that timestamp. buildMultipartBody seeds a multipart builder with each entry from
 * buildCommonParams.
 */
package com.sysalor.aiservice.api

import android.provider.Settings
import com.google.gson.Gson
import com.sysalor.aiservice.AIServiceLib
import okhttp3.MultipartBody
import analytics.AnalyticsLogger
import util.BitmapLoader
import java.io.ByteArrayOutputStream
import javax.crypto.Cipher

object AiRequestHelper {
    /**
     * Base64 key text that encryptRsa parses on each call; as a var, reassigning it changes the
     * key for later requests.
     */
    var publicKey =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8lOG7IZvz23OkRhWL8k2ST657nhGN7nMfe3AiFvvZKzlV7TkgvNwy43C3To5WuS+TK71jLoed1zAm7zvt6PdIPQAVn3a+P55XYt92sUsUVARYm1liaste+btGQgaDWYWnDWE13H54uDd1hQ4QT8b+5hp5qHqVPdKNYdPmav9JYwIDAQAB"

    @JvmStatic
    fun encryptRsa(content: String): String {
        // Any exception from parsing the key or encoding the result is printed, and an empty
        // string is returned.
        try {
            val rsaPublicKey = BitmapLoader.parsePublicKey(publicKey)
            val info = content.toByteArray()
            var dst: ByteArray? = null
            try {
                // 编码前设定编码方式及密钥
                val cipher: Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
                cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey)
                // 传入编码数据并返回编码结果，每块最多117字节
                var bos = ByteArrayOutputStream()
                var i = 0
                val len = info.size
                // Each pass encrypts at most 117 bytes as one block. For 300 bytes: passes 0 and 1
                // take 117 each, pass 2 takes the last 66, and pass 3 stops because 300-351 is not
                // positive.
                while (len - i * 117 > 0) {
                    var doFinal: ByteArray?
                    if (len - i * 117 > 117) {
                        doFinal = cipher.doFinal(info, i * 117, 117)
                    } else {
                        doFinal = cipher.doFinal(info, i * 117, len - i * 117)
                    }
                    bos.write(doFinal, 0, doFinal?.size ?: 0)
                    i++
                }
                dst = bos.toByteArray()
                bos.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Line breaks are stripped so the Base64 text stays on one line.
            val destEncryptBase64 = BitmapLoader.encodeBase64(dst)!!.replace("\n", "")
            if (AIServiceLib.debug) {
                AnalyticsLogger.log("RSA", "加密后:$destEncryptBase64")
            }
            return destEncryptBase64
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Returns the encrypted JSON first and the signature second. extraData is copied after the
     * defaults, so a caller key like appTime replaces the default in the JSON, while the signature
     * still uses the local appTime.
     */
    @JvmStatic
    fun buildSignedParams(
        priority: String,
        aiFunAction: AiFunAction,
        vararg extraData: Pair<String, Any?>
    ): Pair<String, String> {
        val appTime: String = System.currentTimeMillis().toString()
        val packageName = BitmapLoader.getPackageName(AIServiceLib.context)
        val packageName2 = BitmapLoader.getPackageName(AIServiceLib.context)
        val hashMap = hashMapOf<String, Any?>(
            "appTime" to appTime,
            "priority" to priority,
            "pkgName" to packageName2
        )
        extraData.forEach { (k, v) ->
            hashMap[k] = v
        }
        val black =
            Gson().toJson(hashMap)
        var data: String = ""
        // If encryption throws, data stays empty but the signature is still returned.
        runCatching {
            data = encryptRsa(black)
        }
        val sign: String = BitmapLoader.signText(packageName + appTime)
        return Pair(data, sign)
    }

    @JvmStatic
    fun buildMultipartBody(): MultipartBody.Builder {
        return MultipartBody.Builder().apply {
            buildCommonParams().forEach { (k, v) ->
                addFormDataPart(k, v)
            }
        }
    }

    /**
     * All values are strings; appTime is read anew here, separate from the signing builders'
     * timestamps.
     */
    @JvmStatic
    fun buildCommonParams(): HashMap<String, String> {
        val map = hashMapOf<String, String>()
        map["appId"] = AIServiceLib.appId

        val android_id: String = Settings.System.getString(
            AIServiceLib.context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        val uuId = "jrxc_$android_id"
        map["uuId"] = uuId
        map["pkgName"] = BitmapLoader.getPackageName(AIServiceLib.context)

        val context = AIServiceLib.context
        // lang joins the first locale's language and the region, e.g. "en" and "US" give "en-US".
        val language = context.resources.configuration.locales[0].language
        var lang = language + "-" + BitmapLoader.getRegion(context)
        map["lang"] = lang


        map["country"] = BitmapLoader.getRegion(AIServiceLib.context)
        map["channelName"] = AIServiceLib.channelName

        val versionNameContext = AIServiceLib.context
        val appVersion: String =
            if (versionNameContext.packageManager != null && versionNameContext.packageName != null) {
                try {
                    versionNameContext.packageManager
                        .getPackageInfo(versionNameContext.packageName, 0).versionName
                } catch (e: Throwable) {
                    e.printStackTrace()
                    "1.0.0.0"
                }
            } else {
                "1.0.0.0"
            }
        map["appVersion"] = appVersion

        val versionCodeContext = AIServiceLib.context
        val versionCode: Long =
            if (versionCodeContext.packageManager != null && versionCodeContext.packageName != null) {
                try {
                    versionCodeContext.packageManager
                        .getPackageInfo(versionCodeContext.packageName, 0).longVersionCode
                } catch (e: Throwable) {
                    e.printStackTrace()
                    0L
                }
            } else {
                0L
            }
        map["version"] = versionCode.toString()
        map["appTime"] = "${System.currentTimeMillis()}"
        map["isVip"] = AIServiceLib.isVip.toString()
        return map
    }

    /**
     * Nests the defaults under "original" and the caller's params under "volcengine", so caller
     * keys cannot replace the defaults as they can in buildSignedParams.
     */
    @JvmStatic
    fun buildVolcParams(
        priority: String,
        vararg params: Pair<String, Any?>
    ): Pair<String, String> {
        val appTime = "${System.currentTimeMillis()}"
        val packageName = BitmapLoader.getPackageName(AIServiceLib.context)
        val map = JsonBuilder.toJsonObject(
            "priority" to priority,
            "appTime" to appTime,
            "pkgName" to BitmapLoader.getPackageName(AIServiceLib.context)
        )
        val volcMap = JsonBuilder.toJsonObject(
            *params
        )
        val rqInfoMap = JsonBuilder.toJsonObject(
            "original" to map,
            "volcengine" to volcMap
        )
        val jsonStr = rqInfoMap.toString()
        if (AIServiceLib.debug) {
            AnalyticsLogger.logDebug(jsonStr)
        }
        val data: String = runCatching {
            encryptRsa(jsonStr)
        }.getOrDefault("")
        val sign: String = BitmapLoader.signText(packageName + appTime)
        return Pair(data, sign)
    }
}
