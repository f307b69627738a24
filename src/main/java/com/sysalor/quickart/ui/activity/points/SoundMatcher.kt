/*
 * Predicate that accepts JSON whose "sound" field, read as a boolean, equals soundValue.
 */
package com.sysalor.quickart.ui.activity.points

import org.json.JSONObject

internal class SoundMatcher(private val soundValue: Boolean) : (JSONObject) -> Boolean {
    override fun invoke(json: JSONObject): Boolean {
        val soundRaw = json.opt("sound")
        // A JSON boolean is used as is; the strings "bgm" and "true" count as true in any case;
        // any other string, a number or a missing key counts as false, so a missing key matches
        // soundValue false.
        val sound = when (soundRaw) {
            is Boolean -> soundRaw
            is String -> soundRaw.equals("bgm", ignoreCase = true) || soundRaw.equals("true", ignoreCase = true)
            else -> false
        }
        return sound == soundValue
    }
}
