/*
 * Fetches product points configs, turning any thrown error or null into an empty string.
 */
package com.sysalor.quickart.ui.activity.purchase

import com.sysalor.points.api.PointsApi

internal class LoadProductsProductPointsConfigsBlock {

    suspend operator fun invoke(): String =
        runCatching { PointsApi.getProductPointsConfigs() }.getOrNull().orEmpty()
}
