package com.sysalor.quickart.points;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** The coroutine body PointsOrder.check and PointsChecker.check launch: PointsOrderCheck's checkPointsOrders. */
public final class PointsOrder$check$1 implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public PointsOrder$check$1(Continuation<?> completion) {
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return PointsOrderCheckKt.checkPointsOrders(continuation);
    }
}
