/*
 * Deferred activity action: type 0 slides to the stored slideIndex page; any other type
 * smooth-scrolls the scroll view down by the top container's height.
 */
package com.sysalor.quickart.ui.activity.template

class DeferredActionRunnable(
    private val activity: NativeTemplateCreateActivity,
    private val actionType: Int
) : Runnable {
    override fun run() {
        when (actionType) {
            0 -> activity.slideToPage(activity.slideIndex)
            else -> activity.binding.scrollView.smoothScrollTo(
                0,
                activity.binding.topContainer.height
            )
        }
    }
}
