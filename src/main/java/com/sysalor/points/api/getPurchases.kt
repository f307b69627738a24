/*
 * Requests the activity purchase list, still posting with an empty point id when none is stored.
 */
package com.sysalor.points.api

suspend fun getPurchases(): String? {
    val pointId = PointsApi.getPointId("", "") ?: ""
    val params = linkedMapOf<String, String>()
    params["pointId"] = pointId
    params["isActivityBuy"] = "1"
    val path = "/point/pay/getPointVipList.html?osType=1"
    return ApiClient.encryptedPost(path, params)
}
