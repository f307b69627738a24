/*
 * Counts how many times each placement id has been shown today. It keeps the map in memory and
 * mirrors it to SharedPreferences as a JSON object stored alongside its date. Every public call
 * first makes sure the map belongs to the current local date, reloading or resetting it when the
 * day changes, so counts start from zero each day. All public methods synchronize on the object.
 */
package com.sysalor.ad.adbase

import android.content.Context
import android.content.SharedPreferences
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.util.adLog
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * 广告展示次数
 */
object AdShowRecord {
    private const val TAG = "广告展示次数"
    private const val SP_NAME = "sp_ad_show_record"
    private const val KEY_COUNTS = "record_counts"
    private const val KEY_DATE = "record_date"

    /** 广告展示次数. 切换日期时清空. */
    private val counts = HashMap<String, Int>()
    /**
     * Date the in-memory map belongs to; restored tells whether the map has been loaded from
     * storage or reset since startup.
     */
    private var loadedDate: String = ""
    private var restored = false

    @Synchronized
    fun clear(placementId: String) {
        ensureDateIsToday()
        // Sets the count to zero instead of removing the key, so zero is what gets persisted.
        counts[placementId] = 0
        persist()
    }

    /**
     * 清空缓存
     */
    @Synchronized
    fun clearAll() {
        counts.clear()
        // Marks the state as loaded for today without reading storage, so the empty map overwrites
        // whatever was saved.
        loadedDate = currentDate()
        restored = true
        persist()
    }

    @Synchronized
    fun getShowCount(placementId: String): Int {
        ensureDateIsToday()
        return counts[placementId] ?: 0
    }

    @Synchronized
    fun record(placementId: String?) {
        if (placementId.isNullOrEmpty()) {
            return
        }
        ensureDateIsToday()
        // Example: two calls for "p1" on the same day give 2. On the next day, the first call
        // restores, finds an older saved date, clears the map and writes 1.
        counts[placementId] = (counts[placementId] ?: 0) + 1
        persist()

        adLog(TAG, "广告位:$placementId 展示次数 -> ${counts[placementId]}")
    }

    // 自动还原展示次数.
    @Synchronized
    fun restore() {
        val date = currentDate()
        val preferences = sp()
        // Without storage the map lives only in memory and is cleared on a date change. Because
        // restored stays false, the next call tries storage again.
        if (preferences == null) {
            if (loadedDate != date) {
                counts.clear()
            }
            loadedDate = date
            return
        }

        val savedDate = preferences.getString(KEY_DATE, "") ?: ""
        counts.clear()
        if (savedDate == date) {
            val json = preferences.getString(KEY_COUNTS, "") ?: ""
            if (json.isNotEmpty()) {
                // Unparsable JSON is ignored, leaving whatever keys were read before the failure.
                runCatching {
                    val obj = JSONObject(json)
                    val keys: Iterator<String> = obj.keys()
                    while (keys.hasNext()) {
                        val k = keys.next()
                        counts[k] = obj.optInt(k, 0)
                    }
                }
            }
        } else {
            // 跨天 -> 清空并写回, 保证下次同日读取干净.
            preferences.edit()
                .putString(KEY_DATE, date)
                .putString(KEY_COUNTS, "")
                .apply()
        }
        loadedDate = date
        restored = true

        adLog(TAG, "还原展示次数：$counts")
    }

    /** 跨天自动清零: 若当前日期与记录日期不同则清空并重新还原(写回新日期). */
    private fun ensureDateIsToday() {
        val today = currentDate()
        if (!restored || loadedDate != today) {
            restore()
        }
    }

    /** 把当前内存中的展示次数写入 SP(同时写入当前展示日期). */
    private fun persist() {
        val preferences = sp() ?: return
        val obj = JSONObject()
        for ((k, v) in counts) {
            obj.put(k, v)
        }
        preferences.edit()
            .putString(KEY_DATE, loadedDate)
            .putString(KEY_COUNTS, obj.toString())
            .apply()
    }

    /** 当前日期，格式 yyyy-MM-dd */
    private fun currentDate(): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    }

    private fun sp(): SharedPreferences? {
        return try {
            AdConfigure.instance.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        } catch (t: Throwable) {
            null
        }
    }
}
