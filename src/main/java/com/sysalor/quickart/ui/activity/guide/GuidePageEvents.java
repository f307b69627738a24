/*
 * Defines fixed event-name strings for three guide pages, one array per action (show, continue
 * click, skip click), plus per-instance state: an atomic shown flag and a sample bucket.
 */
package com.sysalor.quickart.ui.activity.guide;

import mathutils.MathUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public final class GuidePageEvents {

    /**
     * Index i in each array names page i+1, so all three arrays must keep the same length and page
     * order.
     */
    public static final String[] showEvents = {"guide_page1_show", "guide_page2_show", "guide_page3_show"};

    public static final String[] continueClickEvents = {"guide_page1_continue_click", "guide_page2_continue_click", "guide_page3_continue_click"};

    public static final String[] skipClickEvents = {"guide_page1_skip_click", "guide_page2_skip_click", "guide_page3_skip_click"};

    public final AtomicBoolean shownFlag = new AtomicBoolean(false);
    public int sampleBucket = MathUtils.clamp(0, 0, 2);
}
