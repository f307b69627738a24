package com.sysalor.quickart.ui.activity.template

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps at most one decode in flight. A newer submit cancels the older one.
 */
class FusionSlotDecodeCoordinator(
    val scope: CoroutineScope,
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    var job: Job? = null

    // Cancels any pending decode before starting a new one
    fun submit(
        decode: () -> Bitmap?,
        deliver: (Bitmap) -> Unit,
    ) {
        job?.cancel()
        job = null
        val newJob = scope.launch {
            // Decoding runs on ioDispatcher, and a null bitmap skips delivery. A cancelled job
            // never delivers, since withContext rethrows cancellation when it returns.
            val bitmap = withContext(ioDispatcher) { decode() } ?: return@launch
            deliver(bitmap)
        }
        job = newJob
    }

    /** Runs the load step, then the result step, on the scope; a newer call cancels the older. */
    fun launch(onLoadStart: () -> Unit, onResult: () -> Unit) {
        job?.cancel()
        job = scope.launch {
            onLoadStart()
            onResult()
        }
    }
}
