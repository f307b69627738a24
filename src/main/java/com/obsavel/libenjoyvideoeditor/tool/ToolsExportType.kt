package com.obsavel.libenjoyvideoeditor.tool

/**
 * The tool jobs of EnVideoToolsExport: keep a range, delete a range, keep several ranges,
 * compress, trim and compress, extract the audio, make a GIF.
 */
enum class ToolsExportType {
    TRIM_SELECT,
    TRIM_DELETE_SELECT,
    MULTI_TRIM,
    COMPRESS,
    TRIM_COMPRESS,
    TO_AUDIO,
    TO_GIF,
}
