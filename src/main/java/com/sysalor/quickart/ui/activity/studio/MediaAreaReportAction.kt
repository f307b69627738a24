/*
 * Opens the report screen for a work, identifying it by its local path, or by its URL when the
 * path is blank.
 */
package com.sysalor.quickart.ui.activity.studio

import com.sysalor.quickart.ui.activity.report.ReportLauncher

/** @see NativeStudioPreviewDialog.createMediaArea — 媒体区域（视频/图片）举报入口。 */
internal class MediaAreaReportAction(private val dialog: NativeStudioPreviewDialog) : (StudioWork) -> Unit {
    override fun invoke(w: StudioWork) {
        val pathOrUrl = w.path.ifBlank { w.url() }
        ReportLauncher.launch(dialog.context, pathOrUrl)
    }
}
