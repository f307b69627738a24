package com.sysalor.quickart.server.api.material

import androidx.work.impl.model.e_2
import com.sysalor.quickart.utils.AppHelper
import java.util.HashMap

/**
 * 拉取标签
 */
internal suspend fun requestTypeList(api: MaterialNewApi, localType: String): String? {
    val dataJson = HashMap<String, Any?>()
    // Common params first, so localType below replaces any common entry of that name.
    dataJson.putAll(MaterialNewApi.commonParams())
    dataJson["localType"] = localType

    val dataJsonString = AppHelper.toJson2(dataJson)
    // Null or empty JSON returns null with no request.
    if (dataJsonString.isNullOrEmpty()) return null
    return e_2.m("https://apis.example/zone/1.0.1/pipNewClient/getTypeList.html?osType=1", dataJsonString)
}
