package com.sysalor.quickart.ui.activity.studio

/** @see NativeStudioPreviewDialog.findShareableLocalFile — 解析「可分享的本地文件」：过滤候选路径。 */
internal class ShareableLocalFileFilter : (String) -> Boolean {
    override fun invoke(it: String): Boolean =
        it.isNotBlank() && !NativeStudioPreviewDialog.isUrl(it) && !it.startsWith("content://")
}
