/*
 * Serializable holder for one purchase's order, product and token details.
 */
package com.sysalor.quickart.points

import java.io.Serializable

data class PointsReportItem(
    var orderId: String = "",
    var productId: String = "",
    var productType: Int = 0,
    var purchaseTime: Long = 0,
    var purchaseToken: String = ""
) : Serializable
