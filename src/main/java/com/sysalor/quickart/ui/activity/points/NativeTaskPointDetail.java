/*
 * An immutable record of a day, a point amount and a point-expiry day, compared field by field and
 * hashed with the usual 31-multiplier chain.
 */
package com.sysalor.quickart.ui.activity.points;

public final class NativeTaskPointDetail {

    public final int day;
    public final int point;
    public final int pointExpiresDay;

    public NativeTaskPointDetail(int day, int point, int pointExpiresDay) {
        this.day = day;
        this.point = point;
        this.pointExpiresDay = pointExpiresDay;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof NativeTaskPointDetail)) {
            return false;
        }
        NativeTaskPointDetail that = (NativeTaskPointDetail) other;
        // Fields are compared in declaration order and the first mismatch returns false, so all
        // three must match for equality.
        if (day != that.day) {
            return false;
        } else if (point != that.point) {
            return false;
        }
        return pointExpiresDay == that.pointExpiresDay;
    }

    @Override
    public final int hashCode() {
        // Each step multiplies by 31 and adds the next field, with int wrap-around on overflow;
        // day 1, point 2, expiry 3 gives 1, then 33, then 1026.
        int result = Integer.hashCode(day);
        result = 31 * result + point;
        result = 31 * result + pointExpiresDay;
        return result;
    }

    @Override
    public final String toString() {
        return "NativeTaskPointDetail(day=" + day + ", point=" + point + ", pointExpiresDay=" + pointExpiresDay + ")";
    }
}
