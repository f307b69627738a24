/*
 * Requests the web-pay purchase list for the stored point id, returning null without a request
 * when no id is stored.
 */
package com.sysalor.points.api

suspend fun getWebPurchases(): String? {
    val pointId = PointsApi.getPointId("", "") ?: return null
    val params = linkedMapOf<String, String>()
    params["pointId"] = pointId
    params["isWebPay"] = "1"
    val path = "/point/pay/getPointVipList.html?osType=1"
    return ApiClient.encryptedPost(path, params)
}
