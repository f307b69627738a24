/*
 * Builds a lookup from each NetworkType ordinal to a small case number, 1 to 5, for switching over
 * network types.
 */
package app.work;

import androidx.work.NetworkType;

// Maps NetworkType ordinals to switch case indices.
public abstract class NetworkTypeSwitchMap {
    /**
     * Sized to the enum present at runtime; any constant not listed keeps 0, which matches none of
     * the assigned numbers.
     */
    public static final int[] $SwitchMap$androidx$work$NetworkType = new int[NetworkType.values().length];

    static {
        // Each assignment is wrapped alone, so a constant missing from the runtime NetworkType
        // raises NoSuchFieldError only for its own slot. The other slots stay filled and class
        // initialization completes.
        try {
            $SwitchMap$androidx$work$NetworkType[NetworkType.NOT_REQUIRED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$androidx$work$NetworkType[NetworkType.CONNECTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$androidx$work$NetworkType[NetworkType.UNMETERED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$androidx$work$NetworkType[NetworkType.NOT_ROAMING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$androidx$work$NetworkType[NetworkType.METERED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
