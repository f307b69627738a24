package com.sysalor.quickart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.sysalor.quickart.R;

/** View binding of the picker's folder sheet (layout native_gallery_folder_dialog). */
public final class NativeGalleryFolderDialogBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final RecyclerView recycler;

    private NativeGalleryFolderDialogBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.recycler = rootView.findViewById(R.id.recycler);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NativeGalleryFolderDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NativeGalleryFolderDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.native_gallery_folder_dialog, parent, false);
        if (attachToParent) parent.addView(root);
        return new NativeGalleryFolderDialogBinding((LinearLayout) root);
    }
}
