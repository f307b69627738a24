package com.sysalor.quickart.ui.activity;

import android.view.View;

/**
 * Click listener for NativeStudioFragment that routes the fragment and clicked view to one of
 * seven static handlers, chosen by the type fixed at construction.
 */
public final class NativeStudioClickListener implements View.OnClickListener {
    public final int type;
    public final NativeStudioFragment fragment;

    public NativeStudioClickListener(NativeStudioFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 5 map to their cases below; any other value, such as 6 or -1, runs
        // onCreateClick.
        switch (type) {
            case 0:
                NativeStudioFragment.onHomeOrExitClick(fragment, view);
                return;
            case 1:
                NativeStudioFragment.onManageClick(fragment, view);
                return;
            case 2:
                NativeStudioFragment.onSelectAllClick(fragment, view);
                return;
            case 3:
                NativeStudioFragment.onDeleteClick(fragment, view);
                return;
            case 4:
                NativeStudioFragment.onVipBannerClick(fragment, view);
                return;
            case 5:
                NativeStudioFragment.onCancelManageClick(fragment, view);
                return;
            default:
                NativeStudioFragment.onCreateClick(fragment, view);
                return;
        }
    }
}
