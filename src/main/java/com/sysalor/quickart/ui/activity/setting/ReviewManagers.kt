package com.sysalor.quickart.ui.activity.setting

import android.content.Context
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.testing.FakeReviewManager

/**
 * Where the rating code gets its ReviewManager: Play's own by default; with the system property
 * quickart.review.fake=true (start command or tests), Play Core's FakeReviewManager, whose review
 * flow opens and completes without a Play Store.
 */
object ReviewManagers {
    @JvmStatic
    fun create(context: Context): ReviewManager =
        if (System.getProperty("quickart.review.fake") == "true") FakeReviewManager(context.applicationContext)
        else ReviewManagerFactory.create(context)
}
