/*
 * Deletes outFile and returns the delete result, or the thrown exception, inside a Result.
 */
package com.sysalor.quickart.ui.activity.aieditor

import java.io.File

private class DeleteOutputLambda(
    private val outFile: File,
) {
    suspend operator fun invoke(): Result<Boolean> =
        runCatching { outFile.delete() }
}
