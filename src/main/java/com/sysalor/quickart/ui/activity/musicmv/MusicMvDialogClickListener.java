/*
 * Routes a click inside MusicMvOnboardingDialogFragment to its static close or got-it handler,
 * picked by the kind stored at construction and passing the fragment and view along.
 */
package com.sysalor.quickart.ui.activity.musicmv;

import android.view.View;

public final class MusicMvDialogClickListener implements View.OnClickListener {
    public final MusicMvOnboardingDialogFragment fragment;
    // Selects which dialog click handler is invoked.
    public final int kind;

    public MusicMvDialogClickListener(MusicMvOnboardingDialogFragment musicMvOnboardingDialogFragment, int kind) {
        this.kind = kind;
        this.fragment = musicMvOnboardingDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only kind 0 closes; every other value, not just 1, goes to the got-it handler.
        switch (this.kind) {
            case 0:
                MusicMvOnboardingDialogFragment.onCloseClick(this.fragment, view);
                return;
            default:
                MusicMvOnboardingDialogFragment.onGotItClick(this.fragment, view);
                return;
        }
    }
}
