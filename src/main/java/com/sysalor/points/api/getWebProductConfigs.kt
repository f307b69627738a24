/*
 * Requests the web product list for a product type, caching any non-empty reply under
 * "web_product_configs", which getWebProductPointsConfigs reads back.
 */
package com.sysalor.points.api

import helper.PointsPrefs

suspend fun getWebProductConfigs(productType: Int): String? {
    val params = linkedMapOf<String, String>()
    params["productType"] = productType.toString()
    val path = "/clientWebpay/getProductList.html"
    val response = ApiClient.encryptedPost(path, params)
    if (!response.isNullOrEmpty()) {
        PointsPrefs.savePointsString("web_product_configs", response)
    }
    return response
}
