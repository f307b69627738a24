/*
 * Declares a top-level enum with the same four host kinds as the nested one.
 */
package com.sysalor.quickart.ui.widget

enum class NativeTopPointsEntryHostType {
    HOME,
    AI_VIDEO,
    TEMPLATE_CREATE,
    STUDIO
}
