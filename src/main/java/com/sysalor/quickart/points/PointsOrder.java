package com.sysalor.quickart.points;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public abstract class PointsOrder {

    /**
     * Starts the order check in the global scope with Dispatchers.IO as its context.
     */
    public static void check() {
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new PointsOrder$check$1(null));

    }

}
