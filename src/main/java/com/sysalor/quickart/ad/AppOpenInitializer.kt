/*
 * Registers with androidx.startup so that, when handed the Application context, it creates
 * AppOpenManager and then runs the ad SDK setup; with no declared dependencies it waits on no
 * other initializer.
 */
package com.sysalor.quickart.ad

import android.app.Application
import android.content.Context
import androidx.startup.Initializer

class AppOpenInitializer : Initializer<Any> {

    override fun create(context: Context): Any {
        initialize(context)
        return Unit
    }

    fun initialize(context: Context) {

        // Any non-Application context returns without side effects.
        if (context is Application) {
            AppOpenManager(context)
            initAdSdk()
        }
    }

    /**
     * SDK init
     */
    fun initAdSdk() {
        val id = s1.b_2("YOUR_APP_KEY")

        s1.a_2.b(id)
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }
}
