package com.obsavel.libenjoyvideoeditor.tool

/** Where a clip's AI processing stands (MediaClip.aiStates). Written from its callers. */
enum class AIStates { Default, Success }
