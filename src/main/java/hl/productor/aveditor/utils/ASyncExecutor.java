package hl.productor.aveditor.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs short jobs (a player's release) off the calling thread. */
public class ASyncExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void RunASyncTask(Runnable task) {
        EXECUTOR.execute(task);
    }
}
