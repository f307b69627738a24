/*
 * Builds, from one ExecutorService, a Handler on the main looper, a MainExecutor that posts
 * through it, an AtuProductOption wrapping the service, and a W_2 built on that.
 */
package app.mainthread;

import executors.AtuProductOption;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;

import kotlinx.coroutines.W_2;

public final class MainDispatcher implements SerialDispatch {
    public final W_2 coroutineDispatcher;

    public final MainExecutor mainExecutor;
    public final Handler mainHandler;

    public final AtuProductOption serialExecutor;

    /**
     * serialExecutor is assigned before coroutineDispatcher, which is built from it.
     */
    public MainDispatcher(ExecutorService executorService) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.mainExecutor = new MainExecutor(this);
        this.serialExecutor = new AtuProductOption(executorService);
        this.coroutineDispatcher = new W_2(this.serialExecutor);
    }
}
