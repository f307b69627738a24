/*
 * Saves an attribution result in app preferences as a completion flag plus one key per field, and
 * reads it back into a record. Saving writes each nullable string as an empty string, and loading
 * turns blank strings back into null, so null fields round-trip as null. The source category is
 * not stored, so loading derives it again from the network name. Both methods catch any exception,
 * report it and return a fallback instead of throwing.
 */
package com.sysalor.quickart.attribution

import com.sysalor.quickart.utils.AppPrefs
import logging.ErrorReporter

internal object AttributionStore {
    /**
     * Until a save has set the completion flag, this returns an UNKNOWN record with no data.
     */
    fun loadRecord(): AttributionRecord {
        return runCatching {
            val completed = AppPrefs.getBoolean("attribution_completed", false)
            if (!completed) return@runCatching AttributionRecord()

            // Saved nulls come back as empty strings, and blank-only values are treated the same
            // way, so "  " also becomes null.
            fun nonBlankOrNull(value: String?): String? = value?.takeIf { it.isNotBlank() }

            val network = nonBlankOrNull(AppPrefs.getString("attribution_network", null))
            val isPaidUser = AppPrefs.getBoolean("is_paid_user", false)
            val ts = AppPrefs.getLong(0L, "attribution_timestamp")
            // A missing or non-positive stored timestamp is replaced by the current wall-clock
            // time, so a loaded record never carries 0.
            val timestamp = if (ts > 0) ts else System.currentTimeMillis()

            // 兼容旧数据：如果 attribution_source 为空或不合法，默认 COMPLETED
            val statusStr = AppPrefs.getString("attribution_source", AttributionStatus.COMPLETED.name)
            // Because both null and an unparseable name end up as COMPLETED, such records count as
            // successful in isSuccessful.
            val status = statusStr?.let { 
                runCatching { AttributionStatus.valueOf(it) }.getOrNull() 
            } ?: AttributionStatus.COMPLETED

            val campaign = nonBlankOrNull(AppPrefs.getString("attribution_campaign", null))
            val adgroup = nonBlankOrNull(AppPrefs.getString("attribution_adgroup", null))
            val creative = nonBlankOrNull(AppPrefs.getString("attribution_creative", null))
            val trackerToken = nonBlankOrNull(AppPrefs.getString("attribution_tracker_token", null))
            val trackerName = nonBlankOrNull(AppPrefs.getString("attribution_tracker_name", null))
            val clickLabel = nonBlankOrNull(AppPrefs.getString("attribution_click_label", null))
            val costType = nonBlankOrNull(AppPrefs.getString("attribution_cost_type", null))
            val costAmountStr = AppPrefs.getString("attribution_cost_amount", null)
            // The amount is parsed from its saved text form: "12.5" gives 12.5, and an empty or
            // non-numeric value such as "abc" gives null.
            val costAmount = runCatching { costAmountStr?.takeIf { it.isNotBlank() }?.toDoubleOrNull() }.getOrNull()
            val costCurrency = nonBlankOrNull(AppPrefs.getString("attribution_cost_currency", null))
            val jsonResponse = nonBlankOrNull(AppPrefs.getString("attribution_json_response", null))

            // The source is recomputed from the trimmed network. "googleadwords_int" in any case
            // gives UAC, blank or "Organic" in any case gives ORGANIC, and any other name gives
            // OTHER_PAID. The source passed to saveRecord is never read back.
            val networkNorm = network?.trim().orEmpty()
            val source = when {
                networkNorm.equals("googleadwords_int", ignoreCase = true) -> AttributionSource.UAC
                networkNorm.isBlank() || networkNorm.equals("Organic", ignoreCase = true) -> AttributionSource.ORGANIC
                else -> AttributionSource.OTHER_PAID
            }

            val data = AttributionData(
                network = network,
                campaign = campaign,
                adgroup = adgroup,
                creative = creative,
                trackerToken = trackerToken,
                trackerName = trackerName,
                clickLabel = clickLabel,
                costType = costType,
                costAmount = costAmount,
                costCurrency = costCurrency,
                jsonResponse = jsonResponse,
                isPaidUser = isPaidUser,
                timestamp = timestamp,
                source = source
            )
            AttributionRecord(status, data)
        }.getOrElse {
            // An exception in any read above is reported and replaced by an empty UNKNOWN record.
            ErrorReporter.reporter.reportFailure()
            AttributionRecord()
        }
    }

    /**
     * Writes every field plus the status and marks attribution as completed. Returns true on
     * success, or reports the error and returns false if any write throws, without undoing the
     * writes made before it.
     */
    fun saveRecord(
        data: AttributionData,
        status: AttributionStatus
    ): Boolean {
        return runCatching {
            AppPrefs.putBoolean("attribution_completed", true)
            AppPrefs.putBoolean("is_paid_user", data.isPaidUser)
            // Null is stored as an empty string, which loadRecord reads back as null.
            AppPrefs.putString("attribution_network", data.network ?: "")
            AppPrefs.putString("attribution_campaign", data.campaign ?: "")
            AppPrefs.putString("attribution_tracker_token", data.trackerToken ?: "")
            AppPrefs.putLong(data.timestamp, "attribution_timestamp")
            AppPrefs.putString("attribution_adgroup", data.adgroup ?: "")
            AppPrefs.putString("attribution_creative", data.creative ?: "")
            AppPrefs.putString("attribution_tracker_name", data.trackerName ?: "")
            AppPrefs.putString("attribution_click_label", data.clickLabel ?: "")
            AppPrefs.putString("attribution_cost_type", data.costType ?: "")
            AppPrefs.putString("attribution_cost_amount", data.costAmount?.toString() ?: "")
            AppPrefs.putString("attribution_cost_currency", data.costCurrency ?: "")
            AppPrefs.putString("attribution_json_response", data.jsonResponse ?: "")
            // The status name goes under the attribution_source key, and loadRecord parses it back
            // into the record status.
            AppPrefs.putString("attribution_source", status.name)
            
            // 清除等待时间记录（如果有）
            AppPrefs.putLong(0L, "attribution_wait_start_time")
            true
        }.getOrElse {
            ErrorReporter.reporter.reportFailure()
            false
        }
    }
}
