package androidx.recyclerview.widget;

import com.sysalor.quickart.ui.activity.NativeStudioFragment;

/**
 * The app's scroll listener whose kind picks the list it serves; kind 1: the studio grid, which
 * loads its next page when scrolled near the end (NativeStudioFragment.maybeLoadMore).
 */
public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public final Object owner;
    public final int kind;

    public LoadMoreScrollListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (kind == 1) {
            ((NativeStudioFragment) owner).maybeLoadMore(recyclerView);
        }
    }
}
