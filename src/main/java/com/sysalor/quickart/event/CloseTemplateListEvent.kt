package com.sysalor.quickart.event

//关闭模板列表
class CloseTemplateListEvent()
