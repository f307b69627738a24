package com.sysalor.quickart.ui.activity.musicmv;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Kind 0 renders UI state and kind 1 forwards events to the activity. Other kinds pass values on
 * through the d field.
 */
public final class MusicMvFlowCollector implements kotlinx.coroutines.flow.FlowCollector {
    // Selects how emitted values are handled.
    public final int kind;
    public final Object value;

    public MusicMvFlowCollector(Object obj, int i10) {
        this.kind = i10;
        this.value = obj;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, kotlin.coroutines.Continuation dVar) {
        Object r10;
        switch (this.kind) {
            case 0:
                ((MusicMvCreateActivity) this.value).render((MusicMvUiState) obj);
                return Unit.INSTANCE;
            case 1:
                ((MusicMvCreateActivity) this.value).handleEvent((MusicMvEvent) obj);
                return Unit.INSTANCE;
            default:
                r10 = ((kotlinx.coroutines.channels.g_2) ((kotlinx.coroutines.channels.p_2) this.value).d).r(obj, dVar);
                // Returns the suspension marker so the caller suspends. Otherwise the emit
                // completes with Unit.
                return r10 == CoroutineSingletons.COROUTINE_SUSPENDED ? r10 : Unit.INSTANCE;
        }
    }
}
