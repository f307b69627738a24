package rx.fusion;

/**
 * Minimal queue contract: offer, poll, isEmpty and clear.
 */
public interface Queue2 {
    void clear();

    boolean isEmpty();

    boolean offer(Object obj);

    Object poll();
}
