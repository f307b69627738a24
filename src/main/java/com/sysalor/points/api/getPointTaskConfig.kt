/*
 * Posts the stored point id to the task config endpoint, clears that id when the reply has retCode
 * 2, and returns the raw response.
 */
package com.sysalor.points.api

import org.json.JSONObject

suspend fun getPointTaskConfig(): String? {
    // Without a point id, no request is made.
    val pointId = PointsApi.getPointId("", "") ?: return null
    val params = linkedMapOf("pointId" to pointId)
    val path = "/point/task/getTaskUserPointConfig.htm?osType=1"
    val response = ApiClient.encryptedPost(path, params)
    try {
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
