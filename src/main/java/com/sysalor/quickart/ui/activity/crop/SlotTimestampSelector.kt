package com.sysalor.quickart.ui.activity.crop

import org.json.JSONObject

/**
 * Orders the slot keys of the stored crop states oldest first, by each slot's "savedAt" time
 * (a slot without one counts as oldest), so the surplus slots trimmed are the least recently saved.
 */
class SlotTimestampSelector(private val states: JSONObject) : Comparator<String> {
    override fun compare(a: String, b: String): Int = savedAt(a).compareTo(savedAt(b))

    private fun savedAt(key: String): Long = states.optJSONObject(key)?.optLong("savedAt", 0L) ?: 0L
}
