package com.sysalor.did.ad.bean

import java.io.Serializable

/**
 * 广告位信息
 */
data class AdPlacementBean(
    val bl: Int,
    val des: String,
    val name: String,
    val type: String
) : Serializable
