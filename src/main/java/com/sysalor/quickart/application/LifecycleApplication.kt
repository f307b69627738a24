/*
 * Detects when the app leaves the foreground and returns by counting started activities and
 * recording when the count reaches zero outside a configuration change, or when memory is trimmed
 * while no activity is started. The next resume after either mark clears both flags. If more than
 * 3000 ms have passed since the mark, that resume also calls onForegroundRestored. onCreate fills
 * shared RequestSigner fields, registers the activity tracker and this object as lifecycle
 * callbacks, and initializes the video cache.
 */
package com.sysalor.quickart.application

import defaults.DefaultToastStyle
import counter.ActivityCounter
import app.billing.ActivityTracker
import app.billing.AppContextHolder
import app.billing.RequestSigner
import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.os.Bundle
import androidx.work.ForegroundListener
import androidx.multidex.MultiDex
import com.bumptech.glide.Glide
import com.sysalor.quickart.view.exo.cache.ExoCacheManager

open class LifecycleApplication : Application(
), Application.ActivityLifecycleCallbacks {

    // 0 = unchanged, 1 = returned to the foreground, 2 = went to the background
    private var foregroundState = 0
    /**
     * Set when the last started activity stops outside a configuration change, and cleared by the
     * next resume.
     */
    private var wasBackgrounded = false
    /**
     * Set by onTrimMemory when a background-level trim arrives with no activity started, and
     * cleared by the next resume.
     */
    private var trimmedWhileIdle = false
    /**
     * Time of the latest background mark, which the resume time is compared against using the 3000
     * ms threshold.
     */
    private var backgroundTimeMillis = 0L
    /**
     * Number of activities that have started but not yet stopped.
     */
    private val activityCounter = ActivityCounter()
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Read before any setup so a style assigned beforehand is kept instead of being replaced
        // by the default.
        val savedToastStyle = RequestSigner.toastStyle
        RequestSigner.application = this
        // Reads back the application assigned on the line above, so these two assignments must
        // stay in this order.
        RequestSigner.toastStrategy = AppContextHolder().also { it.application = RequestSigner.application }
        val tracker = ActivityTracker.getInstance()
        RequestSigner.application?.registerActivityLifecycleCallbacks(tracker)
        RequestSigner.toastStyle =
            savedToastStyle ?: DefaultToastStyle()
        registerActivityLifecycleCallbacks(this)
        ExoCacheManager.cacheDir
        ExoCacheManager.initialize(this)
    }

    protected open fun onForegroundRestored(activity: Activity) {
        (this as? ForegroundListener)?.onForeground(activity)
    }

    final override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    final override fun onActivityStarted(activity: Activity) {
        activityCounter.count++
    }

    final override fun onActivityResumed(activity: Activity) {
        // For example, a last stop at 10000 and a resume at 14000 give 4000 > 3000, so the hook
        // runs; a resume at 12000 only clears the flags.
        if (trimmedWhileIdle || wasBackgrounded) {
            trimmedWhileIdle = false
            wasBackgrounded = false
            foregroundState = 1
            val nowTimeMillis = System.currentTimeMillis()
            if (foregroundState == 1) {
                if (nowTimeMillis - backgroundTimeMillis > 3000L) onForegroundRestored(activity)
            }
        } else {
            foregroundState = 0
        }
    }

    final override fun onActivityPaused(activity: Activity) {}

    final override fun onActivityStopped(activity: Activity) {
        val changingConfigurations = activity.isChangingConfigurations
        // A stop with no matching start leaves the count at zero instead of letting it go
        // negative.
        if (activityCounter.count != 0) {
            activityCounter.count = activityCounter.count - 1
            if (activityCounter.count == 0) {
                if (!changingConfigurations) {
                    foregroundState = 2
                    backgroundTimeMillis = System.currentTimeMillis()
                    wasBackgrounded = true
                } else {
                    foregroundState = 0
                }
            } else {
                foregroundState = 0
            }
        } else {
            foregroundState = 0
        }
    }

    final override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    final override fun onActivityDestroyed(activity: Activity) {}

    final override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(this).clearMemory()
        System.gc()
    }

    final override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        when (level) {
            // Other trim levels leave trimmedWhileIdle unchanged, and the check below still acts
            // on that older value.
            ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN, ComponentCallbacks2.TRIM_MEMORY_BACKGROUND -> {
                trimmedWhileIdle = activityCounter.count <= 0
            }
            ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> {
                trimmedWhileIdle = activityCounter.count <= 0
            }
        }
        if (trimmedWhileIdle) {
            backgroundTimeMillis = System.currentTimeMillis()
            foregroundState = 2
        } else {
            foregroundState = 0
        }
    }
}
