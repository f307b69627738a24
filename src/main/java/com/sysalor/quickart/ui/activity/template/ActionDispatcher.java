/*
 * Bundles an integer kind, a target and a payload, and routes several library callback interfaces
 * to static methods that get the target and payload cast to the types each one expects. The kind
 * chooses the method only in execute and then, while onResult, onComplete and onShake always call
 * the same method whatever kind holds. All three fields are final, so one instance forwards the
 * same pair every time its callback fires.
 */
package com.sysalor.quickart.ui.activity.template;

import app.binding.FragmentTemplateBinding;

import callback.ResultCallback;

import com.facebook.appevents.codeless.CodelessManager;
import com.facebook.appevents.codeless.ViewIndexingTrigger;
import com.facebook.appevents.internal.FileDownloadTask;
import com.facebook.appevents.ml.Model;
import com.facebook.appevents.ml.ModelManager;
import com.facebook.internal.FetchedAppSettings;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

public final class ActionDispatcher implements ResultCallback, ViewIndexingTrigger.OnShakeListener, SynchronizationGuard.CriticalSection, Continuation, FileDownloadTask.Callback {

    /**
     * Both are typed Object and cast only inside each callback, so a type that does not fit the
     * kind or callback in use fails with ClassCastException when the callback runs, not at
     * construction.
     */
    public final Object payload, target;
    public final int kind;

    public ActionDispatcher(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onResult() {
        // The kind is ignored here: target must be the binding and payload the fragment, in that
        // order.
        TemplateFragment.startInitialRefresh((FragmentTemplateBinding) this.target,
                (TemplateFragment) this.payload);
    }

    @Override
    public final Object execute() {
        // Only kind 2 is singled out; for example kind 2 forwards payload as an Iterable to
        // Uploader.e, while kind 0, 7 or any other value falls to Uploader.h with payload read as
        // a HashMap.
        switch (this.kind) {
            case 2:
                return Uploader.e((Uploader) this.target,
                        (Iterable) this.payload);
            default:
                return Uploader.h((Uploader) this.target,
                        (HashMap) this.payload);
        }
    }

    @Override
    public final void onComplete(File file) {
        // The downloaded file arrives as the argument; target and payload add the handler and
        // model stored at construction.
        ModelManager.TaskHandler.Companion.a((ModelManager.TaskHandler) this.target,
                (Model) this.payload, file);
    }

    @Override
    public final void onShake() {
        CodelessManager.b((FetchedAppSettings) this.target, (String) this.payload);
    }

    @Override
    public final Object then(Task task) {
        // Kind 4 pairs the stored Date with the finished task, kind 5 the stored HashMap, and
        // every other kind treats payload as a second Task passed next to the incoming one.
        switch (this.kind) {
            case 4:
                return ConfigFetchHandler.c((ConfigFetchHandler) this.target,
                        (Date) this.payload, task);
            case 5:
                return ConfigFetchHandler.d((ConfigFetchHandler) this.target,
                        (HashMap) this.payload, task);
            default:
                return ConfigRealtimeHttpClient.a((ConfigRealtimeHttpClient) this.target,
                        (Task) this.payload, task);
        }
    }
}
