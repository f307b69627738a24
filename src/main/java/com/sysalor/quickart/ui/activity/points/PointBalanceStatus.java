/*
 * An immutable snapshot of a point count, a ban code and whether the fetch succeeded, with value
 * equality over all three fields.
 */
package com.sysalor.quickart.ui.activity.points;

public final class PointBalanceStatus {

    public final int pointNumber;
    public final int banCode;
    public final boolean fetchSuccess;

    public PointBalanceStatus(int pointNumber, int banCode, boolean fetchSuccess) {
        this.pointNumber = pointNumber;
        this.banCode = banCode;
        this.fetchSuccess = fetchSuccess;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof PointBalanceStatus)) {
            return false;
        }
        PointBalanceStatus that = (PointBalanceStatus) other;
        if (pointNumber != that.pointNumber) {
            return false;
        } else if (banCode != that.banCode) {
            return false;
        }
        // A failed fetch is never equal to a successful one, even when the number and code match.
        return fetchSuccess == that.fetchSuccess;
    }

    @Override
    public final int hashCode() {
        // The boolean adds 1 for true; pointNumber 10, banCode 0, fetchSuccess true gives 10, then
        // 310, then 9611.
        int result = Integer.hashCode(pointNumber);
        result = 31 * result + banCode;
        result = 31 * result + (fetchSuccess ? 1 : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "PointBalanceStatus(pointNumber=" + pointNumber + ", banCode=" + banCode + ", fetchSuccess=" + fetchSuccess + ")";
    }

}
