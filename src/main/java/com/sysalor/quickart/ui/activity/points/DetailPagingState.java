/*
 * An immutable pair of a has-more flag and the next page number, compared and hashed by both
 * fields.
 */
package com.sysalor.quickart.ui.activity.points;

public final class DetailPagingState {
    public final boolean hasMore;
    public final int nextPage;

    public DetailPagingState(boolean hasMore, int nextPage) {
        this.hasMore = hasMore;
        this.nextPage = nextPage;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DetailPagingState)) {
            return false;
        }
        DetailPagingState that = (DetailPagingState) other;
        if (hasMore != that.hasMore) {
            return false;
        }
        return nextPage == that.nextPage;
    }

    @Override
    public final int hashCode() {
        // The flag gives 31 or 0 before the page is added, so true with page 3 hashes to 34 and
        // false with page 3 hashes to 3.
        int result = (hasMore ? 1 : 0) * 31;
        result += Integer.hashCode(nextPage);
        return result;
    }

    @Override
    public final String toString() {
        // loading=false is literal text, not a field, and takes no part in equals or hashCode.
        return "DetailPagingState(loading=false, hasMore=" + hasMore + ", nextPage=" + nextPage + ")";
    }
}
