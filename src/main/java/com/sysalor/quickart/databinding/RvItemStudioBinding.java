package com.sysalor.quickart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.sysalor.quickart.R;

/** View binding of one studio list card (layout rv_item_studio). */
public final class RvItemStudioBinding {
    @NonNull private final FrameLayout rootView;
    @NonNull public final AppCompatImageView ivCover;
    @NonNull public final View overlay;
    @NonNull public final AppCompatTextView tvTextContent;
    @NonNull public final LinearLayout infoGroup;
    @NonNull public final LottieAnimationView lottie;
    @NonNull public final AppCompatImageView ivAlert;
    @NonNull public final AppCompatTextView tvStatus;
    @NonNull public final AppCompatTextView tvError;
    @NonNull public final LinearLayout copyingGroup;
    @NonNull public final AppCompatTextView tvRetry;
    @NonNull public final View tagLayout;
    @NonNull public final AppCompatImageView ivCheckbox;

    private RvItemStudioBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        this.ivCover = rootView.findViewById(R.id.ivCover);
        this.overlay = rootView.findViewById(R.id.overlay);
        this.tvTextContent = rootView.findViewById(R.id.tvTextContent);
        this.infoGroup = rootView.findViewById(R.id.infoGroup);
        this.lottie = rootView.findViewById(R.id.lottie);
        this.ivAlert = rootView.findViewById(R.id.ivAlert);
        this.tvStatus = rootView.findViewById(R.id.tvStatus);
        this.tvError = rootView.findViewById(R.id.tvError);
        this.copyingGroup = rootView.findViewById(R.id.copyingGroup);
        this.tvRetry = rootView.findViewById(R.id.tvRetry);
        this.tagLayout = rootView.findViewById(R.id.tagLayout);
        this.ivCheckbox = rootView.findViewById(R.id.ivCheckbox);
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RvItemStudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.rv_item_studio, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new RvItemStudioBinding((FrameLayout) root);
    }
}
