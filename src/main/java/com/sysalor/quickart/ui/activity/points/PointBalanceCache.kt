/*
 * Keeps a point balance that can sit below the points passed to updateBalance, with every read and
 * write under the object's lock. The cached value expires three minutes after cachedAtMillis. It
 * is cleared on expiry, when the reported points catch up with it, or when removeTask empties
 * pendingTasks.
 */
package com.sysalor.quickart.ui.activity.points

object PointBalanceCache {
    private const val CACHE_TTL_MS = 3 * 60 * 1000L

    internal var cachedBalance: Int? = null
    internal var cachedAtMillis = 0L
    internal var lastPoints: Int? = null
    internal val pendingTasks = mutableMapOf<String, Int>()

    fun getCachedBalance(nowMillis: Long): Int? {
        synchronized(this) {
            val balance = cachedBalance ?: return null
            if (nowMillis - cachedAtMillis > CACHE_TTL_MS) {
                cachedBalance = null
                pendingTasks.clear()
                return null
            }
            return balance
        }
    }

    fun updateBalance(points: Int): Int {
        val now = System.currentTimeMillis()
        synchronized(this) {
            val previousPoints = lastPoints
            lastPoints = points
            val balance = getCachedBalance(now) ?: return points
            // Example: cached 80, previous points 100, reported 120 gives 100, and since 120 >
            // 100, the value 100 stays cached.
            val nextBalance = if (previousPoints != null && points > previousPoints) {
                balance + (points - previousPoints)
            } else {
                balance
            }
            if (points > nextBalance) {
                cachedBalance = nextBalance
                return nextBalance
            }
            // Reported points no longer exceed the adjusted balance, so the cache is dropped.
            cachedBalance = null
            pendingTasks.clear()
            return points
        }
    }

    fun removeTask(taskKey: String) {
        val now = System.currentTimeMillis()
        synchronized(this) {
            if (pendingTasks.remove(taskKey) == null) return
            if (pendingTasks.isEmpty()) {
                cachedBalance = null
            } else {
                // Called only so that a stale cache expires.
                getCachedBalance(now)
            }
        }
    }
}
