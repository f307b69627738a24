/*
 * Queries the purchase threshold for an auto-renewing subscription and returns the raw response,
 * or null without a point ID.
 */
package com.sysalor.points.api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取自动续费订阅的购买阈值
 * @param purchaseToken 为空时不传
 * @param productId 为空时不传
 */
suspend fun getAutoPayPurchaseThreshold(purchaseToken: String,
                                        productId: String): String? {
    return withContext(Dispatchers.IO) {
        val pointId = PointsApi.getPointId("", "") ?: return@withContext null

        val params = linkedMapOf<String, String>()
        params["pointId"] = pointId
        // Empty strings leave the key out of the request entirely rather than sending it blank.
        if (purchaseToken.isNotEmpty()) params["purchaseToken"] = purchaseToken
        if (productId.isNotEmpty()) params["productId"] = productId

        val response = ApiClient.encryptedPost("/googlePay/getAutoPayPurchaseThreshold.html?osType=1", params)

        // Reply handling is left to PointsApi.checkRetCode; the response is returned as received.
        PointsApi.checkRetCode(response)

        response
    }
}
