/*
 * A Runnable that, when run, calls EnVideoToolsExport's finish dispatcher for branch 0 and its
 * stop dispatcher for any other branch, on the export passed to the constructor.
 */
package com.obsavel.libenjoyvideoeditor;

public final class ToolsExportTask implements Runnable {
    public final int branch;

    public final EnVideoToolsExport target;

    public ToolsExportTask(EnVideoToolsExport enVideoToolsExport, int branch) {
        this.branch = branch;
        this.target = enVideoToolsExport;
    }

    @Override
    public final void run() {
        switch (this.branch) {
            case 0:
                EnVideoToolsExport.dispatchExportFinish(this.target);
                return;
            default:
                EnVideoToolsExport.dispatchExportStop(this.target);
                return;
        }
    }
}
