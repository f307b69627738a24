package com.sysalor.quickart.ui.activity.aieditor

import app.common.AbstractJsonDecoder
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork

/** 按 studioId 加载 Studio 记录, 供轮询使用. */
internal fun AIEditorActivity.loadPollingStudioWork(studioId: Int): NativeStudioWork? =
    AbstractJsonDecoder.loadStudioRecord(this, studioId)
