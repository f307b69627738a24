/*
 * Maps a candidate path string directly to a File, without checking that it exists.
 */
package com.sysalor.quickart.ui.activity.studio

import java.io.File

/** @see NativeStudioPreviewDialog.shareTo — 解析"可分享目标"：候选路径 → File。 */
internal object ShareToFileFactory : (String) -> File {
    override fun invoke(it: String): File = File(it)
}
