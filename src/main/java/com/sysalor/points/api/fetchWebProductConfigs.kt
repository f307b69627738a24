/*
 * Runs getWebProductConfigs on the IO dispatcher and returns its raw response.
 */
package com.sysalor.points.api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchWebProductConfigs(productType: Int): String? = withContext(Dispatchers.IO) {
    getWebProductConfigs(productType)
}
