package listener;

/** A listener TimeLineViewGroup's setter of the same role accepts and ignores; it has no members. */
public interface TimeLineVideoPlayScrollListener {
}
