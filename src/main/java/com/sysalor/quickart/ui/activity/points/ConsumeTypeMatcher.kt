/*
 * Predicate that accepts JSON whose "consumeType" string equals the given value exactly, case
 * included.
 */
package com.sysalor.quickart.ui.activity.points

import org.json.JSONObject

internal class ConsumeTypeMatcher(private val consumeType: String) : (JSONObject) -> Boolean {
    override fun invoke(json: JSONObject): Boolean {
        return json.optString("consumeType") == consumeType
    }
}
