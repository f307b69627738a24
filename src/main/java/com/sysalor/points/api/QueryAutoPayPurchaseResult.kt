/*
 * Asks the server for the result of an auto-pay purchase and returns the raw response. It returns
 * null with no request when no point id is available. The response is passed to
 * PointsApi.checkRetCode, and also hands it back unchanged.
 */
package com.sysalor.points.api

suspend fun queryAutoPayPurchaseResult(productId: String, purchaseToken: String): String? {
  return queryAutoPayPurchaseResult(
    pointId = PointsApi.getPointId("", "") ?: return null,
    productId = productId,
    purchaseToken = purchaseToken,
  )
}

private const val POINT_ID_PARAM = "pointId"
private const val PRODUCT_ID_PARAM = "productId"
private const val PURCHASE_TOKEN_PARAM = "purchaseToken"

/**
 * @param pointId 积分ID
 * @param productId 商品ID
 * @param purchaseToken 商品token
 */
private suspend fun queryAutoPayPurchaseResult(pointId: String, productId: String, purchaseToken: String): String? {
  val params = linkedMapOf(
    POINT_ID_PARAM to pointId,
    PRODUCT_ID_PARAM to productId,
    PURCHASE_TOKEN_PARAM to purchaseToken,
  )
  return ApiClient.encryptedPost("/googlePay/queryAutoPayPurchaseResult.html?osType=1", params).also {
    PointsApi.checkRetCode(it)
  }
}
