/*
 * Collects flow values into the view model's uiState. Each emission builds a MusicMvUiState copy
 * carrying the new value. The loop repeats until j accepts a copy built from the state k returned.
 * Kind 0 expects a Boolean and every other kind a Number; a value of another type throws
 * ClassCastException.
 */
package com.sysalor.quickart.ui.activity.musicmv;

import kotlin.Unit;

import kotlinx.coroutines.flow.O0_2;

public final class MusicMvStateCollector implements kotlinx.coroutines.flow.FlowCollector {
    // Selects which field of the UI state is updated.
    public final int kind;
    public final MusicMvCreateViewModel model;

    public MusicMvStateCollector(int i10, MusicMvCreateViewModel musicMvCreateViewModel) {
        this.kind = i10;
        this.model = musicMvCreateViewModel;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, kotlin.coroutines.Continuation dVar) {
        O0_2 o0_2;
        Object k10;
        switch (this.kind) {
            case 0:
                // Unboxing throws NullPointerException on a null emission and ClassCastException
                // if the value is not a Boolean.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                o0_2 = this.model.uiState;
                // Retry until the state update is applied atomically.
                do {
                    // Each pass reads the state again, so a copy that j rejects is rebuilt from
                    // the newer state, not from the first read.
                    k10 = o0_2.k();
                } while (!o0_2.j(k10, MusicMvUiState.copy$default((MusicMvUiState) k10, null, null, null, null, null, null, null, 0, false, 0L, 0L, 0L, 0L, false, booleanValue, 0L, 0, 0, 0, false, false, false, 16711679)));
                return Unit.INSTANCE;
            default:
                // Any Number subtype is accepted, and longValue truncates fractions, so a Double
                // of 2.9 is stored as 2.
                long longValue = ((Number) obj).longValue();
                O0_2 o0_22 = this.model.uiState;
                // This is the same loop as kind 0, with the return inside; the copy is rebuilt
                // from a fresh k() result on every pass.
                while (true) {
                    Object k11 = o0_22.k();
                    if (o0_22.j(k11, MusicMvUiState.copy$default((MusicMvUiState) k11, null, null, null, null, null, null, null, 0, false, 0L, 0L, 0L, 0L, false, false, longValue, 0, 0, 0, false, false, false, 16646143))) {
                        return Unit.INSTANCE;
                    }
                }
        }
    }
}
