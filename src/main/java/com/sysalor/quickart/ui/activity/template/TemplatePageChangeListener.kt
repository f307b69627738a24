/*
 * Bridges ViewPager2 callbacks to the template activity: a newly selected page goes to
 * slideToPage, and when dragging starts, inactive videos pause and a visible slide guide is
 * hidden.
 */
package com.sysalor.quickart.ui.activity.template

import android.view.View

import androidx.viewpager2.widget.ViewPager2

class TemplatePageChangeListener(
    private val activity: NativeTemplateCreateActivity,
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        // Selecting the already active page does nothing, so no repeat slide.
        if (position == activity.activePageIndex) return
        activity.slideToPage(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
            activity.pauseInactiveVideos()
            val topBinding = activity.topBinding
            if (topBinding.slideGuide.slideGuideLayer.visibility == View.VISIBLE) {
                activity.hideSlideGuide()
            }
        }
    }

}
