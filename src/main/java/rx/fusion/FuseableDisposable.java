package rx.fusion;

import io.reactivex.disposables.Disposable;

/**
 * Combines the fusable queue contract with Disposable in one type.
 */
public interface FuseableDisposable extends FuseableQueue, Disposable {
}
