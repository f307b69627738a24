/*
 * Table, filled once when the class loads, that turns each press outcome's ordinal into a case
 * number: LONG_PRESS 1, CLICK 2, NONE 3.
 */
package com.sysalor.quickart.ui.activity.setting;

/** Ordinal lookup table for switches over {@link VersionPressClassifier.Outcome}. */
public abstract class SettingPressOutcomeMap {
    public static final int[] $SwitchMap$com$sysalor$quickart$ui$activity$setting$VersionPressClassifier$Outcome;

    static {
        // Sized from the loaded enum so any ordinal indexes in range; a slot not set below stays
        // 0, which is none of the case numbers.
        int[] table = new int[VersionPressClassifier.Outcome.values().length];
        // A NoSuchFieldError for a constant absent from the loaded enum is swallowed, so the later
        // entries still get filled.
        try {
            table[VersionPressClassifier.Outcome.LONG_PRESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            table[VersionPressClassifier.Outcome.CLICK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            table[VersionPressClassifier.Outcome.NONE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$sysalor$quickart$ui$activity$setting$VersionPressClassifier$Outcome = table;
    }
}
