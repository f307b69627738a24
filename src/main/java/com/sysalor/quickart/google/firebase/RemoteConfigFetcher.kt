/*
 * Sets Remote Config defaults, passed through RemoteConfigOverrides.withOverrides, then fetches
 * and activates them; success goes to FirebaseRemoteConfigsInit1 through CallbackWrapper. Failure
 * goes to InsetsFailureHandler, which calls back here with the count lowered by one.
 */
package com.sysalor.quickart.google.firebase

import android.util.ArrayMap
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

abstract class RemoteConfigFetcher {
    companion object{
        @JvmStatic
        fun fetchConfig(retryCount: Int) {
            // A count of zero or less does nothing, which ends the retry chain.
            if (retryCount > 0) {
                val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                val arrayMap = ArrayMap<String, Any>()
                arrayMap["Homepage_is_filter"] = true
                arrayMap["ump_switch"] = true
                arrayMap["questionnaire_display"] =
                    "{\n    \"setting\": false,\n    \"result_share\": false\n}"
                arrayMap["questionnaire_display_test"] =
                    "{\n    \"setting\": false,\n    \"result_share\": false\n}"
                firebaseRemoteConfig.setDefaultsAsync(RemoteConfigOverrides.withOverrides(arrayMap))
                val task = firebaseRemoteConfig.fetchAndActivate()
                task.addOnSuccessListener(
                    CallbackWrapper(
                        0, ::FirebaseRemoteConfigsInit1
                    )
                )
                // Mode 0 has no effect here; only onFailure runs.
                task.addOnFailureListener(InsetsFailureHandler(retryCount, 0))
            }
        }

    }

}
