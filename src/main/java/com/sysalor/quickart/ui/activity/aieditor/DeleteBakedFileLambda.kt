/*
 * Deletes the file at the baked path, wrapping any exception in a Result.
 */
package com.sysalor.quickart.ui.activity.aieditor

import java.io.File

private class DeleteBakedFileLambda(
    private val baked: String,
) {
    suspend operator fun invoke(): Result<Boolean> =
        runCatching { File(baked).delete() }
}
