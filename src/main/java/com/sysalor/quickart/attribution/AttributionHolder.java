/*
 * Keeps one shared instance, a static Context slot and an atomic flag that starts false; nothing
 * here sets any of them.
 */
package com.sysalor.quickart.attribution;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AttributionHolder {

    public static final AttributionHolder INSTANCE = new AttributionHolder();

    public static Context context;
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

}
