/*
 * Deletes the file at the baked path; any exception comes back as a failed Result.
 */
package com.sysalor.quickart.ui.activity.aieditor

import java.io.File

private class DeleteBakedLambda(
    private val baked: String,
) {
    suspend operator fun invoke(): Result<Boolean> =
        runCatching { File(baked).delete() }
}
