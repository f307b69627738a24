/*
 * Filters out repeated clicks using one timestamp and one id held in the object, so all callers in
 * the process share a single window.
 */
package com.sysalor.did.utils

object ClickUtil {
    private const val DIFF: Long = 1000
    private var lastClickTime: Long = 0
    private var lastButtonId = -1

    /**
     * 判断两次点击的间隔，如果小于1000，则认为是多次无效点击
     */
    fun isFastDoubleClick(): Boolean {
        return isFastDoubleClick(-1, DIFF)
    }

    @JvmStatic
    fun isFastDoubleClick(buttonId: Int?): Boolean {
        return isFastDoubleClick(buttonId ?: 0, DIFF)
    }

    @JvmStatic
    fun isFastDoubleClick(buttonId: Int?, diff: Long): Boolean {
        val time = System.currentTimeMillis()
        val timeD: Long = time - lastClickTime
        // A click counts as a repeat only if it has the same id as the last accepted click and
        // comes strictly between 0 and diff ms after it.
        if (buttonId == lastButtonId
            && lastClickTime > 0 && timeD < diff && timeD > 0
        ) {
            return true
        }
        // Only accepted clicks move the stored time, so rejected repeats do not extend the window:
        // with diff 1000, clicks at t, t+600 and t+1100 give false, true, false.
        lastClickTime = time
        lastButtonId = buttonId ?: 0
        return false
    }
}
