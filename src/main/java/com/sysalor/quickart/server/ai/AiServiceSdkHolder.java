package com.sysalor.quickart.server.ai;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * Holds a process-wide coroutine scope for background work and a callback that logs state changes.
 */
public abstract class AiServiceSdkHolder {
    /**
     * SupervisorJob keeps one failed child from cancelling its siblings or the scope; work runs on
     * the IO dispatcher.
     */
    public static final CoroutineScope scope =
            CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));

    /** Logs each job's state change (function alias name, state code). */
    public static final Function2<String, String, Unit> stateListener = (name, state) -> {
        // Logs at info level with the AiService tag; for example, name "gen" and state "2" log
        // "gen state 2".
        Log.i("AiService", name + " state " + state);
        return Unit.INSTANCE;
    };
}
