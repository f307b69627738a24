/*
 * Connects the video editor's export callbacks and a Play Services failure callback to a suspended
 * coroutine. Success resumes it with the output path, an exception or stop with "", and a failure
 * with an empty list, so callers must check the result's type.
 */
package com.sysalor.quickart.editor

import com.google.android.gms.tasks.OnFailureListener
import com.obsavel.libenjoyvideoeditor.IExportListener
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class ExportContinuationListener(private val continuation: CancellableContinuation<Any?>) : IExportListener, OnFailureListener {
        override fun onExportFinish(path: String) { continuation.resume(path) }
        override fun onExportUnException(exInfo: String) { continuation.resume("") }
        override fun onExportStop() { continuation.resume("") }
        override fun onFailure(it: Exception) { continuation.resume(emptyList<String>()) }
        override fun onExportUpdateProcess(process: Int) { }
    }
