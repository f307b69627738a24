package com.sysalor.did.mvvm.model.server.api

import com.sysalor.points.api.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The pay server's encrypted call as the second program makes it: a JSON body, DESede-encrypted with
 * the pay server's key (the points client's), posted to the full [url]; the answer's body, or null
 * when the call fails.
 */
object EnjoyEncryptApi {
    suspend fun encryptApi(url: String, json: String): String? = withContext(Dispatchers.IO) {
        try {
            val body = ApiClient.encryptParams(json).toRequestBody("application/wxt;charset=UTF-8".toMediaTypeOrNull())
            val request = Request.Builder().url(url).post(body).build()
            ApiClient.httpClient.value.newCall(request).execute().use { it.body?.string() }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
