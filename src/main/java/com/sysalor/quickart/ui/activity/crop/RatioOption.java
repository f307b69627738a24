/*
 * Immutable value type pairing a name resource id with selected and unselected icon ids, compared,
 * hashed and printed from all three ints.
 */
package com.sysalor.quickart.ui.activity.crop;

import androidx.fragment.app.u_2;
import androidx.privacysandbox.ads.adservices.java.internal.StringJoins;

/**
 * Entity representing a crop ratio option.
 */
public final class RatioOption {
    public final int nameRes;
    public final int selectedIcon;
    public final int unselectedIcon;

    public RatioOption(int nameRes, int selectedIcon, int unselectedIcon) {
        this.nameRes = nameRes;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RatioOption)) {
            return false;
        }
        RatioOption other = (RatioOption) obj;
        if (this.nameRes != other.nameRes) {
            return false;
        }
        if (this.selectedIcon != other.selectedIcon) {
            return false;
        }
        return this.unselectedIcon == other.unselectedIcon;
    }

    @Override
    public final int hashCode() {
        // Starts from nameRes times 31, folds selectedIcon in through u_2.b with 31, then adds
        // unselectedIcon's hash, so every field equals compares also affects the hash.
        int hash = Integer.hashCode(this.nameRes) * 31;
        int withSelectedIcon = u_2.b(this.selectedIcon, hash, 31);
        return Integer.hashCode(this.unselectedIcon) + withSelectedIcon;
    }

    @Override
    public final String toString() {
        // Builds the text up to the last label and passes unselectedIcon and the closing
        // parenthesis to StringJoins.finish.
        return StringJoins.finish(new StringBuilder("RatioOption(nameRes=")
                .append(this.nameRes).append(", selectedIcon=").append(this.selectedIcon).append(", unselectedIcon="), this.unselectedIcon, ")");
    }
}
