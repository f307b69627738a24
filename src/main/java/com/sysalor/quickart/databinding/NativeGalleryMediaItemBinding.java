package com.sysalor.quickart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.sysalor.quickart.R;

/** View binding of one picker tile (layout native_gallery_media_item): thumbnail, video length, frame overlay with its number badge, and the blocked-tile check box. */
public final class NativeGalleryMediaItemBinding {
    @NonNull private final FrameLayout rootView;
    @NonNull public final ImageView image;
    @NonNull public final TextView duration;
    @NonNull public final View overlay;
    @NonNull public final FrameLayout badge;
    @NonNull public final TextView number;
    @NonNull public final ImageView checkBox;

    private NativeGalleryMediaItemBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        this.image = rootView.findViewById(R.id.image);
        this.duration = rootView.findViewById(R.id.duration);
        this.overlay = rootView.findViewById(R.id.overlay);
        this.badge = rootView.findViewById(R.id.badge);
        this.number = rootView.findViewById(R.id.number);
        this.checkBox = rootView.findViewById(R.id.checkBox);
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NativeGalleryMediaItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NativeGalleryMediaItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.native_gallery_media_item, parent, false);
        if (attachToParent) parent.addView(root);
        return new NativeGalleryMediaItemBinding((FrameLayout) root);
    }
}
