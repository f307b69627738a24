/*
 * Click listener bound to one NativeAiVideoFragment that maps action codes 0 to 14 onto as many
 * distinct static handlers, each called with the fragment and the clicked view. Codes are
 * positional, so renumbering or reordering cases changes which handler an existing listener
 * triggers. Callers choose behavior only through the integer.
 */
package com.sysalor.quickart.ui.activity;

import android.view.View;

public final class AiVideoFragmentClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; one fragment can back many listeners that differ only in this code.
     */
    public final int action;

    public final NativeAiVideoFragment fragment;

    public AiVideoFragmentClickListener(
            final NativeAiVideoFragment fragment,
            final int action
    ) {
        this.action = action;

        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 0:
                NativeAiVideoFragment.onSettingsClick(this.fragment, view);
                break;
            case 1:
                NativeAiVideoFragment.onCloseClick(this.fragment, view);
                break;
            case 2:
                NativeAiVideoFragment.onPromptClick(this.fragment, view);
                break;
            case 3:
                NativeAiVideoFragment.onSecondaryActionClick(this.fragment, view);
                break;
            case 4:
                NativeAiVideoFragment.onGenerateClick(this.fragment, view);
                break;
            case 5:
                NativeAiVideoFragment.onGenerateClick2(this.fragment, view);
                break;
            case 6:
                NativeAiVideoFragment.onPromptForwardClick(this.fragment, view);
                break;
            case 7:
                NativeAiVideoFragment.onActionViewClick(this.fragment, view);
                break;
            case 8:
                NativeAiVideoFragment.onSecondaryClick(this.fragment, view);
                break;
            case 9:
                NativeAiVideoFragment.onPrimaryActionClick(this.fragment, view);
                break;
            case 10:
                NativeAiVideoFragment.onSelectImageClick(this.fragment, view);
                break;
            case 11:
                NativeAiVideoFragment.onDetailClick(this.fragment, view);
                break;
            case 12:
                NativeAiVideoFragment.onPromptClearClick(this.fragment, view);
                break;
            case 13:
                NativeAiVideoFragment.onFragmentClick(this.fragment, view);
                break;
            case 14:
                NativeAiVideoFragment.onRatioSelectClick(this.fragment, view);
                break;
            // The crop handler has no number of its own. It is the fallback for 15 and above and
            // for negatives, so a new action needs a fresh case number rather than relying on this
            // default.
            default:
                NativeAiVideoFragment.onCropClick(this.fragment, view);
                break;
        }
    }
}
