/*
 * Holds the event names for three guide pages, plus per-instance state for show logging and a
 * starting page index.
 */
package com.sysalor.quickart.ui.activity.guide;

import mathutils.MathUtils;

import java.util.concurrent.atomic.AtomicBoolean;

// 辅助类，封装引导页曝光和打点状态
public final class GuideTracking {
    /**
     * Index i of each array names the event for page i+1, so a page index used with these arrays
     * must stay within 0 to 2.
     */
    public static final String[] showEvents = {
            "guide_page1_show",
            "guide_page2_show",
            "guide_page3_show"
    };
    public static final String[] continueClickEvents = {
            "guide_page1_continue_click",
            "guide_page2_continue_click",
            "guide_page3_continue_click"
    };
    public static final String[] skipClickEvents = {
            "guide_page1_skip_click",
            "guide_page2_skip_click",
            "guide_page3_skip_click"
    };

    /**
     * Starts false; being atomic, a compareAndSet on it lets exactly one caller turn it true.
     */
    public final AtomicBoolean loggedShown = new AtomicBoolean(false);
    /**
     * Starts at page index 0, which already lies in the range 0 to 2.
     */
    public int startPage = MathUtils.clamp(0, 0, 2);
}
