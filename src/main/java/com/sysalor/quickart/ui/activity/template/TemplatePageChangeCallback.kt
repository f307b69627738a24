/*
 * Keeps the active slide and the hero video in step with the view pager. A page change is applied
 * through slideToPage once scrolling settles, and dragging pauses offscreen videos and dismisses
 * the slide guide.
 */
package com.sysalor.quickart.ui.activity.template

import androidx.viewpager2.widget.ViewPager2
import com.sysalor.quickart.utils.AppPrefs

class TemplatePageChangeCallback(
    private val activity: NativeTemplateCreateActivity
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager2.SCROLL_STATE_IDLE) {
            val current = activity.viewPager.currentItem
            // When the pager settles on a page other than the active one, slideToPage takes over.
            // Otherwise the hero MP4 resumes at volume 1 only if it has audio and sound is on (the
            // default is true).
            if (current != activity.activePageIndex) {
                activity.slideToPage(current)
            } else if (activity.isBindingInitialized &&
                activity.heroIsMp4 &&
                activity.hasWindowFocus()
            ) {
                val soundEnabled = AppPrefs.getBoolean("template_sound_enabled", true)
                activity.binding.videoTemplateHero.playbackVolume =
                    if (activity.heroMp4HasAudio == true && soundEnabled) 1f else 0f
                activity.binding.videoTemplateHero.resume()
            }
        }
        if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
            activity.pauseOffscreenVideos()
            activity.dismissSlideGuide()
        }
    }

    override fun onPageSelected(position: Int) {
        if (position == activity.activePageIndex) return
        // ViewPager idle → 通过 slideToPage 统一处理
        if (activity.viewPager.scrollState == ViewPager2.SCROLL_STATE_IDLE) {
            // While dragging, activePageIndex stays unchanged, so onPageScrollStateChanged still
            // sees the new page as different once it reaches idle.
            activity.slideToPage(position)
        } else if (activity.isBindingInitialized) {
            // 拖动中切换 → 暂停+静音
            activity.binding.videoTemplateHero.pause()
            activity.binding.videoTemplateHero.playbackVolume = 0f
        }
    }
}
