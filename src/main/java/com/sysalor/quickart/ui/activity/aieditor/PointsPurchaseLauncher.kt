package com.sysalor.quickart.ui.activity.aieditor

/** 积分购买页返回后的回调: 重新执行 onCreateClick. */
internal fun AIEditorActivity.onPointsPurchased() {
    // Re-runs onCreateClick from the start rather than resuming a step.
    onCreateClick()
}
