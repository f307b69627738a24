/*
 * Linear smooth scroller whose scroll distance brings the target view's middle onto the middle of
 * the box.
 */
package com.sysalor.quickart.ui.activity.template;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/** Smooth scroller that centers the target item in the viewport. */
public final class CenteringSmoothScroller extends LinearSmoothScroller {
    public CenteringSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public final int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // Difference of midpoints, ignoring snapPreference: box 0..1000 and view 1200..1400 give
        // 500 - 1300 = -800.
        return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
    }
}
