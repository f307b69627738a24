/*
 * Holds pixel sizes for a photo stage, namely a RecyclerView's width and height plus a slot's
 * width, height and gap, with value equality over all five.
 */
package com.sysalor.quickart.ui.activity.template;

public final class PhotoStageSpec {

    public final int gapPx;

    public final int rvHeightPx;

    public final int rvWidthPx;

    public final int slotHeightPx;

    public final int slotWidthPx;

    /**
     * Argument order is rv width, rv height, slot width, slot height, gap, and equals, hashCode
     * and toString all follow it.
     */
    public PhotoStageSpec(int rvWidthPx, int rvHeightPx, int slotWidthPx, int slotHeightPx, int gapPx) {
        this.rvWidthPx = rvWidthPx;
        this.rvHeightPx = rvHeightPx;
        this.slotWidthPx = slotWidthPx;
        this.slotHeightPx = slotHeightPx;
        this.gapPx = gapPx;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PhotoStageSpec)) {
            return false;
        }
        PhotoStageSpec that = (PhotoStageSpec)obj;
        if (this.rvWidthPx != that.rvWidthPx) {
            return false;
        }
        if (this.rvHeightPx != that.rvHeightPx) {
            return false;
        }
        if (this.slotWidthPx != that.slotWidthPx) {
            return false;
        }
        if (this.slotHeightPx != that.slotHeightPx) {
            return false;
        }
        return this.gapPx == that.gapPx;
    }

    @Override
    public int hashCode() {
        // Folds each value in with a factor of 31, so width 1 with all else 0 gives 31 to the
        // fourth power, 923521; large sizes wrap around in int arithmetic without error.
        int result = Integer.hashCode(this.rvWidthPx);
        result = 31 * result + Integer.hashCode(this.rvHeightPx);
        result = 31 * result + Integer.hashCode(this.slotWidthPx);
        result = 31 * result + Integer.hashCode(this.slotHeightPx);
        result = 31 * result + Integer.hashCode(this.gapPx);
        return result;
    }

    @Override
    public String toString() {
        return "PhotoStageSpec(" + "rvWidthPx=" + this.rvWidthPx + ", rvHeightPx=" + this.rvHeightPx + ", slotWidthPx=" + this.slotWidthPx + ", slotHeightPx=" + this.slotHeightPx + ", gapPx=" + this.gapPx + ')';
    }
}
