/*
 * Predicate that accepts JSON whose "model" string equals the given version exactly, case
 * included.
 */
package com.sysalor.quickart.ui.activity.points

import org.json.JSONObject

internal class ModelVersionMatcher(private val modelVersion: String) : (JSONObject) -> Boolean {
    override fun invoke(json: JSONObject): Boolean {
        return json.optString("model") == modelVersion
    }
}
