package com.vungle.ads.internal.task;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the job specified by the given Bundle argument.
 *
 * @see h
 * @see e_2
 */
public interface b_2 {

    /**
     * Runs the job and returns its status code.
     *
     * @param data arguments of the job.
     * @param jobEnqueuer which was used to enqueue the job.
     * @return the status code of the specific job.
     */
    int onRunJob(@NotNull final Bundle data, @NotNull final h jobEnqueuer);

}
