/*
 * Fetches a page of per-category materials for a local type by posting common parameters, startId
 * and page size as JSON, returning the raw reply.
 */
package com.sysalor.quickart.server.api.material

import java.util.HashMap

/**
 * 拉取每个分类下的素材列表
 */
internal suspend fun requestTypeMaterialList(api: MaterialNewApi, localType: String, startId: Int, pageSize: Int): String? {
    val dataJson = HashMap<String, Any?>()
    dataJson.putAll(MaterialNewApi.commonParams())
    dataJson["localType"] = localType
    dataJson["startId"] = startId
    // pageSize is sent as "pageNum", as in the material-list request.
    dataJson["pageNum"] = pageSize

    val dataJsonString = MaterialNewApi.toJson(dataJson)
    if (dataJsonString.isNullOrEmpty()) return null
    return MaterialNewApi.post(MaterialNewApi.baseUrl + "pipNewClient/getTypeMaterialList.html?osType=1",
        dataJsonString,
    )
}
