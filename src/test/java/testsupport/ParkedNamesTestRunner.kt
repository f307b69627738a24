package testsupport

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric leaves every kotlin.* class to the outer class loader, so the project's own short
 * names parked in kotlin packages (kotlin.reflect.x_2, ...) would see another android.content.Context
 * than the code calling them (LinkageError). This runner loads those project classes (the kotlin.*
 * classes compiled into target/classes) inside the sandbox like the rest of the app.
 */
class ParkedNamesTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun createClassLoaderConfig(method: FrameworkMethod?): InstrumentationConfiguration {
        val b = InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
        return object : InstrumentationConfiguration(
            b.classNameTranslations, b.interceptedMethods, ArrayList(b.instrumentedPackages),
            ArrayList(b.instrumentedClasses), b.classesToNotAcquire, b.packagesToNotAcquire,
            b.classesToNotInstrument, b.packagesToNotInstrument, b.classesToNotInstrumentRegex,
        ) {
            override fun shouldAcquire(name: String): Boolean =
                (name.startsWith("kotlin.") && isProjectClass(name)) || super.shouldAcquire(name)
        }
    }

    private companion object {
        val loader: ClassLoader = ParkedNamesTestRunner::class.java.classLoader!!

        fun isProjectClass(name: String): Boolean =
            loader.getResource(name.substringBefore('$').replace('.', '/') + ".class")
                ?.let { it.protocol == "file" } == true
    }
}
