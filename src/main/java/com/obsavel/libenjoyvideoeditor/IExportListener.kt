package com.obsavel.libenjoyvideoeditor

/**
 * Hears an export: its progress (percent), its end with the output path, a stop, an error.
 */
interface IExportListener {
    fun onExportUpdateProcess(exportProgress: Int)

    fun onExportFinish(path: String)

    fun onExportStop()

    fun onExportUnException(exInfo: String)
}
