/*
 * Removes a file and then completes a rotation bake as one Runnable. The Ref holders are shared
 * mutable cells, so finishBakeRotation sees whatever values other code stored in them before run.
 */
package com.sysalor.quickart.ui.activity.aieditor

import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred

/**
 * Deletes the given file, then hands the flags on to VideoExportHelper.finishBakeRotation.
 */
class AiEditorCleanupRunnable(
    private val file: File,
    private val resultRef: Ref.ObjectRef<Any?>,
    private val successFlag: Ref.BooleanRef,
    private val completion: CompletableDeferred<Unit>,
    private val errorFlag: Ref.BooleanRef,
    private val completedFlag: Ref.BooleanRef,
    private val cancelledFlag: Ref.BooleanRef
) : Runnable {
    override fun run() {
        // Runs before finishBakeRotation, so deletion is attempted before completion is handed on.
        VideoExportHelper.deleteQuietly(file)
        VideoExportHelper.finishBakeRotation(
            resultRef, successFlag, completion, errorFlag, completedFlag, cancelledFlag
        )
    }
}
