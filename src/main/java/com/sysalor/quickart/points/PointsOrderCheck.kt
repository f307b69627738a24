package com.sysalor.quickart.points

import com.google.gson.Gson
import com.sysalor.points.api.PointsApi
import com.sysalor.quickart.plugins.PointsPlugin
import com.sysalor.quickart.utils.AppPrefs

/**
 * The points order check PointsChecker/PointsOrder launch: the Google Play orders PayHook saved
 * under "google_pay_order_list" go to the points server as this user's purchase history
 * (PointsReportList), once per install, and the balance is refreshed.
 */
suspend fun checkPointsOrders() {
    val json = AppPrefs.getString("google_pay_order_list", "").orEmpty()
    if (json.isEmpty()) return
    val items = runCatching { Gson().fromJson(json, Array<PointsReportItem>::class.java).toCollection(ArrayList()) }
        .getOrNull() ?: return
    runCatching { PointsApi.doChangeBinding(AppPrefs.toJson(PointsReportList(items))) }
    PointsPlugin.update()
}
