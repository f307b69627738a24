/*
 * Posts an auto-pay purchase trigger with the current point ID and purchase details, passes the
 * reply to PointsApi.checkRetCode and returns it raw, or returns null without any request when no
 * point ID is available.
 */
package com.sysalor.points.api

/**
 * /googlePay/autoPayPurchaseTrigger.html
 *
 * 参数：pointId, productId, productType, purchaseToken，以及可选的 purchaseTime、orderId
 */
internal suspend fun autoPayPurchaseTriggerRequest(
    productId: String,
    productType: Int,
    purchaseToken: String,
    purchaseTime: Long?,
    orderId: String
): String? {
    val pointId = PointsApi.getPointId("", "") ?: return null
    val params = linkedMapOf<String, String>()
    params["pointId"] = pointId
    params["productId"] = productId
    params["productType"] = productType.toString()
    params["purchaseToken"] = purchaseToken
    // Optional fields are sent only when present, so a null purchaseTime or an empty orderId
    // leaves that key out.
    if (purchaseTime != null) {
        params["purchaseTime"] = purchaseTime.toString()
    }
    if (orderId.isNotEmpty()) {
        params["orderId"] = orderId
    }
    val result = ApiClient.encryptedPost("/googlePay/autoPayPurchaseTrigger.html?osType=1", params)
    PointsApi.checkRetCode(result)
    return result
}
