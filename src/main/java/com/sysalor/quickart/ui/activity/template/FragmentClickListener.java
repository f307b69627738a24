/*
 * Routes clicks from several fragment views to one of five static handlers on TemplateFragment,
 * chosen by mode.
 */
package com.sysalor.quickart.ui.activity.template;

import android.view.View;

public final class FragmentClickListener implements View.OnClickListener {

    public final TemplateFragment fragment;
    public final int mode;

    public FragmentClickListener(TemplateFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Modes 0 to 3 each have their own handler; 4 and any other value fall through to the
        // reload handler.
        switch (this.mode) {
            case 0:
                TemplateFragment.dismissGuidelineFromView(this.fragment, view);
                return;
            case 1:
                TemplateFragment.dismissGuidelineFromGuideClick(this.fragment, view);
                return;
            case 2:
                TemplateFragment.clearSearchHistory(this.fragment, view);
                return;
            case 3:
                TemplateFragment.enterSearchModeOnClick(this.fragment, view);
                return;
            default:
                TemplateFragment.reloadOnEmptyClick(this.fragment, view);
        }
    }
}
