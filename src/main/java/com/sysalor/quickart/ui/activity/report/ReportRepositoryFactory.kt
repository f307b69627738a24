/*
 * Builds a new report repository from the given context on each call.
 */
package com.sysalor.quickart.ui.activity.report

import android.content.Context

internal fun createReportRepository(context: Context): NativeReportRepository {
    return NativeReportRepository(context)
}
