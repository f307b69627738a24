/*
 * A thin suspend wrapper that passes the dialog's context and the path to
 * StudioDbHelper.markNotNew.
 */
package com.sysalor.quickart.ui.activity.studio

/** 标记单个作品记录为已读。 */
internal suspend fun NativeStudioPreviewDialog.markWorkNotNew(path: String) {
    StudioDbHelper.markNotNew(context, path)
}
