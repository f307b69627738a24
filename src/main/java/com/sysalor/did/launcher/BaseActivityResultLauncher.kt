/*
 * Wraps an ActivityResultLauncher so each launch can supply its own one-shot callback instead of
 * one callback fixed at registration. The contract is registered in the constructor, so instances
 * must be created before the caller reaches STARTED, as the Activity Result API requires.
 */
package com.sysalor.did.launcher

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.app.ActivityOptionsCompat

open class BaseActivityResultLauncher<I, O>(
    caller: ActivityResultCaller,
    contract: ActivityResultContract<I, O>
) {
    private val launcher: ActivityResultLauncher<I>
    private var callback: ActivityResultCallback<O>? = null

    init {
        // The pending callback runs once for the arriving result, then is cleared so a stale
        // callback never fires twice.
        launcher = caller.registerForActivityResult(contract) { result: O ->
            callback?.onActivityResult(result)
            callback = null
        }
    }

    fun launch(input: I, callback: ActivityResultCallback<O>) {
        // Launching again before a result arrives replaces the pending callback, so only the
        // latest one receives the result.
        this.callback = callback
        launcher.launch(input)
    }

    fun launch(input: I, options: ActivityOptionsCompat, callback: ActivityResultCallback<O>) {
        this.callback = callback
        launcher.launch(input, options)
    }
}
