package com.sysalor.net;

import org.jetbrains.annotations.NotNull;

/**
 * Exposes one shared, non-null CompanionHolder created when the class initializes.
 */
public abstract class NetCompanionHolder {
    @NotNull
    public static final CompanionHolder Companion = new CompanionHolder();
}
