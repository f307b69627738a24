package com.vungle.ads.internal.task;

import org.jetbrains.annotations.NotNull;

/**
 * Interface for the class that resolves thread priorities.
 *
 * @see e_2
 */
public interface l_2 {

    /**
     * Returns the Android thread priority for the given job.
     *
     * @param info defines a job
     */
    public int makeAndroidThreadPriority(@NotNull final e_2 info);

}
