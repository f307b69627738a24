/*
 * Click listener that sends each click, with the clicked view, to one static handler picked by an
 * action code fixed at construction. The target is held as KeyEvent.Callback, a type that the
 * activities, the dialog and the RecyclerView it is cast to all implement, so one field serves
 * every case.
 */
package com.sysalor.quickart.ui.activity;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ActivityViewClickListener implements View.OnClickListener {
    public final int action;

    public final KeyEvent.Callback target;

    public ActivityViewClickListener(
            final KeyEvent.Callback target,
            final int action
    ) {
        this.action = action;

        this.target = target;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 0:
                FestivalWebActivity.onBackClick((FestivalWebActivity) this.target, view);
                break;
            case 1:
                NativeAiVideoFragment.onInspirationDetailCloseClick((BottomSheetDialog) this.target, view);
                break;
            case 2:
                NativeAiVideoFragment.onInspirationListItemClick((RecyclerView) this.target, view);
                break;
            // Action values other than 0, 1 and 2 treat the target as a NormalWebViewActivity.
            default:
                NormalWebViewActivity.onBackClicked((NormalWebViewActivity) this.target, view);
                break;
        }
    }
}
