/*
 * Holds the width, height and gap of a photo slot in dp, with value equality over all three.
 */
package com.sysalor.quickart.ui.activity.template;

public final class PhotoSlotSpecDp {

    public final int gapDp;

    public final int slotHeightDp;

    public final int slotWidthDp;

    /**
     * Arguments come width, height, gap, while the fields are declared in the reverse order.
     */
    public PhotoSlotSpecDp(int slotWidthDp, int slotHeightDp, int gapDp) {
        this.slotWidthDp = slotWidthDp;
        this.slotHeightDp = slotHeightDp;
        this.gapDp = gapDp;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PhotoSlotSpecDp)) {
            return false;
        }
        PhotoSlotSpecDp that = (PhotoSlotSpecDp)obj;
        if (this.slotWidthDp != that.slotWidthDp) {
            return false;
        }
        if (this.slotHeightDp != that.slotHeightDp) {
            return false;
        }
        return this.gapDp == that.gapDp;
    }

    @Override
    public int hashCode() {
        // Each field's hash is its own value; for example width 100, height 200 and gap 8 give 100
        // times 961 plus 200 times 31 plus 8, which is 102308.
        int result = Integer.hashCode(this.slotWidthDp);
        result = 31 * result + Integer.hashCode(this.slotHeightDp);
        result = 31 * result + Integer.hashCode(this.gapDp);
        return result;
    }

    @Override
    public String toString() {
        return "PhotoSlotSpecDp(" + "slotWidthDp=" + this.slotWidthDp + ", slotHeightDp=" + this.slotHeightDp + ", gapDp=" + this.gapDp + ')';
    }
}
