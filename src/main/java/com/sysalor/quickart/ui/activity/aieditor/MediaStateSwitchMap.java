/*
 * Builds a table once, at class load, that maps each MediaState ordinal to a small case number
 * that switch code can index.
 */
package com.sysalor.quickart.ui.activity.aieditor;

// Maps MediaState ordinals to the case numbers used when switching on the state.
public abstract class MediaStateSwitchMap {

    public static final int[] $SwitchMap$com$sysalor$quickart$ui$activity$aieditor$AIEditorViewModel$MediaState;

    static {
        // The table is sized to the number of states. Any state not assigned below keeps 0, and so
        // does one whose lookup throws NoSuchFieldError, since each catch covers only its own
        // slot.
        int[] map = new int[AIEditorViewModel.MediaState.values().length];
        try {
            map[AIEditorViewModel.MediaState.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[AIEditorViewModel.MediaState.FAILED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[AIEditorViewModel.MediaState.UPLOADING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$sysalor$quickart$ui$activity$aieditor$AIEditorViewModel$MediaState = map;
    }
}
