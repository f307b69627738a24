/*
 * Report payload pairing an integer report_type with a ReportListenerItemEntity; report_type is
 * public and also has a getter and setter.
 */
package com.beldarex.tool.music;

public class ATListenerReportEntity {

    public int report_type;
    private ReportListenerItemEntity data;

    public int getReport_type() {
        return report_type;
    }

    public void setReport_type(int report_type) {
        this.report_type = report_type;
    }

    public ReportListenerItemEntity getData() {
        return data;
    }

    public void setData(ReportListenerItemEntity data) {
        this.data = data;
    }

}
