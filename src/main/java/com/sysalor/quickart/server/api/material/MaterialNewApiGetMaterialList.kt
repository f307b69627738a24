/*
 * Requests one page of materials for a local type and optional type id, posting common parameters
 * plus paging and like flag as JSON; the reply comes back as an unparsed string.
 */
package com.sysalor.quickart.server.api.material

import java.util.HashMap

/**
 * 获取素材列表
 */
internal suspend fun requestMaterialList(
    api: MaterialNewApi, localType: String, typeId: String?, startId: Int, pageSize: Int, isNeedLike: Int
): String? {
    val dataJson = HashMap<String, Any?>()
    dataJson.putAll(MaterialNewApi.commonParams())
    dataJson["localType"] = localType
    dataJson["typeId"] = typeId
    dataJson["startId"] = startId
    // The page size is sent under the key "pageNum".
    dataJson["pageNum"] = pageSize
    dataJson["isNeedLike"] = isNeedLike

    val dataJsonString = MaterialNewApi.toJson(dataJson)
    if (dataJsonString.isNullOrEmpty()) return null
    return MaterialNewApi.post(MaterialNewApi.baseUrl + "pipNewClient/getMaterialList.html?osType=1",
        dataJsonString,
    )
}
