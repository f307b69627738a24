package com.sysalor.quickart.ui.activity.aieditor

import app.common.AbstractJsonDecoder
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork

/** 按 studioId 加载 Studio 记录, 用于恢复输入. */
internal fun AIEditorActivity.loadRestoredStudioWork(studioId: Int): NativeStudioWork? =
    AbstractJsonDecoder.loadStudioRecord(this, studioId)
