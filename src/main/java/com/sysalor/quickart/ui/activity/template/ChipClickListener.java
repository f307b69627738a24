/*
 * Routes a click on a history chip to open or remove its keyword, passing the tag, the chip and
 * the fragment to a static handler on the fragment.
 */
package com.sysalor.quickart.ui.activity.template;

import android.view.View;

import com.google.android.material.chip.Chip;

public final class ChipClickListener implements View.OnClickListener {

    public final Chip chip;
    public final TemplateFragment fragment;
    public final int mode;
    public final String tag;

    /**
     * Argument order differs from field order; mode comes last.
     */
    public ChipClickListener(String tag, Chip chip, TemplateFragment fragment, int mode) {
        this.mode = mode;
        this.tag = tag;
        this.chip = chip;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 opens the keyword; every other value removes it.
        switch (this.mode) {
            case 0:
                TemplateFragment.openHistoryKeyword(this.tag, this.chip, this.fragment, view);
                return;
            default:
                TemplateFragment.removeHistoryKeyword(this.tag, this.chip, this.fragment, view);
        }
    }
}
