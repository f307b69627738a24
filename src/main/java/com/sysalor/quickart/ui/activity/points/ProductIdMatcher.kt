/*
 * Predicate that accepts JSON whose "product_id" string equals the given id exactly, case
 * included.
 */
package com.sysalor.quickart.ui.activity.points

import org.json.JSONObject

internal class ProductIdMatcher(private val productId: String) : (JSONObject) -> Boolean {
    override fun invoke(json: JSONObject): Boolean {
        return json.optString("product_id") == productId
    }
}
