/*
 * Reads system memory figures from ActivityManager and derives a low-memory flag and the total RAM
 * size from them.
 */
package com.sysalor.did.utils

import android.app.ActivityManager
import android.content.Context
import kotlin.jvm.JvmStatic

class MemoryUtil {
    companion object {
        @JvmStatic
        fun getMemoryInfo(context: Context): LongArray {
            val systemService =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            systemService.getMemoryInfo(memoryInfo)
            // The array order is [total, available, threshold], all in bytes; isLowMemory reads
            // the values by this order.
            return longArrayOf(memoryInfo.totalMem, memoryInfo.availMem, memoryInfo.threshold)
        }

        @JvmStatic
        fun isLowMemory(context: Context): Boolean {
            val memoryInfo = getMemoryInfo(context)
            // Memory counts as low when available memory is below the system threshold plus 10% of
            // total: with 4096 MiB total and a 200 MiB threshold, anything under 609.6 MiB is low.
            return memoryInfo[1] < memoryInfo[2] + memoryInfo[0] * 0.1f
        }

        @JvmStatic
        fun getRamMemory(context: Context): Float {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val outInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(outInfo)
            // Converts bytes to MiB: 8589934592 bytes gives 8192.0.
            return outInfo.totalMem / 1024f / 1024f
        }
    }
}
