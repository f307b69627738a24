/*
 * Posts each command to the owning MainDispatcher's main-looper Handler, so it runs later on the
 * main thread and never inline.
 */
package app.mainthread;

import java.util.concurrent.Executor;

public final class MainExecutor implements Executor {
    public final MainDispatcher owner;

    public MainExecutor(MainDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public final void execute(Runnable command) {
        this.owner.mainHandler.post(command);
    }
}
