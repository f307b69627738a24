package adjust

import android.util.Log
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.OnAttributionChangedListener
import com.sysalor.quickart.attribution.AttributionData
import com.sysalor.quickart.attribution.AttributionSource
import com.sysalor.quickart.attribution.AttributionStatus
import com.sysalor.quickart.attribution.AttributionStore
import mapping.AttributionSourceMapper
import org.json.JSONObject

/**
 * Adjust's attribution callback (set by App on the AdjustConfig): stores what Adjust reports as a
 * COMPLETED record, paid unless the network maps to organic; if that fails, an organic unpaid
 * record is stored as FALLBACK_ORGANIC.
 */
class AdjustAttributionListener : OnAttributionChangedListener {

    override fun onAttributionChanged(attribution: AdjustAttribution?) {
        runCatching {
            val source = AttributionSourceMapper.fromNetwork(attribution?.network)
            val data = AttributionData(
                network = attribution?.network,
                campaign = attribution?.campaign,
                adgroup = attribution?.adgroup,
                creative = attribution?.creative,
                trackerToken = attribution?.trackerToken,
                trackerName = attribution?.trackerName,
                clickLabel = attribution?.clickLabel,
                costType = attribution?.costType,
                costAmount = attribution?.costAmount,
                costCurrency = attribution?.costCurrency,
                jsonResponse = attribution?.let { JSONObject(it.toMap() as Map<*, *>).toString() },
                isPaidUser = source != AttributionSource.ORGANIC,
                timestamp = System.currentTimeMillis(),
                source = source
            )
            check(AttributionStore.saveRecord(data, AttributionStatus.COMPLETED))
        }.onFailure {
            Log.w("Attribution", "attribution not stored, falling back to organic", it)
            AttributionStore.saveRecord(
                AttributionData(
                    "Organic", null, null, null, null, null, null, null, null, null, null,
                    false, System.currentTimeMillis(), AttributionSource.ORGANIC
                ),
                AttributionStatus.FALLBACK_ORGANIC
            )
        }
    }
}
