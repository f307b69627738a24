package com.sysalor.ad.adbase.interfaces

/**
 * Resources the ad module asks the host app for.
 */
interface AdResource {
    /** Reapplies the app's chosen language. */
    fun updateLanguage()
}
