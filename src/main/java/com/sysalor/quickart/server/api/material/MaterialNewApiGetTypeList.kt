/*
 * Fetches tags for a local type: common parameters plus the type are posted as JSON and the raw
 * reply returned.
 */
package com.sysalor.quickart.server.api.material

import java.util.HashMap

/**
 * 拉取标签
 */
internal suspend fun requestTypeList(api: MaterialNewApi, localType: String): String? {
    val dataJson = HashMap<String, Any?>()
    dataJson.putAll(MaterialNewApi.commonParams())
    // Set after the common parameters, localType overrides any common key of that name.
    dataJson["localType"] = localType

    val dataJsonString = MaterialNewApi.toJson(dataJson)
    if (dataJsonString.isNullOrEmpty()) return null
    return MaterialNewApi.post(MaterialNewApi.baseUrl + "pipNewClient/getTypeList.html?osType=1", dataJsonString)
}
