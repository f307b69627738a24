package com.sysalor.quickart.ui.activity.musicmv;

import kotlin.Unit;

/**
 * Kind 0 renders UI state and kind 1 forwards events to the activity. Other kinds (a channel
 * hand-off through kotlinx internals) are dropped and ignore the value.
 */
public final class MusicMvFlowCollector implements kotlinx.coroutines.flow.FlowCollector {
    // Selects how emitted values are handled.
    public final int kind;
    public final Object value;

    public MusicMvFlowCollector(Object value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, kotlin.coroutines.Continuation continuation) {
        switch (this.kind) {
            case 0:
                ((MusicMvCreateActivity) this.value).render((MusicMvUiState) obj);
                return Unit.INSTANCE;
            case 1:
                ((MusicMvCreateActivity) this.value).handleEvent((MusicMvEvent) obj);
                return Unit.INSTANCE;
            default:
                return Unit.INSTANCE;
        }
    }
}
