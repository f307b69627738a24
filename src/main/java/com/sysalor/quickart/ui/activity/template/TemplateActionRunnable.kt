/*
 * Runs one of three small tasks on the template activity, chosen by taskType: 0 slides to the
 * stored page, 1 scrolls the content down, and any other value shows the slide guide.
 */
package com.sysalor.quickart.ui.activity.template

/**
 * 处理原生模板页的一些小任务。
 */
internal class TemplateActionRunnable(
    private val activity: NativeTemplateCreateActivity,
    private val taskType: Int
) : Runnable {
    @Override
    override fun run() {
        when (taskType) {
            0 -> activity.slideToPage(activity.slideIndex)
            1 -> activity.binding.contentScroll.smoothScrollTo(0, activity.binding.contentLayout.height)
            else -> activity.showSlideGuide()
        }
    }
}
