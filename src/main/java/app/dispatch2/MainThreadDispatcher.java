/*
 * Creates a main-looper Handler and a DispatchHelper, plus a ServiceExecutor from the given
 * ExecutorService, which in turn is passed to a new Z_2.
 */
package app.dispatch2;

import app.executor.ServiceExecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;

import kotlinx.coroutines.Z_2;

public final class MainThreadDispatcher implements Dispatcher {
    public final Handler mainHandler;

    public final ServiceExecutor serviceExecutor;

    public final Z_2 coroutineScope;

    public final DispatchHelper dispatchHelper;

    public MainThreadDispatcher(ExecutorService executorService) {
        mainHandler  = new Handler(Looper.getMainLooper());
        // This runs before the last two fields are set, so DispatchHelper sees them as null if it
        // reads them while it is being constructed.
        dispatchHelper = new DispatchHelper(this);

        serviceExecutor = new ServiceExecutor(executorService);
        coroutineScope = new Z_2(serviceExecutor);
    }
}
