package com.sysalor.quickart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.sysalor.quickart.R;

/** View binding of the picker list's header (layout native_gallery_header): the camera tile and the recently used row. */
public final class NativeGalleryHeaderBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final FrameLayout cameraTile;
    @NonNull public final LinearLayout recentRow;
    @NonNull public final TextView recentTitle;

    private NativeGalleryHeaderBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.cameraTile = rootView.findViewById(R.id.cameraTile);
        this.recentRow = rootView.findViewById(R.id.recentRow);
        this.recentTitle = rootView.findViewById(R.id.recentTitle);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NativeGalleryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NativeGalleryHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.native_gallery_header, parent, false);
        if (attachToParent) parent.addView(root);
        return new NativeGalleryHeaderBinding((LinearLayout) root);
    }
}
