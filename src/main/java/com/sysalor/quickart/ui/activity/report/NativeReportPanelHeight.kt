/*
 * Lists report panel height modes; wrap-content is the only value.
 */
package com.sysalor.quickart.ui.activity.report

enum class NativeReportPanelHeight {
    WRAP_CONTENT,
}
