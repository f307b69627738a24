/*
 * RecyclerView view holder that only wraps the given item view, adding no fields.
 */
package com.sysalor.quickart.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SimpleViewHolder extends RecyclerView.ViewHolder {
    public SimpleViewHolder(final View view) {
        super(view);
    }
}
