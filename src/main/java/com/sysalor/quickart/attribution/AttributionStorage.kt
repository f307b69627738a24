/*
 * Stores an install-attribution result as separate AppHelper preferences and rebuilds it as an
 * AttributionRecord. saveData turns nulls into empty strings, and readRecord turns blank strings
 * back into null, so the two must use the same key names. loadState wraps the read so that any
 * exception gives a default record. Until saveData sets "attribution_completed", no other key is
 * read.
 */
package com.sysalor.quickart.attribution

import com.sysalor.quickart.utils.AppHelper
import app.strategy.tasks.TaskHolder

internal object AttributionStorage {
    /**
     * Maps null, empty or whitespace-only text to null, which undoes the orEmpty() writes in
     * saveData.
     */
    private fun String?.nonBlankOrNull(): String? = if (isNullOrBlank()) null else this

    /**
     * If reading throws, this calls TaskHolder.instance.q() and returns an empty AttributionRecord
     * instead of passing the exception on.
     */
    fun loadState(): AttributionRecord = runCatching { readRecord() }.getOrElse {
        TaskHolder.instance.q()
        AttributionRecord()
    }

    private fun readRecord(): AttributionRecord {
        // Stored fields are ignored until the completed flag is set, even if some of them exist.
        if (!AppHelper.getBooleanPref("attribution_completed")) {
            return AttributionRecord()
        }
        val network = AppHelper.getStringPref("attribution_network", null).nonBlankOrNull()
        val isPaidUser = AppHelper.getBooleanPref("is_paid_user")
        // A stored value of zero or less is replaced by the current time, so repeated loads can
        // return different timestamps.
        val timestamp = AppHelper.getLongPref("attribution_timestamp").let { if (it > 0L) it else System.currentTimeMillis() }
        // An unknown status name falls back to COMPLETED instead of failing the whole load.
        val status = AppHelper.getStringPref("attribution_source", AttributionStatus.COMPLETED.name)
            ?.let { runCatching { AttributionStatus.valueOf(it) }.getOrNull() }
            ?: AttributionStatus.COMPLETED
        // costAmount is kept as text, so "1.5" reads back as 1.5, while blank text or "abc" reads
        // back as null.
        val data = AttributionData(
            network = network,
            campaign = AppHelper.getStringPref("attribution_campaign", null).nonBlankOrNull(),
            adgroup = AppHelper.getStringPref("attribution_adgroup", null).nonBlankOrNull(),
            creative = AppHelper.getStringPref("attribution_creative", null).nonBlankOrNull(),
            trackerToken = AppHelper.getStringPref("attribution_tracker_token", null).nonBlankOrNull(),
            trackerName = AppHelper.getStringPref("attribution_tracker_name", null).nonBlankOrNull(),
            clickLabel = AppHelper.getStringPref("attribution_click_label", null).nonBlankOrNull(),
            costType = AppHelper.getStringPref("attribution_cost_type", null).nonBlankOrNull(),
            costAmount = AppHelper.getStringPref("attribution_cost_amount", null).let { value ->
                runCatching { value?.takeIf { it.isNotBlank() }?.toDoubleOrNull() }.getOrNull()
            },
            costCurrency = AppHelper.getStringPref("attribution_cost_currency", null).nonBlankOrNull(),
            jsonResponse = AppHelper.getStringPref("attribution_json_response", null).nonBlankOrNull(),
            isPaidUser = isPaidUser,
            timestamp = timestamp,
            source = if (network?.trim()?.equals("googleadwords_int", ignoreCase = true) == true) {
                // The source is worked out here, not stored: "googleadwords_int" in any case, with
                // outer spaces trimmed, maps to UAC.
                AttributionSource.UAC
            } else {
                val normalizedNetwork = network?.trim().orEmpty()
                // A blank network or "Organic" in any case gives ORGANIC, and any other name, such
                // as "unityads", gives OTHER_PAID.
                if (normalizedNetwork.isBlank() || normalizedNetwork.equals("Organic", ignoreCase = true)) AttributionSource.ORGANIC else AttributionSource.OTHER_PAID
            }
        )
        return AttributionRecord(data = data, status = status)
    }

    fun saveData(data: AttributionData, status: AttributionStatus): Boolean {
        return runCatching {
            AppHelper.saveBoolean("attribution_completed", true)
            AppHelper.saveBoolean("is_paid_user", data.isPaidUser)
            AppHelper.saveString("attribution_network", data.network.orEmpty())
            AppHelper.saveString("attribution_campaign", data.campaign.orEmpty())
            AppHelper.saveString("attribution_tracker_token", data.trackerToken.orEmpty())
            // saveLong takes the value before the key, which is the reverse of saveString.
            AppHelper.saveLong(data.timestamp, "attribution_timestamp")
            AppHelper.saveString("attribution_adgroup", data.adgroup.orEmpty())
            AppHelper.saveString("attribution_creative", data.creative.orEmpty())
            AppHelper.saveString("attribution_tracker_name", data.trackerName.orEmpty())
            AppHelper.saveString("attribution_click_label", data.clickLabel.orEmpty())
            AppHelper.saveString("attribution_cost_type", data.costType.orEmpty())
            // A null cost is saved as "", which readRecord reads back as null.
            AppHelper.saveString("attribution_cost_amount", data.costAmount?.toString().orEmpty())
            AppHelper.saveString("attribution_cost_currency", data.costCurrency.orEmpty())
            AppHelper.saveString("attribution_json_response", data.jsonResponse.orEmpty())
            // The status is stored under "attribution_source" as the enum name, so readRecord can
            // parse it with valueOf.
            AppHelper.saveString("attribution_source", status.name)
            // Each successful save sets "attribution_wait_start_time" back to zero.
            AppHelper.saveLong(0L, "attribution_wait_start_time")
            true
        }.getOrElse {
            // If any write throws, this returns false, and writes made before the failure stay in
            // place.
            TaskHolder.instance.q()
            false
        }
    }
}
