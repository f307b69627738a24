/*
 * Fetches the consume-point configuration table, caches any non-empty reply in PointsPrefs under
 * "function_configs" and returns the raw response; getFunctionPointsConfigs reads that cache as
 * its fallback.
 */
package com.sysalor.points.api

import helper.PointsPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 获取消耗点数配置表
 */
suspend fun getFunctionConfigs(isVip: Int?): String? {
    return withContext(Dispatchers.IO) {
        val pointId = PointsApi.getPointId("", "") ?: return@withContext null

        val params = linkedMapOf<String, String>()
        params["pointId"] = pointId
        // A null isVip leaves the isVIP key out of the request.
        if (isVip != null) {
            params["isVIP"] = isVip.toString()
        }

        val response = ApiClient.encryptedPost("/point/consume/getConsumePointConfig.htm?osType=1", params)
        // The cache is written before retCode is checked, so a retCode 2 reply is cached too.
        if (!response.isNullOrEmpty()) {
            PointsPrefs.savePointsString("function_configs", response)
        }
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
