/*
 * Returns the cached web product list and refreshes it in the background, or waits for the network
 * when nothing is cached.
 */
package com.sysalor.points.api

import helper.PointsPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun getWebProductPointsConfigs(productType: Int): String? = withContext(Dispatchers.IO) {
    val cached = PointsPrefs.getPointsString("web_product_configs", "")
    if (!cached.isNullOrEmpty()) {
        // Return the cached list and refresh it in the background
        CoroutineScope(Dispatchers.IO).launch {
            fetchWebProductConfigs(productType)
        }
        return@withContext cached
    }

    fetchWebProductConfigs(productType)
}
