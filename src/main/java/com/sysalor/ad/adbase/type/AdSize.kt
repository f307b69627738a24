package com.sysalor.ad.adbase.type

import java.io.Serializable

/**
 * Size of an ad view in dp; width -1 fills the parent.
 */
data class AdSize(val width: Int, val height: Int) : Serializable
