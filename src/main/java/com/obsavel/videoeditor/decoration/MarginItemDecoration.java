package com.obsavel.videoeditor.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Margins of a linear list, written from the music picker's lists: the first item's leading margin
 * (0 drops the gap above a vertical list's first row), the margin on both sides across the list, and
 * the space after each item along it.
 */
public class MarginItemDecoration extends RecyclerView.ItemDecoration {
    private final int firstMargin;
    private final int sideMargin;
    private final int spaceMargin;

    public MarginItemDecoration(int firstMargin, int sideMargin, int spaceMargin) {
        this.firstMargin = firstMargin;
        this.sideMargin = sideMargin;
        this.spaceMargin = spaceMargin;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int leading = parent.getChildAdapterPosition(view) == 0 ? firstMargin : 0;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL) {
            outRect.set(leading, sideMargin, spaceMargin, sideMargin);
        } else {
            outRect.set(sideMargin, leading, sideMargin, spaceMargin);
        }
    }
}
