package rx.fusion;

import org.reactivestreams.Subscription;

public interface FuseableSubscription extends FuseableQueue, Subscription {
}
