package com.sysalor.quickart.utils

/**
 * The guide's in-app review request: asked at most once per install (the flag is kept in the
 * "quick-art" preferences).
 */
object DownloadHelper {
    private const val KEY_REVIEW_REQUESTED = "guide_review_requested"

    @JvmStatic
    fun shouldRequestReview(): Boolean = !AppPrefs.getBoolean(KEY_REVIEW_REQUESTED, false)

    @JvmStatic
    fun markReviewRequested() {
        AppPrefs.putBoolean(KEY_REVIEW_REQUESTED, true)
    }
}
