/*
 * Reaches optional ad-network helper classes by reflection, so a network's helper takes part only
 * if its class is present at runtime. Each public call looks up a method by name and invokes it
 * with a null receiver, as a static call, and a missing class or method makes that step a no-op.
 * init and addTestDevicesId send the same call to all four helpers in a fixed order, while
 * getAdLoader picks one helper by a network key.
 */
package com.sysalor.ad

import android.content.Context
import com.sysalor.ad.adbase.interfaces.AdLoader
import java.lang.reflect.Method

object Utils {

    private const val UTIL_NAME_ADMOB    = "com.sysalor.ad.AdMobUtils"
    private const val UTIL_NAME_MAX      = "com.sysalor.ad.MaxUtils"
    private const val UTIL_NAME_CN       = "com.sysalor.ad.CnUtils"
    private const val UTIL_NAME_TRADPLUS = "com.sysalor.ad.TradPlusUtils"
    private const val METHOD_INIT        = "init"
    private const val METHOD_ADD_TEST_DEVICES_ID    = "addTestDevicesId"
    private const val METHOD_GET_AD_LOADER     = "getAdLoader"

    /**
     * Returns the public method that matches the name and parameter types, or null when the class
     * or method cannot be found; a null classTypes looks up the no-argument overload. Only the
     * lookup is guarded, so exceptions raised later by invoke reach the caller.
     */
    private fun getMethod(className: String, methodName: String, classTypes: Array<Class<*>>? = null): Method? {
        try {
            val clazz = Class.forName(className)
            return if (classTypes == null) {
                clazz.getMethod(methodName)
            } else {
                clazz.getMethod(methodName, *classTypes)
            }
        } catch (e: Exception) {
            // class or method not available: fall through and return null
        }
        return null
    }

    fun addTestDevicesId(context: Context, assetPath: String) {
        // Absent helpers are skipped, but a helper whose method throws stops the helpers after it
        // from running.
        getMethod(UTIL_NAME_ADMOB,   METHOD_ADD_TEST_DEVICES_ID, arrayOf(Context::class.java, String::class.java))?.invoke(null, context, assetPath)
        getMethod(UTIL_NAME_MAX,     METHOD_ADD_TEST_DEVICES_ID, arrayOf(Context::class.java, String::class.java))?.invoke(null, context, assetPath)
        getMethod(UTIL_NAME_CN,      METHOD_ADD_TEST_DEVICES_ID, arrayOf(Context::class.java, String::class.java))?.invoke(null, context, assetPath)
        getMethod(UTIL_NAME_TRADPLUS, METHOD_ADD_TEST_DEVICES_ID, arrayOf(Context::class.java, String::class.java))?.invoke(null, context, assetPath)
    }

    fun init(context: Context) {
        getMethod(UTIL_NAME_ADMOB,    METHOD_INIT, arrayOf(Context::class.java))?.invoke(null, context)
        getMethod(UTIL_NAME_MAX,      METHOD_INIT, arrayOf(Context::class.java))?.invoke(null, context)
        getMethod(UTIL_NAME_CN,       METHOD_INIT, arrayOf(Context::class.java))?.invoke(null, context)
        getMethod(UTIL_NAME_TRADPLUS, METHOD_INIT, arrayOf(Context::class.java))?.invoke(null, context)
    }

    fun getAdLoader(advertisers: String): AdLoader? {
        // Keys match exactly and case-sensitively, so "MAX" gives null, as do an unknown key, an
        // absent helper and a result that is not an AdLoader.
        return when (advertisers) {
            "max" -> {
                getMethod(UTIL_NAME_MAX, METHOD_GET_AD_LOADER)?.invoke(null) as? AdLoader
            }
            "admob" -> {
                getMethod(UTIL_NAME_ADMOB, METHOD_GET_AD_LOADER)?.invoke(null) as? AdLoader
            }
            "tradplus" -> {
                getMethod(UTIL_NAME_TRADPLUS, METHOD_GET_AD_LOADER)?.invoke(null) as? AdLoader
            }
            "chuanshanjia" -> {
                getMethod(UTIL_NAME_CN, METHOD_GET_AD_LOADER)?.invoke(null) as? AdLoader
            }
            else -> null
        }
    }
}
