/*
 * Click listener that forwards a view click to one of three static handlers on the template
 * fragment: primary for code 0, secondary for 1, tertiary for any other code.
 */
package com.sysalor.quickart.ui.activity.template;

import android.view.View;

/** Forwards view clicks to TemplateFragment. */
public final class TemplateClickListener implements View.OnClickListener {
    public final int actionType;
    public final TemplateFragment fragment;

    public TemplateClickListener(TemplateFragment fragment, int action) {
        this.actionType = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (actionType) {
            case 0:
                TemplateFragment.onPrimaryActionClick(fragment, v);
                break;
            case 1:
                TemplateFragment.onSecondaryActionClick(fragment, v);
                break;
            // Negative and larger codes all reach the tertiary handler.
            default:
                TemplateFragment.onTertiaryActionClick(fragment, v);
                break;
        }
    }
}
