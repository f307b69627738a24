package com.sysalor.quickart.event

/**
 * 页面变更时 tab无感切换
 */
class TabChangeEvent(
    val tabIndex: Int? = 0,
)
