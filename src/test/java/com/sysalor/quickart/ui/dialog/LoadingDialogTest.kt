package com.sysalor.quickart.ui.dialog

import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import android.widget.ProgressBar
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoadingDialogTest {

    @Test
    fun showsSpinnerAndOnlyCancelableOneClosesOnBack() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val fixed = LoadingDialog(activity, false).apply { show() }
        val content = fixed.findViewById<ViewGroup>(android.R.id.content)
        val spinnerBox = (content.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        assertTrue(spinnerBox.getChildAt(0) is ProgressBar)
        fixed.onBackPressed()
        assertTrue(fixed.isShowing)
        val cancelable = LoadingDialog(activity, true).apply { show() }
        cancelable.onBackPressed()
        assertFalse(cancelable.isShowing)
    }
}
