/*
 * Keeps AiWorkerUtil.foregroundActivity pointing at the most recently resumed activity. When that
 * same activity pauses or is destroyed, it clears that field, and on destroy it also clears
 * AiWorkerUtil.currentActivity. The callbacks take effect only once registered with the
 * Application.
 */
package com.sysalor.quickart.plugins.worker

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ForegroundActivityTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        AiWorkerUtil.foregroundActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        // Comparing by identity stops a late callback from wiping a newer activity. For example,
        // if A is destroyed after B has resumed, the field holds B and stays set.
        if (AiWorkerUtil.foregroundActivity === activity) {
            AiWorkerUtil.foregroundActivity = null
        }
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        if (AiWorkerUtil.foregroundActivity === activity) {
            AiWorkerUtil.foregroundActivity = null
        }
        if (AiWorkerUtil.currentActivity === activity) {
            AiWorkerUtil.currentActivity = null
        }
    }
}
