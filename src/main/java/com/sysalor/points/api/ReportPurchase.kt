/*
 * Reports a completed purchase to the server and returns the raw response, or null with no request
 * when no point id can be obtained. Every field is sent as a string. balanceThreshold is added
 * only when given. A retCode of 2 makes it drop the stored point id.
 */
package com.sysalor.points.api

import org.json.JSONObject

internal suspend fun reportPurchase(
  orderId: String,
  productId: String,
  purchaseTime: String,
  purchaseToken: String,
  productType: Int,
  userPseudoId: String,
  balanceThreshold: Int?,
): String? {
  return reportPurchase(
    pointId = PointsApi.getPointId("", "") ?: return null,
    orderId = orderId,
    productId = productId,
    purchaseTime = purchaseTime,
    purchaseToken = purchaseToken,
    productType = productType,
    userPseudoId = userPseudoId,
    balanceThreshold = balanceThreshold,
  )
}

private const val POINT_ID_PARAM = "pointId"
private const val ORDER_ID_PARAM = "orderId"
private const val PRODUCT_ID_PARAM = "productId"
private const val PURCHASE_TIME_PARAM = "purchaseTime"
private const val PURCHASE_TOKEN_PARAM = "purchaseToken"
/**
 * Internal rather than private, so other files in the module can use the same key names.
 */
internal const val PRODUCT_TYPE_PARAM = "productType"
private const val USER_PSEUDO_ID_PARAM = "userPseudoId"
internal const val BALANCE_THRESHOLD = "balanceThreshold"

/**
 * @param pointId 积分ID
 * @param orderId 订单ID
 * @param productId 商品ID
 * @param purchaseTime 购买时间
 * @param purchaseToken 购买token
 * @param productType 商品类型
 * @param userPseudoId 用户伪ID
 */
private suspend fun reportPurchase(
  pointId: String,
  orderId: String,
  productId: String,
  purchaseTime: String,
  purchaseToken: String,
  productType: Int,
  userPseudoId: String,
  balanceThreshold: Int?,
): String? {
  val params = linkedMapOf(
    POINT_ID_PARAM to pointId,
    ORDER_ID_PARAM to orderId,
    PRODUCT_ID_PARAM to productId,
    PURCHASE_TIME_PARAM to purchaseTime,
    PURCHASE_TOKEN_PARAM to purchaseToken,
    PRODUCT_TYPE_PARAM to "$productType",
    USER_PSEUDO_ID_PARAM to userPseudoId,
  )
  // A null threshold leaves the key out entirely instead of sending the text "null".
  if (balanceThreshold != null) {
    params[BALANCE_THRESHOLD] = "$balanceThreshold"
  }
  val result = ApiClient.encryptedPost("/googlePay/purchaseReport.html?osType=1", params)
  try {
    // A null result parses as "", which throws and is caught, so no point id is cleared.
    val jsonObject = JSONObject(result ?: "")
    if (jsonObject.has("retCode") &&
      jsonObject.getInt("retCode") == 2
    ) {
      // Only retCode 2 clears the point id; every other code, and any parse failure, keeps it.
      PointsApi.clearPointId()
    }
  } catch (e: Exception) {
    e.printStackTrace()
  }
  // Returned whatever retCode or parsing gave, leaving success checks to the caller.
  return result
}
