package com.obsavel.libgeneral.log

import android.util.Log

/**
 * Log lines of the editor libraries: under a category (skipped when it is LC_NONE, i.e. the
 * caller's log switch is off) or under a plain tag.
 */
object EnToolLog {
    private const val TAG = "EnToolLog"

    private fun join(msgs: Array<out Any?>): String = msgs.joinToString(" ") { it.toString() }

    @JvmStatic
    fun d(category: LogCategory, vararg msgs: Any?) {
        if (category.value > 0L) Log.d(category.tag, join(msgs))
    }

    @JvmStatic
    fun i(category: LogCategory, vararg msgs: Any?) {
        if (category.value > 0L) Log.i(category.tag, join(msgs))
    }

    @JvmStatic
    fun e(category: LogCategory, vararg msgs: Any?) {
        if (category.value > 0L) Log.e(category.tag, join(msgs))
    }

    @JvmStatic
    fun d(vararg msgs: Any?) {
        Log.d(TAG, join(msgs))
    }

    @JvmStatic
    fun i(vararg msgs: Any?) {
        Log.i(TAG, join(msgs))
    }

    @JvmStatic
    fun e(vararg msgs: Any?) {
        Log.e(TAG, join(msgs))
    }
}
