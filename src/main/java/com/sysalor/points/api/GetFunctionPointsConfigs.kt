/*
 * Returns the consume-point configuration from the network, falling back to the copy cached by
 * getFunctionConfigs when the request yields null or empty.
 */
package com.sysalor.points.api

import helper.PointsPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取消耗点数配置表，根据网络和缓存处理
 */
suspend fun getFunctionPointsConfigs(isVip: Int?): String? {
    return withContext(Dispatchers.IO) {
        val response = getFunctionConfigs(isVip)
        if(!response.isNullOrEmpty()) response
        else {
            val string = PointsPrefs.getPointsString("function_configs", "")
            // An empty cache is reported as null.
            if(string.isEmpty()) null else string
        }
    }
}
