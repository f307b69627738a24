/*
 * Serializable data class with the same four fields as AdPlacementBean: Int bl and Strings des,
 * name and type.
 */
package com.sysalor.quickart.ad.bean

import java.io.Serializable

data class DetailBean(
    val bl: Int,
    val des: String,
    val name: String,
    val type: String
) : Serializable
