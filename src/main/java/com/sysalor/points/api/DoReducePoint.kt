/*
 * Posts a point deduction for the given consume type and returns the raw response, or null when no
 * point ID is obtained; the reply is parsed only to clear the point ID on retCode 2.
 */
package com.sysalor.points.api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun doReducePoint(consumeType: String): String? {
    return withContext(Dispatchers.IO) {
        val pointId = PointsApi.getPointId("", "") ?: return@withContext null

        val params = linkedMapOf<String, String>()
        params["pointId"] = pointId
        params["consumeType"] = consumeType

        val response = ApiClient.encryptedPost("/point/consume/doUnAIReducePoint.htm?osType=1", params)
        try {
            // Parse failures, including a null response, are only logged.
            val json = JSONObject(response ?: "")
            if (json.has("retCode") && json.getInt("retCode") == 2) {
                PointsApi.clearPointId()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        response
    }
}
