package com.sysalor.quickart.ui.activity.aieditor

import common.EditorCropViews
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork

/** 按 studioId 加载 Studio 记录, 供轮询使用. */
internal fun AIEditorActivity.loadPollingStudioWork(studioId: Int): NativeStudioWork? =
    EditorCropViews.loadStudioRecord(this, studioId)
