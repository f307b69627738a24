package com.sysalor.quickart.utils

import android.content.Context
import android.os.MessageQueue

/**
 * Queued once by BaseActivity; runs when the main queue first goes idle and then removes itself.
 */
class IdleInitHandler(private val context: Context) : MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        AppPrefs.idleInitScheduled = true
        return false
    }
}
