/*
 * Uploads the purchase history with the point ID and returns the raw reply. A reply with retCode 1
 * sets the is_do_change_binding_02 flag, which short-circuits every later call, and retCode 2
 * clears the stored point ID.
 */
package com.sysalor.points.api

import helper.PointsPrefs
import com.google.gson.Gson
import org.json.JSONObject

internal suspend fun doChangeBindingRequest(purchaseHistoryData: String?): String? {
    val pointId = PointsApi.getPointId("", "") ?: return null

    // Already done once: answer locally with retCode 300 instead of calling the server
    if (PointsPrefs.getPointsBoolean("is_do_change_binding_02")) {
        val map = linkedMapOf<String, Any>()
        map["retCode"] = 300
        return Gson().toJson(map)
    }

    val params = linkedMapOf<String, String>()
    params["pointId"] = pointId
    // A null history is sent as an empty string.
    params["purchaseHistoryData"] = purchaseHistoryData.orEmpty()

    val jsonStr = ApiClient.encryptedPost("/point/user/doNewUserPurchaseData.htm?osType=1", params)

    try {
        val json = JSONObject(jsonStr ?: "")
        if (json.has("retCode")) {
            // Only retCode 1 sets the flag, so after any other reply the next call sends the
            // request again.
            when (json.getInt("retCode")) {
                1 -> PointsPrefs.markPointsFlag("is_do_change_binding_02")
                2 -> PointsApi.clearPointId()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return jsonStr
}
