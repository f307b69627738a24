package mapping

import com.sysalor.quickart.attribution.AttributionSource

/**
 * Maps an attribution network name to its source: "googleadwords_int" is UAC, a blank network or
 * "Organic" is organic, any other network other paid traffic (case and surrounding spaces are
 * ignored).
 */
object AttributionSourceMapper {
    fun fromNetwork(network: String?): AttributionSource {
        val normalized = network?.trim().orEmpty()
        return when {
            normalized.equals("googleadwords_int", ignoreCase = true) -> AttributionSource.UAC
            normalized.isBlank() || normalized.equals("Organic", ignoreCase = true) -> AttributionSource.ORGANIC
            else -> AttributionSource.OTHER_PAID
        }
    }
}
