package com.sysalor.quickart.ui.activity.template

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Keeps at most one fusion-slot load of a photo holder in flight: a newer load cancels the older.
 */
class FuseSlotJobHolder(val scope: CoroutineScope) {
    var job: Job? = null

    /** Runs the load step, then the result step, on the holder's scope. */
    fun load(loadStep: () -> Unit, resultStep: () -> Unit) {
        job?.cancel()
        job = scope.launch {
            loadStep()
            resultStep()
        }
    }
}
