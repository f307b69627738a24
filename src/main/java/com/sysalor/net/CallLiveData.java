/*
 * Wraps a Retrofit call in LiveData so the request starts when an observer first becomes active.
 * This LiveData and the constant 17 are passed to a MultiTypeHandler, which serves as the call's
 * callback.
 */
package com.sysalor.net;

import androidx.lifecycle.MutableLiveData;

import app.billing2.MultiTypeHandler;

import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;

public final class CallLiveData extends MutableLiveData<Object> {

    public final Call call;
    public final AtomicBoolean started = new AtomicBoolean(false);

    public CallLiveData(Call call) {
        this.call = call;
    }

    // Enqueues the call only the first time this is triggered.
    @Override
    protected final void onActive() {
        // compareAndSet makes the start one-shot even if onActive runs again after observers leave
        // and return; a Retrofit call cannot be enqueued twice.
        if (started.compareAndSet(false, true)) {
            call.enqueue(new MultiTypeHandler(this,17));
        }
    }
}
