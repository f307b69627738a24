package com.sysalor.did.ad

import android.content.Context
import com.sysalor.ad.AdLoad
import com.sysalor.ad.extensions.adScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Ad preloading under a job tag (MainActivity preloads on resume under "job_editor" and cancels
 * that tag when destroyed). A new preload under a tag replaces the one still running.
 */
private val preloadJobs = HashMap<String, Job>()

fun preloadAd(context: Context, placements: Array<String>, tag: String) {
    synchronized(preloadJobs) {
        preloadJobs.remove(tag)?.cancel()
        preloadJobs[tag] = adScope.launch {
            AdLoad.load(context, placements)
        }
    }
}

fun cancelJob(tag: String) {
    synchronized(preloadJobs) {
        preloadJobs.remove(tag)?.cancel()
    }
}
