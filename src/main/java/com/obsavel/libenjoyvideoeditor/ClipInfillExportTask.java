/*
 * A Runnable bound to one EnClipAIFrameInfillExport that calls a static dispatcher when it runs:
 * branch 0 dispatches the job end, and every other branch value dispatches job progress.
 */
package com.obsavel.libenjoyvideoeditor;

public final class ClipInfillExportTask implements Runnable {
    public final int branch;

    public final EnClipAIFrameInfillExport target;

    public ClipInfillExportTask(EnClipAIFrameInfillExport enClipAIFrameInfillExport, int branch) {
        this.branch = branch;
        this.target = enClipAIFrameInfillExport;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.branch) {
            case 0:
                EnClipAIFrameInfillExport.dispatchJobEnd(this.target);
                return;
            default:
                EnClipAIFrameInfillExport.dispatchJobProgress(this.target);
                return;
        }
    }
}
