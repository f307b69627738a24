/*
 * Lays items out horizontally and reports a horizontal scroll offset. The offset is the first
 * visible item's distance scrolled past the left edge, plus half the screen width, plus the widths
 * stored in itemWidths for every earlier position. Callers fill itemWidths by adapter position.
 */
package com.obsavel.videoeditor.timelineview.layoutmanger;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

/**
 * 动态改变recyclerView滑动距离的LinearLayoutManager
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    public final Context context;

    //保存每个item宽度的
    public final HashMap itemWidths = new HashMap<>();

    /**
     * Half the screen width in pixels, set once in the constructor and added to every offset that
     * is computed.
     */
    public int centerOffset = 0;
    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context, RecyclerView.HORIZONTAL, false);
        this.context = context;
        centerOffset = context.getResources().getDisplayMetrics().widthPixels/2;
    }

    /**
     * 计算水平滚动偏移量
     */
    @Override
    public final int computeHorizontalScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        try {
            final int firstVisibleItemPosition = findFirstVisibleItemPosition();
            final View firstVisibleItemView = findViewByPosition(firstVisibleItemPosition);

            // 动态计算item宽度（更流畅）
            int items = 0;
            // Example: first visible position 2 at x = -30, centerOffset 540, stored widths 100
            // and 120 for positions 0 and 1 gives 30 + 540 + 220 = 790; a missing width counts as
            // 0.
            items -= firstVisibleItemView.getX();
            items += centerOffset;
            for (int i = 0; i < firstVisibleItemPosition; i++) {
               items += itemWidths.get(i)==null?0:(int)itemWidths.get(i);
            }
            return items;
        } catch (Exception e) {
            return 0;
        }
    }
}
