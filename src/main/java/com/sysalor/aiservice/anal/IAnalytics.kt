/*
 * Contract for reporting a named event string, given an Android Context.
 */
package com.sysalor.aiservice.anal

import android.content.Context

interface IAnalytics {
    fun analysis(context: Context,event: String)
}
