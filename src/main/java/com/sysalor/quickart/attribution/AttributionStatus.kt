/*
 * Lists attribution outcomes: unknown, completed, or a fallback to organic.
 */
package com.sysalor.quickart.attribution

enum class AttributionStatus {
    UNKNOWN,
    COMPLETED,
    FALLBACK_ORGANIC
}
