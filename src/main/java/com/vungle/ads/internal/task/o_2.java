/*
 * Pairs a possibly null job description of type e_2 with a fixed uptime in milliseconds; only the
 * job reference can change after construction.
 */
package com.vungle.ads.internal.task;

import org.jetbrains.annotations.Nullable;

/**
 * Holder for the {@link e_2} together with the uptime at which the job is to be executed.
 *
 * @see e_2
 */

public final class o_2 {

    @Nullable
    private e_2 info;
    private final long uptimeMillis;

    /**
     * Keeps the uptime (when to be executed) and the info for the job.
     * @param uptimeMillis uptime of the job.
     * @param info job info.
     */
    public o_2(final long uptimeMillis, @Nullable final e_2 info) {
        this.uptimeMillis = uptimeMillis;
        this.info = info;
    }

    @Nullable
    public final e_2 getInfo() { return info; }

    public final long getUptimeMillis() {
        return uptimeMillis;
    }

    /**
     * Passing null clears the job, while the uptime stays as given to the constructor.
     */
    public final void setInfo(@Nullable final e_2 info) { this.info = info; }

}
