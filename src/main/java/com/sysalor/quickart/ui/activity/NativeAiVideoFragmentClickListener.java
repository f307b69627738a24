package com.sysalor.quickart.ui.activity;

import android.view.View;

/**
 * One listener class serves fourteen NativeAiVideoFragment controls. The type code fixed at
 * construction picks which static handler receives the fragment and clicked view.
 */
public final class NativeAiVideoFragmentClickListener implements View.OnClickListener {
    public final int type;
    /**
     * Held strongly, so the fragment stays reachable as long as a view keeps this listener.
     */
    public final NativeAiVideoFragment fragment;

    public NativeAiVideoFragmentClickListener(NativeAiVideoFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 12 map one-to-one onto the cases below. Any other code, such as 13 or -1,
        // falls to onRetryClick, so a new handler needs its own case before default.
        switch (type) {
            case 0:
                NativeAiVideoFragment.onTertiaryActionClick(fragment, view);
                return;
            case 1:
                NativeAiVideoFragment.onBackClick(fragment, view);
                return;
            case 2:
                NativeAiVideoFragment.onGenerateClick(fragment, view);
                return;
            case 3:
                NativeAiVideoFragment.onSelectImageClick(fragment, view);
                return;
            case 4:
                NativeAiVideoFragment.onDeleteImageClick(fragment, view);
                return;
            case 5:
                NativeAiVideoFragment.onModelClick(fragment, view);
                return;
            case 6:
                NativeAiVideoFragment.onRatioClick(fragment, view);
                return;
            case 7:
                NativeAiVideoFragment.onDurationClick(fragment, view);
                return;
            case 8:
                NativeAiVideoFragment.onInspirationClick(fragment, view);
                return;
            case 9:
                NativeAiVideoFragment.onHelpClick(fragment, view);
                return;
            case 10:
                NativeAiVideoFragment.onClearPromptClick(fragment, view);
                return;
            case 11:
                NativeAiVideoFragment.onVipClick(fragment, view);
                return;
            case 12:
                NativeAiVideoFragment.onPointsClick(fragment, view);
                return;
            default:
                NativeAiVideoFragment.onRetryClick(fragment, view);
                return;
        }
    }
}
