package com.sysalor.quickart.ui.activity.report;

/** Shared helper for report screen. */
public abstract class ReportPanelDefaults {
    public static final int defaultValue;

    // Touches the default panel gravity and height enums when this class is initialized.
    static {
        // Loading this class also loads both panel enums through the static reads below.
        defaultValue = 0;
        NativeReportPanelGravity g1 = NativeReportPanelGravity.BOTTOM;
        NativeReportPanelHeight h1 = NativeReportPanelHeight.WRAP_CONTENT;
    }
}
