/*
 * Adapts a Kotlin function into a Callback, handing each value passed to accept straight to that
 * function.
 */
package com.sysalor.quickart.ui.activity.template

import callback.Callback

class Function1Consumer<T>(
    kind: Int,
    private val callback: (T) -> Unit
) : Callback<T> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(value: T) {
        callback(value as T)
    }
}
