package com.sysalor.net;

import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;

/**
 * LiveData that starts its Retrofit call only once an observer becomes active, and gives the
 * callback this instance.
 */
public final class RetrofitLiveData extends MutableLiveData {

    public final Call call;
    public final AtomicBoolean enqueued = new AtomicBoolean(false);

    public RetrofitLiveData(Call call) {
        this.call = call;
    }

    @Override
    public final void onActive() {
        // Retrofit throws if a Call is enqueued twice, so activations after the first must skip
        // the enqueue.
        if (enqueued.compareAndSet(false, true)) { // 保证只执行一次
            call.enqueue(new livedata.LiveDataCallback(this));
        }
    }
}
