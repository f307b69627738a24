/*
 * Predicate that accepts JSON whose "product_id" string equals pid exactly, the same test
 * ProductIdMatcher makes.
 */
package com.sysalor.quickart.ui.activity.points

import org.json.JSONObject

internal class LifetimeProductIdMatcher(private val pid: String) : (JSONObject) -> Boolean {
    override fun invoke(json: JSONObject): Boolean {
        return json.optString("product_id") == pid
    }
}
