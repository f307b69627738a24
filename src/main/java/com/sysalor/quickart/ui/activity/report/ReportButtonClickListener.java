/*
 * Click listener that forwards the clicked view and its report activity to one static handler
 * chosen by an action code fixed at construction: 0 the overlay handler, 1 the panel handler, any
 * other code the close handler.
 */
package com.sysalor.quickart.ui.activity.report;

import android.view.View;

/** Shared helper for report screen. */
public final class ReportButtonClickListener implements View.OnClickListener {
    public final int actionType;
    public final NativeReportActivity activity;

    public ReportButtonClickListener(NativeReportActivity activity, int action) {
        this.actionType = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (actionType) {
            case 0:
                NativeReportActivity.onOverlayClick(activity, v);
                break;
            case 1:
                NativeReportActivity.onPanelClick(activity, v);
                break;
            default:
                // Codes outside 0 and 1, negative ones included, all close.
                NativeReportActivity.onCloseClick(activity, v);
                break;
        }
    }
}
