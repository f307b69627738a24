/*
 * Reports purchase history to the server at most once: a stored flag skips the call after a report
 * has succeeded. The public entry returns silently when no point id is available. Otherwise it
 * posts the encrypted params and sets the flag only when retCode is 1.
 */
package com.sysalor.points.api

import helper.PointsPrefs
import org.json.JSONObject

suspend fun purchaseHistoryReport(userPseudoId: String, purchaseHistoryData: String?) {
  purchaseHistoryReport(
    pointId = PointsApi.getPointId("", "") ?: return,
    userPseudoId = userPseudoId,
    purchaseHistoryData = purchaseHistoryData ?: "",
  )
}

private const val POINT_ID_PARAM = "pointId"
private const val USER_PSEUDO_ID_PARAM = "userPseudoId"
private const val PURCHASE_HISTORY_DATA_PARAM = "purchaseHistoryData"

private const val FLAG = "purchase_history_report_new" // 如果已经上报过,就不再上报

/**
 * @param pointId 积分ID
 */
private suspend fun purchaseHistoryReport(
  pointId: String,
  userPseudoId: String,
  purchaseHistoryData: String,
) {
  if (PointsPrefs.getPointsBoolean(FLAG)) return // 如果已经上报过,就不再上报

  val params = linkedMapOf(
    POINT_ID_PARAM to pointId,
    USER_PSEUDO_ID_PARAM to userPseudoId,
    PURCHASE_HISTORY_DATA_PARAM to purchaseHistoryData,
  )
  // A null response becomes "", which JSONObject rejects; the catch swallows it and the flag stays
  // unset, so a later call tries again.
  val json = ApiClient.encryptedPost("/googlePay/purchaseHistoryRecordReport.html?osType=1", params)
    ?: ""
  try {
    val jsonObject = JSONObject(json)
    // A missing retCode or any value other than 1 also leaves the flag unset.
    if (jsonObject.has("retCode") &&
      jsonObject.getInt("retCode") == 1
    ) { // 上报成功
      PointsPrefs.markPointsFlag(FLAG)
    }
  } catch (e: Exception) {
    e.printStackTrace()
  }
}
