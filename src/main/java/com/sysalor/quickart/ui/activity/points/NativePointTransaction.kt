/*
 * Holds one points entry as a title, a Long timestamp and a point count.
 */
package com.sysalor.quickart.ui.activity.points

data class NativePointTransaction(
    val title: String,
    val timestamp: Long,
    val points: Int,
)
