/*
 * Text watcher that rewrites a counter view on every edit to the current length over a fixed 100,
 * so 42 typed characters show "42/100". The variant field picks a switch branch, yet both branches
 * in onTextChanged format the same way, and the before and after callbacks do nothing for any
 * variant.
 */
package com.sysalor.quickart.ui.activity.report;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.AppCompatTextView;

/** Shows the typed length out of 100 in a counter view. */
public final class CharCountTextWatcher implements TextWatcher {
    /**
     * Branch selector fixed in the constructor; 0 takes the first case, any other value the
     * default.
     */
    public final int variant;
    public final AppCompatTextView counterView;

    public CharCountTextWatcher(AppCompatTextView counter, int variant) {
        this.variant = variant;
        this.counterView = counter;
    }

    private final void onEditableBefore(Editable e) {
        // no-op
    }

    private final void onEditableAfter(Editable e) {
        // no-op
    }

    private final void onSequenceBefore(CharSequence s, int start, int count, int after) {
        // no-op
    }

    private final void onSequenceChanged(CharSequence s, int start, int before, int count) {
        // no-op
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (variant) {
            case 0:
            case 1:
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (variant) {
            case 0:
                // A null sequence counts as length 0, giving "0/100"; the 100 is only displayed
                // here, not enforced.
                int len = s != null ? s.length() : 0;
                String formatted = len + "/" + 100;
                counterView.setText(formatted);
                break;
            default:
                // Same result as case 0: 7 characters show "7/100".
                int liveLen = s != null ? s.length() : 0;
                String disp = liveLen + "/" + 100;
                counterView.setText(disp);
                break;
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (variant) {
            case 0:
            case 1:
        }
    }
}
