/*
 * Singleton function object whose invocation does nothing and returns Unit.
 */
package com.sysalor.quickart.ui.activity.points

internal object NoOpShowCallback : () -> Unit {
    override fun invoke() = Unit
}
