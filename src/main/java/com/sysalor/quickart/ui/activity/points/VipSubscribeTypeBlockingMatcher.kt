/*
 * Builds a predicate that matches JSON objects whose product_id string equals productId.
 */
package com.sysalor.quickart.ui.activity.points

import org.json.JSONObject

private fun vipSubscribeTypeBlockingMatcher(productId: String): (JSONObject) -> Boolean = {
    it.optString("product_id") == productId
}
