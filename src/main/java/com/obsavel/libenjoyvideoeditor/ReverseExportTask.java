/*
 * A Runnable bound to one EnVideoReverseExport: when it runs, branch 0 dispatches job progress and
 * any other value dispatches the job end.
 */
package com.obsavel.libenjoyvideoeditor;

public final class ReverseExportTask implements Runnable {
    public final int branch;

    public final EnVideoReverseExport target;

    public ReverseExportTask(EnVideoReverseExport enVideoReverseExport, int branch) {
        this.branch = branch;
        this.target = enVideoReverseExport;
    }

    @Override
    public final void run() {
        // The branch is final, so a given task instance fires the same event each time it runs.
        switch (this.branch) {
            case 0:
                EnVideoReverseExport.dispatchJobProgress(this.target);
                return;
            default:
                EnVideoReverseExport.dispatchJobEnd(this.target);
                return;
        }
    }
}
