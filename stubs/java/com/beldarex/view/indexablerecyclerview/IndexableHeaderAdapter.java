/*
 * Stand-in for the indexable RecyclerView library the music picker uses (not served): IndexableHeaderAdapter,
 * only the members the picker calls, written from its callers.
 */
package com.beldarex.view.indexablerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows shown above the indexed content of an {@link IndexableLayout}, one for each item of
 * {@code datas}, listed in the index bar under {@code index} when it is given.
 */
public abstract class IndexableHeaderAdapter<T> {
    final String index;
    final String indexTitle;
    final List<T> datas;

    public IndexableHeaderAdapter(String index, String indexTitle, List<T> datas) {
        this.index = index;
        this.indexTitle = indexTitle;
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    /** The view type of this adapter's rows; it must differ from the other adapters'. */
    public abstract int getItemViewType();

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);
}
