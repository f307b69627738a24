package callbacks;

/** Transition editor listener of the time line list (TimeLineRecyclerView accepts and ignores it). */
public interface EmptyCallback {
}
