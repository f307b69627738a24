package app.billing

import com.sysalor.points.api.ApiClient
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** The pay-server requests of BillingUtils, to the points/pay server of ApiClient. */
object PayHelper {
    /** The pay server's base URL, ending in "/" (-Dquickart.points.url points it at a local stand-in). */
    val baseUrl: String
        get() = ApiClient.baseUrl + "/"

    @JvmStatic
    fun getCommonParams(): Map<String, Any?> = ApiClient.commonParams()

    /** Posts [json] DESede-encrypted, as the points server expects; "" on any failure. */
    @JvmStatic
    fun post(url: String, json: String): String = try {
        val body = ApiClient.encryptParams(json).toRequestBody("application/wxt;charset=UTF-8".toMediaTypeOrNull())
        ApiClient.httpClient.value.newCall(Request.Builder().url(url).post(body).build()).execute().use {
            it.body?.string().orEmpty()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}
