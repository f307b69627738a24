/*
 * Serializable data class holding an Int bl and the Strings des, name and type.
 */
package com.sysalor.quickart.ad.bean

import java.io.Serializable

data class AdPlacementBean (
    val bl: Int,
    val des: String,
    val name: String,
    val type: String
) : Serializable
