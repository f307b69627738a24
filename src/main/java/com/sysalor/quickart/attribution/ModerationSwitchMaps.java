/*
 * Builds two lookup tables indexed by the ordinal of each ModerationStage and
 * ModerationRequestKind constant. They give fixed case numbers starting at 1, so code that
 * branches on these numbers does not depend on the order in which the enum constants are declared.
 */
package com.sysalor.quickart.attribution;

public abstract class ModerationSwitchMaps {

    public static final int[] $SwitchMap$com$sysalor$quickart$attribution$ModerationStage;
    public static final int[] $SwitchMap$com$sysalor$quickart$attribution$ModerationRequestKind;

    static {
        int[] stages = new int[ModerationStage.values().length];
        // Each write is wrapped so that a constant missing at run time throws NoSuchFieldError,
        // which is caught; its slot then stays 0, which matches no case number.
        try {
            stages[ModerationStage.PRE_CHECK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            stages[ModerationStage.POST_CHECK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$sysalor$quickart$attribution$ModerationStage = stages;
        int[] kinds = new int[ModerationRequestKind.values().length];
        try {
            kinds[ModerationRequestKind.TEMPLATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            kinds[ModerationRequestKind.CUSTOM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            kinds[ModerationRequestKind.TEXT2VIDEO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            kinds[ModerationRequestKind.UNKNOWN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$sysalor$quickart$attribution$ModerationRequestKind = kinds;
    }

}
