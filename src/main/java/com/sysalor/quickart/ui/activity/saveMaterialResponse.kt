/*
 * Saves a response in app preferences under the language code only when its retCode is 1; a
 * missing retCode reads as 0, and any error is ignored.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.utils.AppPrefs
import com.google.gson.JsonObject
import org.json.JSONObject

private fun saveMaterialResponse(languageCode: String, response: JsonObject) {
    runCatching {
        if (JSONObject(response.toString()).optInt("retCode") == 1) {
            AppPrefs.put(languageCode, "materialOperationData", response.toString())
        }
    }
}
