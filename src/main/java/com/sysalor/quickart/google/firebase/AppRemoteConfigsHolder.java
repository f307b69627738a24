package com.sysalor.quickart.google.firebase;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

/**
 * Holds a lazy value whose initializer runs once, under a lock, on first access from any thread.
 */
public final class AppRemoteConfigsHolder {

    /**
     * Thread safe instance
     */
    public static final Lazy instance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, AppRemoteConfigs$Companion$instance$2.INSTANCE);
}
