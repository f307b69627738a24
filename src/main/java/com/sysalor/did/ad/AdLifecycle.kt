package com.sysalor.did.ad

import android.app.Activity
import com.sysalor.ad.AdLoad

/**
 * The ad loader follows the screen in front (AdLoad's steps: register on show, unregister when the
 * screen goes): the did screens call these from their resume, pause and destroy.
 */
fun resumeAd(activity: Activity) {
    AdLoad.register(activity)
}

fun pauseAd(activity: Activity) {
    // The paused screen stays registered until another screen resumes or it is destroyed, so a
    // full-screen ad requested meanwhile still has an activity.
}

fun destroyAd(activity: Activity) {
    if (AdLoad.activity === activity) AdLoad.unregister()
}
