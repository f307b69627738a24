/*
 * A Runnable that hands one export event for an EnVideoExportAETheme to that class's static
 * dispatchers, chosen by a branch fixed at construction: 0 updates progress, 1 finishes, and any
 * other value stops.
 */
package com.obsavel.libenjoyvideoeditor;

public final class AeThemeExportTask implements Runnable {
    public final int branch;

    public final EnVideoExportAETheme target;

    public AeThemeExportTask(EnVideoExportAETheme enVideoExportAETheme, int branch) {
        this.branch = branch;
        this.target = enVideoExportAETheme;
    }

    @Override
    public final void run() {
        // The branch is final, so posting the same task again repeats the same event. Negative
        // values also reach the stop dispatch.
        switch (this.branch) {
            case 0:
                EnVideoExportAETheme.dispatchExportUpdateProcess(this.target);
                return;
            case 1:
                EnVideoExportAETheme.dispatchExportFinish(this.target);
                return;
            default:
                EnVideoExportAETheme.dispatchExportStop(this.target);
                return;
        }
    }
}
