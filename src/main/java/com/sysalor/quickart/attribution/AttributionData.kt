/*
 * Holds one attribution result as plain values: the network, campaign and cost fields, the raw
 * response text, a paid-user flag, a timestamp and a source category.
 */
package com.sysalor.quickart.attribution

internal data class AttributionData(
    val network: String?,
    val campaign: String?,
    val adgroup: String?,
    val creative: String?,
    val trackerToken: String?,
    val trackerName: String?,
    val clickLabel: String?,
    val costType: String?,
    val costAmount: Double?,
    val costCurrency: String?,
    val jsonResponse: String?,
    val isPaidUser: Boolean,
    val timestamp: Long,
    val source: AttributionSource
)
