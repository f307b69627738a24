/*
 * Static factories that build RecyclerView layout managers and pass each caller's arguments
 * unchanged to the matching constructor. The linear, grid and staggered methods build
 * SafeLinearLayoutManager, SafeGridLayoutManager and SafeStaggeredGridLayoutManager but return
 * them as the plain androidx types, so callers depend only on the base classes. The center methods
 * build and return CenterLayoutManager itself.
 */
package com.beldarex.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class LayoutManagerCompact {
    public static LinearLayoutManager newLinear(Context context){
        return new SafeLinearLayoutManager(context);
    }

    public static LinearLayoutManager newLinear(Context context, int orientation, boolean reverseLayout){
        return new SafeLinearLayoutManager(context,orientation,reverseLayout);
    }

    public static GridLayoutManager newGrid(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        return new SafeGridLayoutManager(context,attrs,defStyleAttr,defStyleRes);
    }
    public static GridLayoutManager newGrid(Context context, int spanCount){
        return new SafeGridLayoutManager(context,spanCount);
    }
    public static GridLayoutManager newGrid(Context context, int spanCount, int orientation, boolean reverseLayout){
        return new SafeGridLayoutManager(context,spanCount,orientation,reverseLayout);
    }
    public static StaggeredGridLayoutManager newStagger(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        return new SafeStaggeredGridLayoutManager(context,attrs,defStyleAttr,defStyleRes);
    }
    /**
     * There is no Context parameter here because the arguments go straight to the span-count and
     * orientation constructor.
     */
    public static StaggeredGridLayoutManager newStagger(int spanCount, int orientation){
        return new SafeStaggeredGridLayoutManager(spanCount,orientation);
    }

    /**
     * These three methods return the CenterLayoutManager type, so callers can reach its own
     * members without a cast.
     */
    public static CenterLayoutManager newCenterLinear(Context context){
        return new CenterLayoutManager(context);
    }

    public static CenterLayoutManager newCenterLinear(Context context, int orientation, boolean reverseLayout){
        return new CenterLayoutManager(context,orientation,reverseLayout);
    }

    public static CenterLayoutManager newCenterLinear(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        return new CenterLayoutManager(context,attrs,defStyleAttr,defStyleRes);
    }

}
