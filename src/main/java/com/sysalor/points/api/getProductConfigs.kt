/*
 * Requests the product list for a product type and pay type, caches any non-empty reply under
 * "product_configs" and returns the raw response.
 */
package com.sysalor.points.api

import helper.PointsPrefs

suspend fun getProductConfigs(productType: Int, payType: Int): String? {
    val params = linkedMapOf<String, String>()
    params["productType"] = productType.toString()
    params["payType"] = payType.toString()
    val path = "/googlePay/getProductList.html?osType=1"
    val response = ApiClient.encryptedPost(path, params)
    if (!response.isNullOrEmpty()) {
        PointsPrefs.savePointsString("product_configs", response)
    }
    return response
}
