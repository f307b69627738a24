package com.sysalor.points.api

import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * One encrypted POST to the points server: the common parameters plus [params] as JSON,
 * DESede-encrypted, sent to [ApiClient.baseUrl] + [url]. [retry] counts total attempts; only
 * exceptions lead to another attempt. [clientKind] 1 uses the plain client, any other value the
 * client with its own DNS.
 */
internal class EncryptApiRequest(
    private val clientKind: Int,
    private val url: String,
    private val params: LinkedHashMap<String, String>,
    private val retry: Int,
) {
    fun execute(): String? {
        var attemptsLeft = retry
        while (true) {
            try {
                val all = ApiClient.commonParams()
                all.putAll(params)
                val body = ApiClient.encryptParams(Gson().toJson(all))
                    .toRequestBody("application/wxt;charset=UTF-8".toMediaTypeOrNull())
                val request = Request.Builder()
                    .url(ApiClient.baseUrl + url)
                    .post(body)
                    .build()
                val client = if (clientKind == 1) ApiClient.httpClient.value else ApiClient.ipHttpClient.value
                client.newCall(request).execute().use { response ->
                    return response.body?.string()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                attemptsLeft--
                if (attemptsLeft <= 0) return null
            }
        }
    }
}
