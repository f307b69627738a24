package com.sysalor.quickart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sysalor.quickart.R;

import app.helper.AppHelper;

/** View binding of layout mv_photo_row (a merge layout: the music MV photo row's three slots). */
public final class MvPhotoRowBinding {
    @NonNull
    public final ViewGroup root;
    @NonNull
    public final ImageView ivUserPhoto;
    @NonNull
    public final ImageView ivUploadIcon;
    @NonNull
    public final TextView tvUploadLabel;
    @NonNull
    public final TextView btnReplacePhoto;
    @NonNull
    public final View vUserBorder;
    @NonNull
    public final ImageView ivDemoA;
    @NonNull
    public final TextView tvDemoABadge;
    @NonNull
    public final View vDemoABorder;
    @NonNull
    public final ImageView ivDemoB;
    @NonNull
    public final TextView tvDemoBBadge;
    @NonNull
    public final View vDemoBBorder;

    private MvPhotoRowBinding(@NonNull ViewGroup root, @NonNull ImageView ivUserPhoto,
            @NonNull ImageView ivUploadIcon, @NonNull TextView tvUploadLabel, @NonNull TextView btnReplacePhoto,
            @NonNull View vUserBorder, @NonNull ImageView ivDemoA, @NonNull TextView tvDemoABadge,
            @NonNull View vDemoABorder, @NonNull ImageView ivDemoB, @NonNull TextView tvDemoBBadge,
            @NonNull View vDemoBBorder) {
        this.root = root;
        this.ivUserPhoto = ivUserPhoto;
        this.ivUploadIcon = ivUploadIcon;
        this.tvUploadLabel = tvUploadLabel;
        this.btnReplacePhoto = btnReplacePhoto;
        this.vUserBorder = vUserBorder;
        this.ivDemoA = ivDemoA;
        this.tvDemoABadge = tvDemoABadge;
        this.vDemoABorder = vDemoABorder;
        this.ivDemoB = ivDemoB;
        this.tvDemoBBadge = tvDemoBBadge;
        this.vDemoBBorder = vDemoBBorder;
    }

    /** Inflates the merge layout into parent (attached) and binds it. */
    @NonNull
    public static MvPhotoRowBinding inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        layoutInflater.inflate(R.layout.mv_photo_row, parent);
        return bind(parent);
    }

    @NonNull
    public static MvPhotoRowBinding bind(@NonNull ViewGroup rootView) {
        return new MvPhotoRowBinding(
                rootView,
                (ImageView) find(rootView, R.id.mv_iv_user_photo),
                (ImageView) find(rootView, R.id.mv_iv_upload_icon),
                (TextView) find(rootView, R.id.mv_tv_upload_label),
                (TextView) find(rootView, R.id.mv_btn_replace_photo),
                find(rootView, R.id.mv_v_user_border),
                (ImageView) find(rootView, R.id.mv_iv_demo_a),
                (TextView) find(rootView, R.id.mv_tv_demo_a_badge),
                find(rootView, R.id.mv_v_demo_a_border),
                (ImageView) find(rootView, R.id.mv_iv_demo_b),
                (TextView) find(rootView, R.id.mv_tv_demo_b_badge),
                find(rootView, R.id.mv_v_demo_b_border));
    }

    private static View find(View rootView, int id) {
        View view = AppHelper.findViewByIdRecursive(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
