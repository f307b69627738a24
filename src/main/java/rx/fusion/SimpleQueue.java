package rx.fusion;

/**
 * Marker type that adds nothing beyond the Queue2 methods.
 */
public interface SimpleQueue extends Queue2 {
}
