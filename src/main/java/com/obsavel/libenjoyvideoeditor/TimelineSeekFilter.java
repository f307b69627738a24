package com.obsavel.libenjoyvideoeditor;

/**
 * This is a simple seek filter, aims to filter out MOST unnecessary seek operation.
 * <p>
 * As preview could call seek method frequently and some of them are actually acting
 * on the same frame in different time position.
 * So we have to filter out these seek operation.
 * <p>
 */

public class TimelineSeekFilter {
    public TimelineSeekFilter() {
    }

    /**
     * to avoid two seek request which are close to each other.
     *
     * @return should seek
     */
    public boolean couldSeek(long seekTimeUs) {
        // A seek is skipped only when it lands within 100 ms (100,000 us) of the last accepted
        // point and arrives no more than 100 ms after it in wall time.
        long seekEventTimeMs = System.currentTimeMillis();
        if (Math.abs(recentSeekPointUs - seekTimeUs) < 100_000 && Math.abs(recentSeekEventTimeMs - seekEventTimeMs) <= 100) {
            return false;
        }
        // Only accepted seeks update the reference, so a run of rejected seeks cannot slide the
        // window forward.
        recentSeekPointUs = seekTimeUs;
        recentSeekEventTimeMs = seekEventTimeMs;
        return true;
    }

    private long recentSeekPointUs = 0;
    private long recentSeekEventTimeMs = 0;
}
