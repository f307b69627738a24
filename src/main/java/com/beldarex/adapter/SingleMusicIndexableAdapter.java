/*
 * Backs an indexed music list. Section headers are built from the index item layout and show the
 * index title. Content rows are built from the single-music layout and show a MusicInf entry's
 * name and time. The IndexableAdapter superclass picks the holder kind for each position and calls
 * the matching create and bind pair.
 */
package com.beldarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldarex.gsonentity.MusicInf;
import com.beldarex.view.indexablerecyclerview.IndexableAdapter;
import com.lornelio.colorpicker.R;

public class SingleMusicIndexableAdapter extends IndexableAdapter<MusicInf> {


    private LayoutInflater mInflater;


    public SingleMusicIndexableAdapter(Context context) {
        // The inflater is created once from the constructor's context and reused for every holder,
        // so the adapter must be built with a context that can inflate these layouts.
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_index_music, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.adapter_single_music, parent, false);
        return new ContentVH(view);
    }


    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        // This cast holds only because onCreateTitleViewHolder returns an IndexVH. If that method
        // is changed to build another holder type, this line throws ClassCastException.
        IndexVH vh = (IndexVH) holder;
        vh.tv.setText(indexTitle);

    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, MusicInf entity) {
        // The cast relies on onCreateContentViewHolder returning a ContentVH. Both text fields are
        // set on every bind because recycled rows keep the text from their last entry.
        ContentVH vh = (ContentVH) holder;
        vh.tx_music_item_preload_name.setText(entity.name);
        vh.texTime.setText(entity.time);
    }


    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;

        public IndexVH(View view) {
            super(view);
            tv = view.findViewById(R.id.tv_index);
        }
    }

    private class ContentVH extends RecyclerView.ViewHolder {
        TextView tx_music_item_preload_name;
        TextView texTime;

        public ContentVH(View view) {
            super(view);
            tx_music_item_preload_name = view.findViewById(R.id.tx_music_item_preload_name);
            texTime = view.findViewById(R.id.tx_music_item_preload_time);
        }
    }

}
