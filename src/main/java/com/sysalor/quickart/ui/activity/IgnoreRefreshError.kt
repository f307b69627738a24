/*
 * A function object that takes any Throwable and discards it.
 */
package com.sysalor.quickart.ui.activity

private object IgnoreRefreshError : (Throwable) -> Unit {
    override fun invoke(error: Throwable) = Unit
}
