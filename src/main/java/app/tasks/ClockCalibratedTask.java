package app.tasks;

import cn.thinkingdata.strategy.core.task.TaskManager;

/**
 * Written from its caller (ConfigEventObserver.onTimeCalibrated, strategy mode, kind 3): the
 * strategy module's job once the analytics SDK has calibrated its clock. The client-start time
 * the period rules cache (TaskManager.lastPullTime) was derived from the uncalibrated clock, so it
 * is cleared and the next range check derives it again from the calibrated time.
 */
public final class ClockCalibratedTask implements Runnable {
    public final int kind;

    public ClockCalibratedTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 3) {
            TaskManager.lastPullTime = 0L;
        }
    }
}
