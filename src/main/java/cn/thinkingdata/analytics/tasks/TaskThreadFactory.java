/*
 * Gives every thread it creates the fixed name TD.TaskExecuteThread, so TaskExecutor's worker is
 * easy to spot.
 */
package cn.thinkingdata.analytics.tasks;

import java.util.concurrent.ThreadFactory;

public final class TaskThreadFactory implements ThreadFactory {

    /* 创建一个线程 */
    @Override
    public final Thread newThread(Runnable r) {
        return new Thread(r, "TD.TaskExecuteThread");
    }

}
