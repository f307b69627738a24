/*
 * Posts the point ID and taskId to claim task points, clears the stored point ID when the reply's
 * retCode is 2, and returns the reply unchanged.
 */
package com.sysalor.points.api

import org.json.JSONObject

internal suspend fun doAddTaskPointRequest(taskId: String): String? {
    val pointId = PointsApi.getPointId("", "") ?: return null

    val params = linkedMapOf<String, String>()
    params["pointId"] = pointId
    params["taskId"] = taskId

    val str = ApiClient.encryptedPost("/point/task/doAddTaskPoint.htm?osType=1", params)
    // A null or non-JSON reply only logs the parse failure and is still returned.
    try {
        val json = JSONObject(str ?: "")
        if (json.has("retCode") && json.getInt("retCode") == 2) {
            PointsApi.clearPointId()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return str
}
