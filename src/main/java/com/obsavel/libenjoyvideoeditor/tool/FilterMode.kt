package com.obsavel.libenjoyvideoeditor.tool

/** The editor's filter mode (EnVideoEditor.filterMode). Written from its callers. */
enum class FilterMode { CLIP_MODE }
