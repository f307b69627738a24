/*
 * Adapts a Kotlin function to an RxJava Consumer, ignoring its return value.
 */
package com.sysalor.quickart.ui.activity

import io.reactivex.functions.Consumer

class FunctionConsumer<T>(
    private val function: (T) -> Any?
) : Consumer<T> {
    override fun accept(t: T) {
        function(t)
    }
}
