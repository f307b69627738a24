/*
 * Immutable value type holding four int counters, with equality, hashing and a text form all built
 * from the same four fields, so two instances with equal counts compare equal and hash alike.
 */
package com.sysalor.quickart.ui.activity.autotopup;

import androidx.fragment.app.u_2;
import androidx.privacysandbox.ads.adservices.java.internal.StringJoins;

public final class AutoPayCounters {
    public final int cancelCount;
    public final int errorCount;
    public final int pointNotAvailableCount;
    public final int dailyShowCount;

    public AutoPayCounters(int cancelCount, int errorCount, int pointNotAvailableCount, int dailyShowCount) {
        this.cancelCount = cancelCount;
        this.errorCount = errorCount;
        this.pointNotAvailableCount = pointNotAvailableCount;
        this.dailyShowCount = dailyShowCount;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AutoPayCounters)) {
            return false;
        }
        AutoPayCounters other = (AutoPayCounters) obj;
        if (this.cancelCount != other.cancelCount) {
            return false;
        }
        if (this.errorCount != other.errorCount) {
            return false;
        }
        if (this.pointNotAvailableCount != other.pointNotAvailableCount) {
            return false;
        }
        return this.dailyShowCount == other.dailyShowCount;
    }

    @Override
    public final int hashCode() {
        // Seeds the hash with cancelCount times 31, folds errorCount and then
        // pointNotAvailableCount in through u_2.b with the running hash and 31, and adds
        // dailyShowCount's hash last, so every field that equals compares also feeds the hash.
        int hash = Integer.hashCode(this.cancelCount) * 31;
        int withErrorCount = u_2.b(this.errorCount, hash, 31);
        int withPointCount = u_2.b(this.pointNotAvailableCount, withErrorCount, 31);
        return Integer.hashCode(this.dailyShowCount) + withPointCount;
    }

    @Override
    public final String toString() {
        return StringJoins.finish(new StringBuilder("AutoPayCounters(cancelCount=")
                .append(this.cancelCount).append(", errorCount=").append(this.errorCount).append(", pointNotAvailableCount=").append(this.pointNotAvailableCount)
                .append(", dailyShowCount="), this.dailyShowCount, ")");
    }
}
