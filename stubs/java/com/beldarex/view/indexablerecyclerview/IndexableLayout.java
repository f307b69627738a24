/*
 * Stand-in for the indexable RecyclerView library the music picker uses (not served): IndexableLayout,
 * only the members the picker calls, written from its callers.
 */
package com.beldarex.view.indexablerecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarex.listener.EntityIndexable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * A list whose content is grouped by index letter (A-Z, then "#"), with header rows above it and
 * an index bar at its right edge that scrolls to a letter's group.
 */
public class IndexableLayout extends FrameLayout {
    private static final int TYPE_TITLE = Integer.MAX_VALUE - 1;
    private static final int TYPE_CONTENT = Integer.MAX_VALUE;

    private final RecyclerView recyclerView;
    private final LinearLayout indexBar;
    private final List<IndexableHeaderAdapter<?>> headers = new ArrayList<>();
    private IndexableAdapter<? extends EntityIndexable> adapter;
    /** The rows in order: a header item, a group title (String) or a content row (Row). */
    private final List<Object> rows = new ArrayList<>();
    private final RowAdapter rowAdapter = new RowAdapter();

    private static final class Row {
        final int originalPosition;
        final Object entity;

        Row(int originalPosition, Object entity) {
            this.originalPosition = originalPosition;
            this.entity = entity;
        }
    }

    private static final class HeaderRow {
        final IndexableHeaderAdapter<?> adapter;
        final Object entity;

        HeaderRow(IndexableHeaderAdapter<?> adapter, Object entity) {
            this.adapter = adapter;
            this.entity = entity;
        }
    }

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(rowAdapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexBar = new LinearLayout(context);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        addView(indexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public <T extends EntityIndexable> void setAdapter(IndexableAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        refresh();
    }

    public <T> void addHeaderAdapter(IndexableHeaderAdapter<T> headerAdapter) {
        headers.add(headerAdapter);
        refresh();
    }

    public void setIndexBarVisibility(boolean visible) {
        indexBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private static String indexOf(EntityIndexable entity) {
        String by = entity.getFieldIndexBy();
        if (by == null || by.trim().isEmpty()) return "#";
        char c = Character.toUpperCase(by.trim().charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    void refresh() {
        rows.clear();
        indexBar.removeAllViews();
        for (IndexableHeaderAdapter<?> header : headers) {
            if (header.index != null) addIndex(header.index, rows.size());
            for (Object item : header.datas) rows.add(new HeaderRow(header, item));
        }
        if (adapter != null) {
            TreeMap<String, List<Row>> groups = new TreeMap<>((a, b) ->
                    a.equals("#") ? (b.equals("#") ? 0 : 1) : b.equals("#") ? -1 : a.compareTo(b));
            List<? extends EntityIndexable> items = adapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                String index = indexOf(items.get(i));
                List<Row> group = groups.get(index);
                if (group == null) groups.put(index, group = new ArrayList<>());
                group.add(new Row(i, items.get(i)));
            }
            for (String index : groups.keySet()) {
                addIndex(index, rows.size());
                rows.add(index);
                List<Row> group = groups.get(index);
                group.sort((a, b) -> String.valueOf(((EntityIndexable) a.entity).getFieldIndexBy())
                        .toLowerCase(Locale.ROOT).compareTo(String.valueOf(((EntityIndexable) b.entity).getFieldIndexBy()).toLowerCase(Locale.ROOT)));
                rows.addAll(group);
            }
        }
        rowAdapter.notifyDataSetChanged();
    }

    private void addIndex(String index, int position) {
        TextView letter = new TextView(getContext());
        letter.setText(index);
        letter.setOnClickListener(v -> {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof LinearLayoutManager) ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
            else recyclerView.scrollToPosition(position);
        });
        indexBar.addView(letter);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private final class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            Object row = rows.get(position);
            if (row instanceof HeaderRow) return ((HeaderRow) row).adapter.getItemViewType();
            return row instanceof String ? TYPE_TITLE : TYPE_CONTENT;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) return adapter.onCreateTitleViewHolder(parent);
            if (viewType == TYPE_CONTENT) {
                RecyclerView.ViewHolder holder = adapter.onCreateContentViewHolder(parent);
                holder.itemView.setOnClickListener(v -> {
                    int position = holder.getBindingAdapterPosition();
                    IndexableAdapter.OnItemContentClickListener listener = adapter.getOnItemContentClickListener();
                    if (position == RecyclerView.NO_POSITION || listener == null) return;
                    Row row = (Row) rows.get(position);
                    listener.onItemClick(v, row.originalPosition, position, row.entity);
                });
                return holder;
            }
            for (IndexableHeaderAdapter<?> header : headers) {
                if (header.getItemViewType() == viewType) return header.onCreateContentViewHolder(parent);
            }
            throw new IllegalStateException("no adapter for view type " + viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            if (row instanceof HeaderRow) {
                ((IndexableHeaderAdapter) ((HeaderRow) row).adapter).onBindContentViewHolder(holder, ((HeaderRow) row).entity);
            } else if (row instanceof String) {
                adapter.onBindTitleViewHolder(holder, (String) row);
            } else {
                ((IndexableAdapter) adapter).onBindContentViewHolder(holder, (EntityIndexable) ((Row) row).entity);
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
