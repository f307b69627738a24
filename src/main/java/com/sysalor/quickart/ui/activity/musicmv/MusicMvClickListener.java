/*
 * Routes a view click to one of four static handlers on MusicMvCreateActivity, chosen by the
 * integer kind fixed at construction. One listener class can then serve several buttons, each
 * instance passing its activity and the clicked view through.
 */
package com.sysalor.quickart.ui.activity.musicmv;

import android.view.View;

public final class MusicMvClickListener implements View.OnClickListener {
    public final MusicMvCreateActivity activity;
    // Selects which activity click handler is invoked.
    public final int kind;

    public MusicMvClickListener(MusicMvCreateActivity musicMvCreateActivity, int kind) {
        this.kind = kind;
        this.activity = musicMvCreateActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind 0 is back, 1 onboarding and 2 create; any other value, including negatives, falls
        // through to the purchase handler.
        switch (this.kind) {
            case 0:
                MusicMvCreateActivity.onBackClick(this.activity, view);
                return;
            case 1:
                MusicMvCreateActivity.onOnboardingClick(this.activity, view);
                return;
            case 2:
                MusicMvCreateActivity.onCreateClick(this.activity, view);
                return;
            default:
                MusicMvCreateActivity.onPurchaseClick(this.activity, view);
                return;
        }
    }
}
