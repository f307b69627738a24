package com.sysalor.quickart.attribution;

/**
 * At class load, builds a table from AttributionSource ordinal to a fixed case number: UAC 1,
 * ORGANIC 2, OTHER_PAID 3.
 */
public abstract class AttributionSourceMapping {
    public static final int[] $SwitchMap$com$sysalor$quickart$attribution$AttributionSource;

    static {
        int[] mapping = new int[AttributionSource.values().length];
        // Each guard is separate, so a missing constant leaves only its slot at 0 and class init
        // still succeeds.
        try {
            mapping[AttributionSource.UAC.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[AttributionSource.ORGANIC.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[AttributionSource.OTHER_PAID.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$sysalor$quickart$attribution$AttributionSource = mapping;
    }
}
