/*
 * A Runnable that routes one EnVideoExport step to a static method by branch: 0 starts the export,
 * 1 reports it finished, 2 updates progress, and any other value stops it.
 */
package com.obsavel.libenjoyvideoeditor;

public final class VideoExportTask implements Runnable {
    public final int branch;

    public final EnVideoExport target;

    public VideoExportTask(EnVideoExport enVideoExport, int branch) {
        this.branch = branch;
        this.target = enVideoExport;
    }

    @Override
    public final void run() {
        // Branch and target are final, so posting the same instance again repeats the same step on
        // the same export.
        switch (this.branch) {
            case 0:
                EnVideoExport.runStartExportVideo(this.target);
                return;
            case 1:
                EnVideoExport.runExportFinish(this.target);
                return;
            case 2:
                EnVideoExport.runUpdateProcess(this.target);
                return;
            default:
                EnVideoExport.runExportStop(this.target);
                return;
        }
    }
}
