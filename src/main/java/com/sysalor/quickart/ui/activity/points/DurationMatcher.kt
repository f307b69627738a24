/*
 * Predicate that accepts JSON whose "duration" string equals the given value, ignoring case, so
 * "5S" matches "5s".
 */
package com.sysalor.quickart.ui.activity.points

import org.json.JSONObject

internal class DurationMatcher(private val durationValue: String) : (JSONObject) -> Boolean {
    override fun invoke(json: JSONObject): Boolean {
        return json.optString("duration").equals(durationValue, ignoreCase = true)
    }
}
