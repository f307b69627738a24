/*
 * Singleton no-argument function object that does nothing and returns Unit when invoked.
 */
package com.sysalor.quickart.ui.activity.points

internal object NoOpSignInCallback : () -> Unit {
    override fun invoke() = Unit
}
