package com.sysalor.did.ad.bean

import java.io.Serializable

/**
 * 广告位信息
 */
data class DetailBean(
    val bl: Int,
    val des: String, //备注
    val name: String, //广告位key
    val type: String //广告位类型
) : Serializable
