/*
 * Click listener for a reason row: it keeps the activity, the row position and an action code, and
 * on click passes position and view to the plain-reason handler for code 0 or to the input-reason
 * handler for any other code.
 */
package com.sysalor.quickart.ui.activity.report;

import android.view.View;

/** Shared helper for report screen. */
public final class ReportClickListener implements View.OnClickListener {
    public final int actionType;
    public final NativeReportActivity activity;
    /**
     * Captured when the listener is made and never updated.
     */
    public final int position;

    public ReportClickListener(NativeReportActivity activity, int position, int action) {
        this.actionType = action;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        switch (actionType) {
            case 0:
                NativeReportActivity.onPlainReasonClick(activity, position, v);
                break;
            default:
                NativeReportActivity.onInputReasonClick(activity, position, v);
                break;
        }
    }
}
