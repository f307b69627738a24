package com.sysalor.quickart.plugins;

import kotlin.coroutines.g_2;

import kotlinx.coroutines.A0_2;
import kotlinx.coroutines.E_2;
import kotlinx.coroutines.M_2;
import kotlinx.coroutines.internal.e_2;

public abstract class PointsPlugin {
    /**
     * Every update call launches into this one shared scope.
     */
    public static final e_2 scope;

    static {
        A0_2 job = E_2.c();
        scope = E_2.a(g_2.c(M_2.b, job));
    }

    public static void update() {
        E_2.u(scope, null, null, new PointsPlugin$update$2(null), 3);
    }
}
