package com.sysalor.quickart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sysalor.quickart.R;

import app.helper.AppHelper;

/** View binding of layout dialog_music_mv_onboarding (the music MV onboarding dialog). */
public final class DialogMusicMvOnboardingBinding {
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final ImageView btnClose;
    @NonNull
    public final TextView tab1Label;
    @NonNull
    public final TextView tab2Label;
    @NonNull
    public final TextView tab3Label;
    @NonNull
    public final TextView btnGotIt;

    private DialogMusicMvOnboardingBinding(@NonNull LinearLayout root, @NonNull ImageView btnClose,
            @NonNull TextView tab1Label, @NonNull TextView tab2Label, @NonNull TextView tab3Label,
            @NonNull TextView btnGotIt) {
        this.root = root;
        this.btnClose = btnClose;
        this.tab1Label = tab1Label;
        this.tab2Label = tab2Label;
        this.tab3Label = tab3Label;
        this.btnGotIt = btnGotIt;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogMusicMvOnboardingBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return bind(layoutInflater.inflate(R.layout.dialog_music_mv_onboarding, null, false));
    }

    @NonNull
    public static DialogMusicMvOnboardingBinding bind(@NonNull View rootView) {
        return new DialogMusicMvOnboardingBinding(
                (LinearLayout) rootView,
                (ImageView) find(rootView, R.id.mv_onboarding_close),
                (TextView) find(rootView, R.id.mv_onboarding_tab1),
                (TextView) find(rootView, R.id.mv_onboarding_tab2),
                (TextView) find(rootView, R.id.mv_onboarding_tab3),
                (TextView) find(rootView, R.id.mv_onboarding_got_it));
    }

    private static View find(View rootView, int id) {
        View view = AppHelper.findViewByIdRecursive(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
