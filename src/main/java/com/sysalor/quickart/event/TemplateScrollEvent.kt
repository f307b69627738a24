package com.sysalor.quickart.event

/**
 * 模板列表滑动状态
 */
class TemplateScrollEvent()
