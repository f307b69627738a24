package com.sysalor.quickart.testing

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric's runner, but the sandbox also loads the kotlin.* classes: the app parks its own
 * classes there (kotlin.reflect.x_2, which holds the app Context), and loaded outside the sandbox
 * they would see another copy of the Android framework.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).apply {
            packagesToNotAcquire.remove("kotlin.")
            // Robolectric reuses a sandbox for an equal configuration, and equality ignores
            // packagesToNotAcquire: this entry (no such class) keeps these sandboxes apart from the
            // default runner's, whichever test class runs first.
            classesToNotAcquire.add("com.sysalor.quickart.testing.AppTestRunner.SandboxMarker")
        }.build()
}
