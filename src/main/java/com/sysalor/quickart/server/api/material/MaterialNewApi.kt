package com.sysalor.quickart.server.api.material

import com.sysalor.quickart.language.LanguageUtils
import com.sysalor.quickart.utils.AnalyticsUtils
import com.sysalor.quickart.utils.AppPrefs
import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlin.random.Random
import kotlin.reflect.AppStatics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MaterialNewApi {

    companion object {
        @JvmStatic
        val instance: MaterialNewApi by lazy(MaterialNewApiFactory)

        /** The material server; -Dquickart.material.url points it at a local stand-in. */
        @JvmStatic
        val baseUrl: String
            get() = System.getProperty("quickart.material.url")?.let { if (it.endsWith("/")) it else "$it/" }
                ?: "https://apis.example/zone/1.0.1/"

        /**
         * Builds a fresh map on each call, so requestId changes every time.
         */
        @JvmStatic
        fun commonParams(): HashMap<String, Any> {
            val context = AppStatics.context()
            val uuId = AnalyticsUtils.getDeviceUuid()
            val lang = LanguageUtils.resolveLanguage(context, AppPrefs.getCountry(context))
            val pkgName = AppPrefs.getPackageName(context)
            val map = HashMap<String, Any>()
            map["uuId"] = uuId
            map["pkgName"] = pkgName
            map["lang"] = lang
            map["versionName"] = AppPrefs.getVersionName(context)
            // requestId joins nanoTime and a random 0–9999 with no separator. For example, 123456789
            // and 42 give "12345678942".
            map["requestId"] = "" + System.nanoTime() + Random.nextInt(10000)
            // Channel is always GOOGLEPLAY.
            map["channelName"] = "GOOGLEPLAY"
            map["deviceUuId"] = AppPrefs.getDeviceId()
            // Stored as Integer 0, not a boolean.
            map["isClientVer"] = 0
            return map
        }

        @JvmStatic
        fun toJson(src: Any?): String? = runCatching { Gson().toJson(src) }.getOrNull()

        /**
         * POSTs the JSON DESede-encrypted with the app key (AppStatics.v()), the way the client's other
         * encrypted calls do (e_2.m); the answer is plain JSON, null on any failure or non-200.
         */
        @JvmStatic
        fun post(url: String, json: String): String? = try {
            val cipher = Cipher.getInstance("DESede")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(AppStatics.v()!!.toByteArray(), "DESede"))
            val body = cipher.doFinal(json.toByteArray())
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 20000
            conn.readTimeout = 20000
            conn.doOutput = true
            conn.requestMethod = "POST"
            conn.setRequestProperty("Content-Type", "application/octet-stream")
            conn.setRequestProperty("x-uuId", AnalyticsUtils.getDeviceUuid())
            try {
                conn.outputStream.use { it.write(body) }
                if (conn.responseCode != 200) null else conn.inputStream.bufferedReader().use { it.readText() }
            } finally {
                conn.disconnect()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * All fetches run on the IO dispatcher; each answers the server's JSON, or null when the request
     * could not be made.
     */
    suspend fun getMaterial(materialId: String, isNeedLike: Int = 0): String? =
        withContext(Dispatchers.IO) { requestMaterial(this@MaterialNewApi, materialId, isNeedLike) }

    suspend fun getMaterialList(localType: String, typeId: String?, startId: Int, pageSize: Int, isNeedLike: Int = 0): String? =
        withContext(Dispatchers.IO) { requestMaterialList(this@MaterialNewApi, localType, typeId, startId, pageSize, isNeedLike) }

    suspend fun getTypeMaterialList(localType: String, startId: Int, pageSize: Int): String? =
        withContext(Dispatchers.IO) { requestTypeMaterialList(this@MaterialNewApi, localType, startId, pageSize) }

    suspend fun getTypeList(localType: String): String? =
        withContext(Dispatchers.IO) { requestTypeList(this@MaterialNewApi, localType) }
}
