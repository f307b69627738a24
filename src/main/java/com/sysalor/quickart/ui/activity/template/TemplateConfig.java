/*
 * Groups seven numbers and a flag that control a popup: its type, scroll thresholds, per-launch
 * and per-day caps, and a close count. Equality, hashing and the text form cover all seven fields,
 * so two configs with the same values are interchangeable as keys or in comparisons.
 */
package com.sysalor.quickart.ui.activity.template;

public final class TemplateConfig {

    public final boolean enabled;

    public final int maxPerDay;

    public final int maxPerLaunch;

    public final int popupType;

    public final int repeatScrollThreshold;

    public final int scrollThreshold;

    public final int stopAfterCloseCount;

    /**
     * Positional order is popupType, scrollThreshold, enabled, maxPerLaunch, maxPerDay,
     * repeatScrollThreshold, stopAfterCloseCount; the lone boolean sits third, and the five later
     * ints can be swapped with no compile error.
     */
    public TemplateConfig(int popupType, int scrollThreshold, boolean enabled, int maxPerLaunch, int maxPerDay, int repeatScrollThreshold, int stopAfterCloseCount) {
        this.enabled = enabled;
        this.popupType = popupType;
        this.scrollThreshold = scrollThreshold;
        this.maxPerLaunch = maxPerLaunch;
        this.maxPerDay = maxPerDay;
        this.repeatScrollThreshold = repeatScrollThreshold;
        this.stopAfterCloseCount = stopAfterCloseCount;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof TemplateConfig)) {
            return false;
        } else {
            TemplateConfig that = (TemplateConfig)obj;
            // Fields are checked one by one and the first mismatch returns false.
            if (this.enabled != that.enabled) {
                return false;
            } else if (this.popupType != that.popupType) {
                return false;
            } else if (this.scrollThreshold != that.scrollThreshold) {
                return false;
            } else if (this.maxPerLaunch != that.maxPerLaunch) {
                return false;
            } else if (this.maxPerDay != that.maxPerDay) {
                return false;
            } else if (this.repeatScrollThreshold != that.repeatScrollThreshold) {
                return false;
            } else {
                return this.stopAfterCloseCount == that.stopAfterCloseCount;
            }
        }
    }

    @Override
    public int hashCode() {
        // Starts from the flag as 1 or 0 and then multiplies by 31 before adding each int, in a
        // different order from the constructor, so enabled true with every int 0 gives 31 to the
        // sixth power.
        int result = this.enabled ? 1 : 0;
        result = (result * 31 + Integer.hashCode(this.popupType)) * 31 + Integer.hashCode(this.scrollThreshold);
        result = (result * 31 + Integer.hashCode(this.maxPerLaunch)) * 31 + Integer.hashCode(this.maxPerDay);
        result = (result * 31 + Integer.hashCode(this.repeatScrollThreshold)) * 31 + Integer.hashCode(this.stopAfterCloseCount);
        return result;
    }

    /**
     * The text starts with Config and lists enabled first, the same order as equals and hashCode.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Config(enabled=");
        builder.append(this.enabled);
        builder.append(", popupType=");
        builder.append(this.popupType);
        builder.append(", scrollThreshold=");
        builder.append(this.scrollThreshold);
        builder.append(", maxPerLaunch=");
        builder.append(this.maxPerLaunch);
        builder.append(", maxPerDay=");
        builder.append(this.maxPerDay);
        builder.append(", repeatScrollThreshold=");
        builder.append(this.repeatScrollThreshold);
        builder.append(", stopAfterCloseCount=");
        builder.append(this.stopAfterCloseCount);
        builder.append(')');
        return builder.toString();
    }
}
