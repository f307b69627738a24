/*
 * Wraps a candidate path in a File; existence is not checked here, so the caller has to test it.
 */
package com.sysalor.quickart.ui.activity.studio

import java.io.File

/** @see NativeStudioPreviewDialog.findShareableLocalFile — 解析「可分享的本地文件」：候选路径 → File。 */
internal object ShareableFileFactory : (String) -> File {
    override fun invoke(it: String): File = File(it)
}
