/*
 * Posts common parameters, the material id and the like flag as JSON to the getMaterial endpoint
 * and returns the raw response string.
 */
package com.sysalor.quickart.server.api.material

import java.util.HashMap

/**
 * 拉取详情
 */
internal suspend fun requestMaterial(api: MaterialNewApi, materialId: String, isNeedLike: Int): String? {
    val dataJson = HashMap<String, Any?>()
    dataJson.putAll(MaterialNewApi.commonParams())
    dataJson["materialId"] = materialId
    dataJson["isNeedLike"] = isNeedLike

    val dataJsonString = MaterialNewApi.toJson(dataJson)
    // No request is sent if serialization yields nothing.
    if (dataJsonString.isNullOrEmpty()) return null
    return MaterialNewApi.post(MaterialNewApi.baseUrl + "pipNewClient/getMaterial.html?osType=1", dataJsonString)
}
