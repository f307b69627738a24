package com.obsavel.libgeneral.log

/**
 * What a log line is about, with its tag; a category whose value is 0 (LC_NONE) is not logged.
 */
enum class LogCategory(val value: Long, val tag: String) {
    LC_NONE(0L, "None"),
    LC_APP(1L, "App"),
    LC_TOOL_SCREEN(2L, "ToolScreen"),
    LC_TOOL_STRING(3L, "ToolString"),
    LC_TOOL_FILE(4L, "ToolFile"),
    LC_TOOL_DEVICE(5L, "ToolDevice"),
    LC_STORE_DATA(6L, "StoreData"),
}
