/*
 * Makes a plain thread named after the type given at construction. Type 0 gives the remote-config
 * task name and type 1 the client-ID name.
 */
package cn.thinkingdata.remoteconfig.task;

import java.util.concurrent.ThreadFactory;

/**
 * 定义任务执行线程
 */
public final class TaskThreadFactory implements ThreadFactory {
    public final int type;

    public TaskThreadFactory(int type) {
        this.type = type;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.type) {
            case 0:
                return new Thread(runnable, "TDRemoteConfig.TaskExecuteThread");
            case 1:
                return new Thread(runnable, "TDRemoteConfig.ClientIDExecuteThread");
            // Any other type falls through to here, for example 2 or -1.
            default:
                return new Thread(runnable, "TDStrategy.TaskExecuteThread");
        }
    }
}
