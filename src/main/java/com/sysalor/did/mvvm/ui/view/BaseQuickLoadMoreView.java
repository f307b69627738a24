/*
 * Supplies the load-more footer for a BaseRecyclerViewAdapterHelper list: the orientation chosen
 * at construction picks a vertical or horizontal layout to inflate, and the state getters find the
 * loading, complete, end and failure views inside that inflated layout by id.
 */
package com.sysalor.did.mvvm.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.did.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BaseQuickLoadMoreView extends BaseLoadMoreView {
    /**
     * 上拉加载的方向-纵向
     */
    public static final int LOAD_MORE_VERTICAL = 0;
    /**
     * 上拉加载的方向-横向
     */
    public static final int LOAD_MORE_HORIZONTAL = 1;
    /**
     * 默认的layout
     */
    private static final int[] LOAD_MORE_LAYOUT_ID = {
            R.layout.layout_load_more_vertical,
            R.layout.layout_load_more_horizontal,
    };

    /**
     * 上拉加载的方向
     */
    private int orientation;

    /**
     * Source-only marker for the orientation argument; it declares no allowed values, so nothing
     * checks what is passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LOAD_MORE_ORIENTATION {
    }

    /**
     * The value is used as an index into LOAD_MORE_LAYOUT_ID, so only 0 and 1 select a layout.
     */
    public BaseQuickLoadMoreView(@LOAD_MORE_ORIENTATION int loadMoreOrientation) {
        this.orientation = loadMoreOrientation;
    }

    @Override
    public View getRootView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(LOAD_MORE_LAYOUT_ID[orientation], parent, false);
    }

    @Override
    public View getLoadingView(BaseViewHolder holder) {
        return holder.findView(R.id.fl_complete_layout_load_more);
    }

    /**
     * Returns the same view as getLoadEndView.
     */
    @Override
    public View getLoadComplete(BaseViewHolder holder) {
        return holder.findView(R.id.fl_end_layout_load_more);
    }

    @Override
    public View getLoadEndView(BaseViewHolder holder) {
        return holder.findView(R.id.fl_end_layout_load_more);
    }

    @Override
    public View getLoadFailView(BaseViewHolder holder) {
        return holder.findView(R.id.fl_fail_layout_load_more);
    }
}
