package com.sysalor.points.api

import helper.PointsPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getProductPointsConfigs(productType: Int, payType: Int): String? {
    val remote = withContext(Dispatchers.IO) {
        getProductConfigs(productType, payType)
    }
    // Fall back to the cached list when the request gives nothing
    val result = if (remote.isNullOrEmpty()) {
        PointsPrefs.getPointsString("product_configs", "") ?: ""
    } else {
        remote
    }
    // An empty remote result and an empty cache both give null, never an empty string.
    return result.ifEmpty { null }
}
