/*
 * Runnable that carries an action code and the report activity, and on run hands the activity to
 * one static handler: code 0 scrolls the list to its end, any other code shows the input method.
 */
package com.sysalor.quickart.ui.activity.report;

/** Shared helper for report screen. */
public final class ReportActivityRunnable implements Runnable {
    public final int actionType;
    public final NativeReportActivity activity;

    public ReportActivityRunnable(NativeReportActivity activity, int action) {
        this.actionType = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (actionType) {
            default:
                // Every code other than 0 lands here, not only 1.
                NativeReportActivity.showInputMethod(activity);
                break;
            case 0:
                NativeReportActivity.scrollListToEnd(activity);
                break;
        }
    }
}
