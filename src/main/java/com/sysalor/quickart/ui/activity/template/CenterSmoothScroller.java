/*
 * Smooth scroller for a RecyclerView that aims the target view's center at the center of the
 * visible box.
 */
package com.sysalor.quickart.ui.activity.template;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class CenterSmoothScroller extends LinearSmoothScroller {

    // Offset that puts the view's center on the box's center.
    @Override
    public final int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // For example, box 0 to 1000 and view 100 to 300 give 500 minus 200, so the view moves
        // 300; integer division truncates odd sums, and snapPreference is ignored.
        return ((boxStart + boxEnd) / 2) - ((viewStart + viewEnd) / 2);
    }

    public CenterSmoothScroller(Context context) {
        super(context);
    }
}
