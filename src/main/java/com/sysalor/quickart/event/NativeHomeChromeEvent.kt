/*
 * Holds home chrome and scroll state; every field is nullable and defaults to null, so a sender
 * can fill any subset.
 */
package com.sysalor.quickart.event

import androidx.annotation.Keep

@Keep
data class NativeHomeChromeEvent(
    val hideChrome: Boolean? = null,
    val scrollDirection: Int? = null,
    val scrollOffset: Int? = null,
    val scrollIdle: Boolean? = null
)
