/*
 * Holds two flags for how element prompts are shown, with value equality over both flags.
 */
package com.sysalor.quickart.ui.activity.template;

public final class ElementPromptMode {

    public final boolean showHistoryTools;

    public final boolean showTagChips;

    /**
     * The constructor takes showTagChips first, even though the fields are declared in the other
     * order.
     */
    public ElementPromptMode(boolean showTagChips, boolean showHistoryTools) {
        this.showTagChips = showTagChips;
        this.showHistoryTools = showHistoryTools;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ElementPromptMode)) {
            return false;
        }
        ElementPromptMode that = (ElementPromptMode)obj;
        if (this.showTagChips != that.showTagChips) {
            return false;
        }
        return this.showHistoryTools == that.showHistoryTools;
    }

    @Override
    public int hashCode() {
        // Produces 0, 1, 31 or 32; for example showTagChips true and showHistoryTools false give 1
        // times 31 plus 0, which is 31.
        int result = this.showTagChips ? 1 : 0;
        result = 31 * result + (this.showHistoryTools ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ElementPromptMode(showTagChips=" + this.showTagChips + ", showHistoryTools=" + this.showHistoryTools + ")";
    }
}
