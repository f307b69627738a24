package com.sysalor.quickart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sysalor.quickart.R;
import com.sysalor.quickart.ui.activity.musicmv.widget.MvAudioCardView;
import com.sysalor.quickart.ui.activity.musicmv.widget.MvPhotoRowView;
import com.sysalor.quickart.view.exo.SimpleExoPlayerView;

import app.helper.AppHelper;

/** View binding of layout activity_music_mv_create (the music MV creation page). */
public final class ActivityMusicMvCreateBinding {
    @NonNull
    public final FrameLayout root;
    @NonNull
    public final SimpleExoPlayerView playerView;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivOnboarding;
    @NonNull
    public final MvPhotoRowView photoRow;
    @NonNull
    public final MvAudioCardView audioCard;
    @NonNull
    public final TextView tvPickAudio;
    @NonNull
    public final TextView tvDurationError;
    @NonNull
    public final TextView tvPoints;
    @NonNull
    public final TextView tvBalance;
    @NonNull
    public final TextView btnCreate;

    private ActivityMusicMvCreateBinding(@NonNull FrameLayout root, @NonNull SimpleExoPlayerView playerView,
            @NonNull ImageView ivBack, @NonNull ImageView ivOnboarding, @NonNull MvPhotoRowView photoRow,
            @NonNull MvAudioCardView audioCard, @NonNull TextView tvPickAudio,
            @NonNull TextView tvDurationError, @NonNull TextView tvPoints, @NonNull TextView tvBalance,
            @NonNull TextView btnCreate) {
        this.root = root;
        this.playerView = playerView;
        this.ivBack = ivBack;
        this.ivOnboarding = ivOnboarding;
        this.photoRow = photoRow;
        this.audioCard = audioCard;
        this.tvPickAudio = tvPickAudio;
        this.tvDurationError = tvDurationError;
        this.tvPoints = tvPoints;
        this.tvBalance = tvBalance;
        this.btnCreate = btnCreate;
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityMusicMvCreateBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return bind(layoutInflater.inflate(R.layout.activity_music_mv_create, null, false));
    }

    @NonNull
    public static ActivityMusicMvCreateBinding bind(@NonNull View rootView) {
        return new ActivityMusicMvCreateBinding(
                (FrameLayout) rootView,
                (SimpleExoPlayerView) find(rootView, R.id.mv_player),
                (ImageView) find(rootView, R.id.mv_back),
                (ImageView) find(rootView, R.id.mv_onboarding),
                (MvPhotoRowView) find(rootView, R.id.mv_photo_row),
                (MvAudioCardView) find(rootView, R.id.mv_audio_card),
                (TextView) find(rootView, R.id.mv_pick_audio),
                (TextView) find(rootView, R.id.mv_duration_error),
                (TextView) find(rootView, R.id.mv_points),
                (TextView) find(rootView, R.id.mv_balance),
                (TextView) find(rootView, R.id.mv_create));
    }

    private static View find(View rootView, int id) {
        View view = AppHelper.findViewByIdRecursive(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
