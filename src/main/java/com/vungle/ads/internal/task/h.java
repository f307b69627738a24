package com.vungle.ads.internal.task;

import org.jetbrains.annotations.NotNull;

/**
 * Interface for the class that schedules executions of jobs described by {@link e_2}.
 *
 * @see e_2
 * @see b_2
 */
public interface h {

    /**
     * Enqueues the given jobInfo for execution.
     *
     * @param jobInfo passed object by the client.
     */
    void execute(@NotNull final e_2 jobInfo);


    /**
     * Cancels the pending job for the given jobTag.
     *
     * @param jobTag job tag.
     */
    void cancelPendingJob(@NotNull final String jobTag);

}
