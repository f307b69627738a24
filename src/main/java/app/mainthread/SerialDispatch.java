package app.mainthread;

/**
 * Mixin that only works on a MainDispatcher; the default method casts this and throws
 * ClassCastException for any other implementer.
 */
public interface SerialDispatch {
    // Hands the block to the owning dispatcher's serial executor
    default void executeSerially(Runnable block) {
        ((MainDispatcher) this).serialExecutor.execute(block);
    }
}
