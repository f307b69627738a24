package com.sysalor.quickart.ui.activity.studio

/** @see NativeStudioPreviewDialog.shareTo — 解析"可分享目标"：过滤候选路径（非 URL / 非 content://）。 */
internal class ShareToLocalFileFilter : (String) -> Boolean {
    override fun invoke(it: String): Boolean =
        it.isNotBlank() && !NativeStudioPreviewDialog.isUrl(it) && !it.startsWith("content://")
}
