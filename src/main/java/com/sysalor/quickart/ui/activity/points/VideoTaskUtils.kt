/*
 * Keeps the progress of a video-watching points task in AppPrefs. loadState reads the comma-joined
 * ids, the clamped progress and the claimed flag into a PointsProgress. addCountedWorkId returns
 * an advanced copy, and saveState writes that copy back. The public lock object is not used by
 * these methods.
 */
package com.sysalor.quickart.ui.activity.points

import com.sysalor.quickart.utils.AppPrefs

object VideoTaskUtils {
    val lock = Any()

    private const val TARGET = 3

    fun loadState(): PointsProgress {
        // Blank pieces are dropped, so an empty stored string gives an empty set rather than a set
        // holding "".
        val ids = (AppPrefs.getString("videoTaskCountedWorkIds", "") ?: "")
            .split(',')
            .filter { it.isNotBlank() }
            .toSet()
        return PointsProgress(
            countedIds = ids,
            progress = AppPrefs.getInt(0, "videoTaskProgress").coerceIn(0, TARGET),
            claimed = AppPrefs.getBoolean("videoTaskRewardClaimed", false)
        )
    }

    fun saveState(state: PointsProgress) {
        AppPrefs.putString("videoTaskCountedWorkIds", state.countedIds.joinToString(","))
        // With AppPrefs the value comes before the key, matching getInt taking its default first.
        AppPrefs.putInt(state.progress, "videoTaskProgress")
        AppPrefs.putBoolean("videoTaskRewardClaimed", state.claimed)
    }

    fun addCountedWorkId(current: PointsProgress, workId: String): PointsProgress {
        // The unchanged state comes back for a blank id, a finished task or an id already counted.
        // For example, progress 2 plus a new id gives 3, and later ids are ignored.
        if (workId.isBlank() || current.progress >= TARGET || current.countedIds.contains(workId)) {
            return current
        }
        return current.copy(
            countedIds = current.countedIds + workId,
            progress = (current.progress + 1).coerceAtMost(TARGET)
        )
    }
}
