package com.sysalor.quickart.testing

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric's runner, but the sandbox also loads the kotlin.* classes: the app parks its own
 * classes there (kotlin.reflect.x_2, which holds the app Context), and loaded outside the sandbox
 * they would see another copy of the Android framework.
 */
open class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    /** A class name (none such) that keeps this runner's sandboxes apart; a subclass may name another. */
    protected open val sandboxMarker = "com.sysalor.quickart.testing.AppTestRunner.SandboxMarker"

    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).apply {
            packagesToNotAcquire.remove("kotlin.")
            // Robolectric reuses a sandbox for an equal configuration, and equality ignores
            // packagesToNotAcquire: this entry (no such class) keeps these sandboxes apart from the
            // default runner's, whichever test class runs first.
            classesToNotAcquire.add(sandboxMarker)
        }.build()
}
