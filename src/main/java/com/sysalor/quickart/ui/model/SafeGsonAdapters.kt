/*
 * Declares a private log tag that only code in this same file can see.
 */
package com.sysalor.quickart.ui.model

private const val TAG = "SafeGson"
