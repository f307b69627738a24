/*
 * Starts Firebase. It initialises the app through RemoteConfigOverrides, then on a GlobalScope
 * coroutine starts remote config, sets the analytics user id from AppUtil.getUuid() and saves the
 * app instance id to shared preferences.
 */
package com.sysalor.did.firebase

import android.content.Context
import com.sysalor.did.utils.AppUtil
import com.sysalor.did.utils.SPUtil
import com.sysalor.quickart.google.firebase.RemoteConfigOverrides
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object FirebaseSdk {
    fun init(context: Context) {
        RemoteConfigOverrides.initializeApp(context)
        GlobalScope.launch {
            // Returns as soon as the fetch is started; it does not wait for the result.
            FirebaseRemoteConfigs.init()
            val appsFlyerUid = AppUtil.getUuid()
            FirebaseAnalytics.getInstance(context)
                .setUserId(appsFlyerUid)
            FirebaseAnalytics.getInstance(context).appInstanceId
                .addOnCompleteListener {
                    try {
                        if (it.isSuccessful) {
                            it.result?.let { id ->
                                SPUtil.setSP("firebase_id", id)
                            }
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
        }
    }

    /**
     * The same preference key is written as a literal in init above.
     */
    const val ID = "firebase_id"
}
