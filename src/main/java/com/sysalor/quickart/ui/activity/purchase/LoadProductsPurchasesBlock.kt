/*
 * Fetches purchases from PointsApi, returning an empty string on any error or null.
 */
package com.sysalor.quickart.ui.activity.purchase

import com.sysalor.points.api.PointsApi

internal class LoadProductsPurchasesBlock {

    suspend operator fun invoke(): String =
        runCatching { PointsApi.getPurchases() }.getOrNull().orEmpty()
}
