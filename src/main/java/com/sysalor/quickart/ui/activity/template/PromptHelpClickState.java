/*
 * Holds three flags for the result of a prompt-help click, with value equality over all three.
 */
package com.sysalor.quickart.ui.activity.template;

public final class PromptHelpClickState {

    public final boolean nextElementTagMode;

    public final boolean shouldRenderPromptTools;

    public final boolean showElementTip;

    /**
     * Parameter order is tip, tag mode, render tools; swapping the booleans would compile
     * silently.
     */
    public PromptHelpClickState(boolean showElementTip, boolean nextElementTagMode, boolean shouldRenderPromptTools) {
        this.showElementTip = showElementTip;
        this.nextElementTagMode = nextElementTagMode;
        this.shouldRenderPromptTools = shouldRenderPromptTools;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PromptHelpClickState)) {
            return false;
        }
        PromptHelpClickState that = (PromptHelpClickState)obj;
        if (this.showElementTip != that.showElementTip) {
            return false;
        }
        if (this.nextElementTagMode != that.nextElementTagMode) {
            return false;
        }
        return this.shouldRenderPromptTools == that.shouldRenderPromptTools;
    }

    @Override
    public int hashCode() {
        // For example true, false, true give 1 times 961 plus 0 times 31 plus 1, which is 962.
        int result = this.showElementTip ? 1 : 0;
        result = 31 * result + (this.nextElementTagMode ? 1 : 0);
        result = 31 * result + (this.shouldRenderPromptTools ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PromptHelpClickState(showElementTip=" + this.showElementTip + ", nextElementTagMode=" + this.nextElementTagMode + ", shouldRenderPromptTools=" + this.shouldRenderPromptTools + ")";
    }
}
