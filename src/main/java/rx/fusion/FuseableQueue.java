package rx.fusion;

/**
 * Adds requestFusion, taking and returning an int, on top of Queue2.
 */
public interface FuseableQueue extends Queue2 {
    int requestFusion(int i);
}
