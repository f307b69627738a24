/*
 * Requests the point VIP list and returns the raw response or null. A missing point id is sent as
 * an empty string rather than skipping the request.
 */
package com.sysalor.points.api

suspend fun restoreSubscription(): String? {
  return restoreSubscription(
    pointId = PointsApi.getPointId("", "") ?: ""
  )
}

private const val POINT_ID_PARAM = "pointId"

private suspend fun restoreSubscription(
  pointId: String,
): String? {
  val params = linkedMapOf(
    POINT_ID_PARAM to pointId
  )
  return ApiClient.encryptedPost("/point/pay/getPointVipList.html?osType=1", params)
}
