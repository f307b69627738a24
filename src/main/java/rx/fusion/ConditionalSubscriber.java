package rx.fusion;

import v2.Subscriber2;

/**
 * Adds tryOnNext, a per-value delivery call that returns a boolean.
 */
public interface ConditionalSubscriber extends Subscriber2 {
    boolean tryOnNext(Object value);
}
