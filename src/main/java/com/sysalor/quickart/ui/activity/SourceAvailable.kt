/*
 * Checks retry params via isMusicMvRetrySourceAvailable and returns its result unchanged.
 */
package com.sysalor.quickart.ui.activity

private fun NativeStudioFragment.sourceAvailable(params: MutableMap<String, Any>): Boolean {
    return isMusicMvRetrySourceAvailable(params)
}
