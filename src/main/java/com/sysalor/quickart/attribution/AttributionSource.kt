/*
 * Lists the three attribution sources: UAC, other paid, and organic.
 */
package com.sysalor.quickart.attribution

enum class AttributionSource {
    UAC,
    OTHER_PAID,
    ORGANIC
}
