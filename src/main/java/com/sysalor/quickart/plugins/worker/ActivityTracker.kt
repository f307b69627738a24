/*
 * Keeps AiWorkerUtil.foregroundActivity pointing at the currently resumed activity, and clears it,
 * plus currentActivity on destroy, once that same activity pauses or is destroyed.
 */
package com.sysalor.quickart.plugins.worker

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal class ActivityTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityDestroyed(activity: Activity) {
        // The identity check stops a late pause or destroy of one activity from wiping a reference
        // that another activity has already set.
        if (AiWorkerUtil.foregroundActivity === activity) {
            AiWorkerUtil.foregroundActivity = null
        }
        if (AiWorkerUtil.currentActivity === activity) {
            AiWorkerUtil.currentActivity = null
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (AiWorkerUtil.foregroundActivity === activity) {
            AiWorkerUtil.foregroundActivity = null
        }
    }

    override fun onActivityResumed(activity: Activity) {
        AiWorkerUtil.foregroundActivity = activity
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit
}
