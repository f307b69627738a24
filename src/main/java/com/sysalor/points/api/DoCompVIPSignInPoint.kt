/*
 * Sends a task completion request for the given task and the current point ID, and returns the raw
 * server response, or null when no point ID is obtained; a retCode of 2 in the reply clears the
 * stored point ID.
 */
package com.sysalor.points.api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun doCompVIPSignInPoint(taskId: String): String? {
    return withContext(Dispatchers.IO) {
        val pointId = PointsApi.getPointId("", "") ?: return@withContext null

        val params = linkedMapOf<String, String>()
        params["pointId"] = pointId
        params["taskId"] = taskId

        val response = ApiClient.encryptedPost("/point/task/doCompVIPSignInPoint.htm?osType=1", params)
        try {
            // A null or non-JSON response makes the constructor throw; the catch only logs it, so
            // the raw response is still returned.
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
