/*
 * Cancels a subscription on the server and returns its raw reply.
 */
package com.sysalor.points.api

internal suspend fun cancelSubscriptionRequest(
    pointId: String,
    orderId: String,
    payType: Int,
    productId: String
): String? {
    var pid = pointId
    // An empty pointId falls back to the stored one; if that is unavailable too, no request is
    // sent and null is returned.
    if (pid.isEmpty()) {
        pid = PointsApi.getPointId("", "") ?: ""
    }
    if (pid.isEmpty()) return null

    val attr = linkedMapOf<String, String>()
    attr["orderId"] = orderId
    attr["payType"] = payType.toString()
    attr["productId"] = productId
    attr["pointId"] = pid

    return ApiClient.encryptedPost("/clientWebpay/cancelSubscription.html", attr)
}
