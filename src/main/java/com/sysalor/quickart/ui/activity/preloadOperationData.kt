/*
 * Refreshes the operation manager's cache with the application context and ignores any exception.
 */
package com.sysalor.quickart.ui.activity

private fun NativeMainActivity.preloadOperationData() {
    runCatching {
        NativeOperationManager.instance.refreshCache(applicationContext)
    }
}
