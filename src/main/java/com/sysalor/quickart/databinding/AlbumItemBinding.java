package com.sysalor.quickart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.sysalor.quickart.R;

/** View binding of layout album_item (one folder row of the gallery folder list). */
public final class AlbumItemBinding {
    @NonNull
    public final View root;

    @NonNull
    public final AppCompatImageView cover;

    @NonNull
    public final AppCompatTextView title;

    @NonNull
    public final AppCompatTextView count;

    private AlbumItemBinding(@NonNull View root, @NonNull AppCompatImageView cover, @NonNull AppCompatTextView title,
            @NonNull AppCompatTextView count) {
        this.root = root;
        this.cover = cover;
        this.title = title;
        this.count = count;
    }

    @NonNull
    public static AlbumItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.album_item, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        int id = R.id.cover;
        AppCompatImageView cover = root.findViewById(id);
        if (cover != null) {
            id = R.id.title;
            AppCompatTextView title = root.findViewById(id);
            if (title != null) {
                id = R.id.count;
                AppCompatTextView count = root.findViewById(id);
                if (count != null) {
                    return new AlbumItemBinding(root, cover, title, count);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
