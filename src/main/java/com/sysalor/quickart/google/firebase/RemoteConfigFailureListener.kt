/*
 * Handles a failed remote config fetch. It restores ModerationRules.currentConfig from
 * ModerationConfigParser.moderationConfig, then starts the next attempt with one retry fewer.
 */
package com.sysalor.quickart.google.firebase

import com.sysalor.quickart.attribution.ModerationConfigParser
import com.sysalor.quickart.attribution.ModerationRules
import com.google.android.gms.tasks.OnFailureListener
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RemoteConfigFailureListener(
    private val retryCount: Int,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        // Reset the moderation config, then retry the remote config fetch.
        ModerationRules.currentConfig.set(ModerationConfigParser.moderationConfig)
        // The retry passes false, so it skips reloading moderation rules. It starts at once, with
        // no delay.
        GlobalScope.launch(Dispatchers.IO) {
            FirebaseInitializer.FirebaseRemoteConfigsInitInternal(retryCount - 1, false)
        }
    }
}
