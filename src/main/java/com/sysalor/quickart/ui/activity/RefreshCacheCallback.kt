/*
 * Caches a material operation response for one language code, saving it only when the response
 * reports retCode 1.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.utils.AppHelper
import com.google.gson.JsonObject
import org.json.JSONObject

internal class RefreshCacheCallback(private val languageCode: String) : (JsonObject) -> Unit {
    override fun invoke(response: JsonObject) {
        runCatching {
            // A missing retCode reads as 0, so such a response is not saved.
            if (JSONObject(response.toString()).optInt("retCode") == 1) {
                AppHelper.saveStringToFile(languageCode, "materialOperationData", response.toString())
            }
        }
    }
}
