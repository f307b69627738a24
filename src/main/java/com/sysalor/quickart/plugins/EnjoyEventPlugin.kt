/*
 * Reads the cached Firebase id from CacheUtils, falling back to an empty string.
 */
package com.sysalor.quickart.plugins

import com.sysalor.quickart.utils.CacheUtils

suspend fun getFirebaseId(): String =
    CacheUtils.getString("firebase_id", "")
