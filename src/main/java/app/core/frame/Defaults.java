/*
 * Holds a singleton, a mutable static Cache slot named current that starts null, and a shared
 * Cache built from three null arguments.
 */
package app.core.frame;

import org.jetbrains.annotations.NotNull;

public final class Defaults {
    public static Cache current;

    @NotNull
    public static final Defaults instance = new Defaults();

    public static final Cache empty = new Cache(null, null, null);
}
