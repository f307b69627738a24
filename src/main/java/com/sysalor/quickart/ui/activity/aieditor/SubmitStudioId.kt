package com.sysalor.quickart.ui.activity.aieditor

import com.sysalor.quickart.ui.activity.studio.StudioDatabase

/** 取得提交所用的 studioId. */
internal fun AIEditorActivity.insertAiEditorRecord(
    params: Map<String, Any>?,
    durationLimit: String,
    bg: String,
): Int = StudioDatabase.insertRecord(this, params, durationLimit, bg)
