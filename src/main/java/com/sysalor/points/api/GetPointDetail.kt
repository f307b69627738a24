/*
 * Fetches one page of the point change history for the current point ID and returns the raw
 * response, or null when no point ID is obtained.
 */
package com.sysalor.points.api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 获取用户积分变更明细列表，按分页拉取
 */
suspend fun getPointDetail(pageSize: Int, pageNum: Int): String? {
    return withContext(Dispatchers.IO) {
        val pointId = PointsApi.getPointId("", "") ?: return@withContext null

        val params = linkedMapOf<String, String>()
        params["pointId"] = pointId
        params["pageSize"] = pageSize.toString() // 每页数量
        params["pageNum"] = pageNum.toString() // 页码
        val response = ApiClient.encryptedPost("/point/detail/getDetailByPointId.htm?osType=1", params)
        // A retCode of 2 clears the stored point ID; parse failures, including a null response,
        // are only logged.
        try {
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
