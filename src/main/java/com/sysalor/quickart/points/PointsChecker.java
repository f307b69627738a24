package com.sysalor.quickart.points;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

public abstract class PointsChecker {
    /**
     * Launches a coroutine in GlobalScope on the default dispatcher; check returns without waiting
     * for it.
     */
    public static void check() {
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PointsOrder$check$1(null));
    }
}
