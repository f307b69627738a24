/*
 * Lists where the report panel sits; bottom is the only value.
 */
package com.sysalor.quickart.ui.activity.report

enum class NativeReportPanelGravity {
    BOTTOM,
}
