/*
 * An immutable set of three int ids and a compact-description flag, with value equality and
 * hashing over those four fields.
 */
package com.sysalor.quickart.ui.activity.purchase;

public final class TopMessage {

    public final int titleResId;
    public final int descResId;
    public final int imageResId;
    public final boolean useCompactDescription;

    public TopMessage(int titleResId, int descResId, int imageResId, boolean useCompactDescription) {
        this.titleResId = titleResId;
        this.descResId = descResId;
        this.imageResId = imageResId;
        this.useCompactDescription = useCompactDescription;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TopMessage)) {
            return false;
        }
        // All four fields must match, and they are checked in declaration order.
        TopMessage that = (TopMessage) other;
        if (titleResId != that.titleResId) {
            return false;
        } else if (descResId != that.descResId) {
            return false;
        } else if (imageResId != that.imageResId) {
            return false;
        }
        return useCompactDescription == that.useCompactDescription;
    }

    @Override
    public final int hashCode() {
        int result = Integer.hashCode(titleResId);
        result = 31 * result + descResId;
        result = 31 * result + imageResId;
        result = 31 * result + (useCompactDescription ? 1 : 0);
        // This extra multiply adds no field, so equal objects still hash alike; 1, 2, 3, true
        // gives 1, 33, 1026, 31807, then 986017.
        result = 31 * result;
        return result;
    }

    @Override
    public final String toString() {
        // appendDoublePointsHint=false is fixed text and not a field, so it never affects equals
        // or hashCode.
        return "TopMessage(titleResId=" + titleResId + ", descResId=" + descResId + ", imageResId=" + imageResId + ", useCompactDescription=" + useCompactDescription + ", appendDoublePointsHint=false)";
    }
}
