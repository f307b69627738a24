package com.sysalor.quickart.event

/**
 * VIP状态改变事件
 */
class VipStatusChangeEvent(val isVip: Boolean)
