/*
 * Resolves an ad loader from a network key through reflection. Each known key maps to a class
 * name, whose public no-argument getAdLoader method is looked up and invoked without a receiver. A
 * missing class or method, a result that isn't an AdLoader, or an unknown or null key yields null.
 */
package com.sysalor.ad.util

import com.sysalor.ad.adbase.interfaces.AdLoader

import java.lang.reflect.Method

object Utils {

    private const val UTIL_NAME_MAX = "com.sysalor.ad.MaxUtils"
    private const val UTIL_NAME_ADMOB = "com.sysalor.ad.AdMobUtils"
    private const val UTIL_NAME_TRADPLUS = "com.sysalor.ad.TradPlusUtils"
    private const val UTIL_NAME_CN = "com.sysalor.ad.CnUtils"
    private const val METHOD_GET_AD_LOADER = "getAdLoader"

    /**
     * Catches every Exception, such as ClassNotFoundException or NoSuchMethodException, and
     * returns null. Class.getMethod finds only public methods, including inherited ones.
     */
    private fun getMethod(className: String, methodName: String, parameterTypes: Array<Class<*>>? = null): Method? {
        return try {
            val clazz = Class.forName(className)
            if (parameterTypes != null) {
                clazz.getMethod(methodName, *parameterTypes)
            } else {
                clazz.getMethod(methodName)
            }
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * Keys match case-sensitively, so "Max" falls to else and returns null. invoke(null) passes no
     * receiver, so the target method must be static.
     */
    fun getAdLoader(placement: String?): AdLoader? = when (placement) {
            "max" -> {
                val loader = getMethod(UTIL_NAME_MAX, METHOD_GET_AD_LOADER)?.invoke(null)
                (if (loader is AdLoader) loader else null)
            }

            "admob" -> {
                val loader = getMethod(UTIL_NAME_ADMOB, METHOD_GET_AD_LOADER)?.invoke(null)
                (if (loader is AdLoader) loader else null)
            }

            "tradplus" -> {
                val loader = getMethod(UTIL_NAME_TRADPLUS, METHOD_GET_AD_LOADER)?.invoke(null)
                (if (loader is AdLoader) loader else null)
            }

            "chuanshanjia" -> {
                val loader = getMethod(UTIL_NAME_CN, METHOD_GET_AD_LOADER)?.invoke(null)
                (if (loader is AdLoader) loader else null)
            }

            else -> null
        }
}
