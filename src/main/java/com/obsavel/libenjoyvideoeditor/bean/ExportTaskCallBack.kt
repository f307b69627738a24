package com.obsavel.libenjoyvideoeditor.bean

import com.obsavel.libenjoyvideoeditor.database.MediaDatabase

/** Told when an export task has written its video file. */
fun interface ExportTaskCallBack {
    fun onVideoExportEnd(outputPath: String?, mediaDatabase: MediaDatabase?)
}
