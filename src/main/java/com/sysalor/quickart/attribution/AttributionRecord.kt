/*
 * Pairs an attribution status with optional data. Only the status decides success, so a record can
 * carry data and still count as unsuccessful.
 */
package com.sysalor.quickart.attribution

internal data class AttributionRecord(
    val status: AttributionStatus,
    val data: AttributionData?
) {
    /** 是否成功（含自然量兜底）。 */
    val isSuccessful: Boolean
        get() = status == AttributionStatus.COMPLETED ||
            status == AttributionStatus.FALLBACK_ORGANIC

    /** 无参构造：status 为 UNKNOWN、data 为 null */
    constructor() : this(
        data = null,
        status = AttributionStatus.UNKNOWN
    )
}
