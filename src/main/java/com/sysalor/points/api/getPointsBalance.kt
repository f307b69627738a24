/*
 * Fetches the balance for the stored point id, clears that id on retCode 2 and returns the raw
 * response.
 */
package com.sysalor.points.api

import org.json.JSONObject

suspend fun getPointsBalance(enableViolationBan: Boolean): String? {
    val pointId = PointsApi.getPointId("", "") ?: return null

    val params = linkedMapOf<String, String>()
    params["pointId"] = pointId
    // Sent as "true" or "false".
    params["enableViolationBan"] = enableViolationBan.toString()
    val path = "/point/user/getPointBalanceInfo.htm?osType=1"
    val response = ApiClient.encryptedPost(path, params)

    try {
        // A null or non-JSON reply throws here; the error is only printed.
        val json = JSONObject(response ?: "")
        // retCode 2 resets the stored point id
        if (json.has("retCode") && json.getInt("retCode") == 2) {
            PointsApi.clearPointId()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return response
}
