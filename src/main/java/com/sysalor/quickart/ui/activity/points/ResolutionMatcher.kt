/*
 * Predicate that accepts JSON whose "resolution" string equals the given value, ignoring case, so
 * "hd" matches "HD".
 */
package com.sysalor.quickart.ui.activity.points

import org.json.JSONObject

internal class ResolutionMatcher(private val resolutionValue: String) : (JSONObject) -> Boolean {
    override fun invoke(json: JSONObject): Boolean {
        return json.optString("resolution").equals(resolutionValue, ignoreCase = true)
    }
}
