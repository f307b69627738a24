/*
 * Runs submitted Runnables one at a time on one pooled thread, reached through a lazily created
 * singleton. Submission errors are printed rather than thrown.
 */
package cn.thinkingdata.analytics.tasks;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {
    public static volatile TaskExecutor instance = null;
    public final ThreadPoolExecutor executor;

    public TaskExecutor() {
        // A core and maximum size of 1 with an unbounded queue means extra tasks wait in
        // submission order instead of running in parallel.
        this.executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new TaskThreadFactory());
    }

    /// 执行传入的任务
    public final void execute(Runnable task) {
        try {
            this.executor.execute(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /// 获取 TaskExecutor 的单例。
    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }
}
