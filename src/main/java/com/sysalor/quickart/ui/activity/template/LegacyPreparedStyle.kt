package com.sysalor.quickart.ui.activity.template

/**
 * A content string paired with its style string.
 */
data class LegacyPreparedStyle(
    val content: String,
    val style: String,
) {
    /**
     * Reports the name as PreparedStyle, without the Legacy prefix.
     */
    override fun toString(): String = "PreparedStyle(content=$content, style=$style)"
}
