/*
 * Span-size rule for a grid: in mode 0 position 0 spans value columns and every other position
 * spans one; in any other mode each item spans 2 when value is 1, otherwise 1.
 */
package com.sysalor.quickart.ui.activity.gallery;

import androidx.recyclerview.widget.GridLayoutManager;

public final class ItemSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final int value;
    public final int mode;

    public ItemSpanLookup(int value, int mode) {
        super();
        this.mode = mode;
        this.value = value;
    }

    @Override
    public final int getSpanSize(int position) {
        switch (this.mode) {
            case 0:
                return position == 0 ? this.value : 1;
            default:
                return this.value == 1 ? 2 : 1;
        }
    }
}
