/*
 * Stand-in for the indexable RecyclerView library the music picker uses (not served): IndexableAdapter,
 * only the members the picker calls, written from its callers.
 */
package com.beldarex.view.indexablerecyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.beldarex.listener.EntityIndexable;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of an {@link IndexableLayout}: items grouped under the index letter of
 * {@link EntityIndexable#getFieldIndexBy()}, each group led by a title row.
 */
public abstract class IndexableAdapter<T extends EntityIndexable> {

    public interface OnItemContentClickListener<T> {
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    private List<T> datas = new ArrayList<>();
    private OnItemContentClickListener<T> contentClickListener;
    IndexableLayout layout;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setDatas(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : new ArrayList<>(datas);
        if (layout != null) layout.refresh();
    }

    public List<T> getItems() {
        return datas;
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        this.contentClickListener = listener;
    }

    OnItemContentClickListener<T> getOnItemContentClickListener() {
        return contentClickListener;
    }
}
