/*
 * Carries one remote-status action for an app. When run, it applies the action to that app's
 * TaskManager by calling reset or syncTasks with the stored task id and extra.
 */
package cn.thinkingdata.strategy.receiver;

import cn.thinkingdata.strategy.core.task.TaskManager;

public final class TaskActionRunnable implements Runnable {

    public final String appId;
    public final String taskId;
    public final String extra;
    /** 0：reset；其他：syncTasks */
    public final int kind;

    public TaskActionRunnable(String appId, String taskId, String extra, int i) {
        kind = i;
        this.appId = appId;
        this.taskId = taskId;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Every Throwable is caught and printed, so a failing action never propagates to
                // the executor that runs it.
                try {
                    TaskManager.getInstance(appId).reset(taskId, extra);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                break;
            default:
                try {
                    TaskManager.getInstance(appId).syncTasks(taskId, extra);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                break;
        }
    }
}
