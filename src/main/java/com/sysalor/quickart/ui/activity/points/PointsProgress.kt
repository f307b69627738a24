/*
 * Immutable value holding a set of counted IDs, a progress count and a claimed flag; toString
 * labels it Progress.
 */
package com.sysalor.quickart.ui.activity.points

data class PointsProgress(
    val countedIds: Set<String>,
    val progress: Int,
    val claimed: Boolean
) {
    override fun toString(): String =
        "Progress(countedIds=$countedIds, progress=$progress, claimed=$claimed)"
}
