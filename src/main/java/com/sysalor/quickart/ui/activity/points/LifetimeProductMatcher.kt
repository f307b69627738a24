/*
 * Builds a predicate that matches JSON objects whose product_id string equals pid.
 */
package com.sysalor.quickart.ui.activity.points

import org.json.JSONObject

private fun lifetimeProductMatcher(pid: String): (JSONObject) -> Boolean = {
    it.optString("product_id") == pid
}
