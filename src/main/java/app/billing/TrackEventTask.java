/*
 * Runs one of 29 unrelated jobs on whatever thread executes it: a toast, WorkManager steps,
 * future-to-coroutine bridging, remote-config setup and account changes, billing timeout
 * callbacks, video progress updates and plain callbacks. Each instance stores only an integer kind
 * and two untyped payloads, and run() casts first and second to the types that kind expects. A
 * payload of the wrong type fails with ClassCastException, and nothing checks it in advance. Kinds
 * 4, 14, 15, 16 and 26 hand off to private helpers, and every other kind is handled inline.
 */
package app.billing;

import app.common.AbstractEncoder;
import app.common.AbstractJsonDecoder;
import app.billing.AppUtils;
import app.tasks.TaskRunnable;

import asynctask.TaskHolder;
import completion.CompletionCallback;
import constraints.ConstraintController;
import editor.ExportErrorListener;
import app.dispatch2.MainThreadDispatcher;
import mathutils.MathUtils;
import scheduling.WorkDao;
import toast.ToastBase;
import toast.ToastConfig;
import workutils.ForegroundRunnable;
import workutils.ForegroundTask;
import workutils.ForegroundUpdaterImpl;
import workutils.MappedValue;
import workutils.ServiceExecutor;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.SeekBar;

import androidx.lifecycle.WithLifecycleStateKt$suspendWithStateAtLeastUnchecked$2$observer$1;
import androidx.work.ForegroundInfo;
import androidx.work.ForegroundUpdater;
import androidx.work.Logger;
import androidx.work.Worker;
import androidx.work.impl.Processor;
import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.model.WorkSpec;

import cn.thinkingdata.core.receiver.TDNetWorkObservable;
import cn.thinkingdata.core.router.provider.IAnalyticsProvider;
import cn.thinkingdata.core.sp.AbstractStoragePlugin;
import cn.thinkingdata.core.utils.MessageDigestUtils;
import cn.thinkingdata.core.utils.NetWorkUtils;
import cn.thinkingdata.remoteconfig.TDRemoteConfigSettings;
import cn.thinkingdata.remoteconfig.receiver.TDRemoteConfigObservable;
import cn.thinkingdata.remoteconfig.sysconfig.SystemConfigManager;
import cn.thinkingdata.remoteconfig.user.ClientUserManager;
import cn.thinkingdata.strategy.core.result.TDStrategyResult;
import cn.thinkingdata.strategy.core.result.TDStrategyResultListener;

import com.adjust.sdk.scheduler.AsyncTaskExecutor;
import com.adjust.sdk.scheduler.SingleThreadCachedScheduler;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.O_2;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.w_2;
import com.sysalor.googlepay.client.BillingResultCallback;
import com.sysalor.quickart.ui.activity.studio.StudioPreviewAdapter;
import com.sysalor.quickart.ui.activity.studio.VideoMediaHolder;
import com.sysalor.quickart.view.exo.SimpleExoPlayerView;
import com.google.android.gms.internal.play_billing_eap.zzby;
import com.google.android.gms.internal.play_billing_eap.zze;
import com.google.android.gms.internal.play_billing_eap.zzjf;
import com.google.common.util.concurrent.ListenableFuture;
import com.yalantis.ucrop.view.TransformImageView;

import hl.productor.aveditor.TimelineContext;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kotlin.Result;
import kotlin.ResultKt;

import kotlinx.coroutines.j0_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable whose work is chosen by {@code kind}; the meaning of the two payload objects depends on it.
 */
public final class TrackEventTask implements Runnable {
    /**
     * Selects the branch in run(): 0 through 28 have their own case, and every other value,
     * negative ones included, goes to the default branch.
     */
    public final int kind;
    /**
     * The two payloads have no fixed type. Their meaning and cast depend entirely on kind, so the
     * code that builds the task must pair each kind with the types its case expects.
     */
    public final Object first;
    public final Object second;

    /**
     * Stores the arguments as given, with no checks, so an invalid pairing only shows up when
     * run() executes.
     */
    public TrackEventTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Fills the same three fields as the other constructor, with the payloads passed in a
     * different order. The boolean does not affect any field.
     */
    public TrackEventTask(Object second, int kind, Object first, boolean swapped) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    /**
     * Kind 4: runs first as a Runnable, then releases the ServiceExecutor held in second.
     */
    private final void runThenRelease() {
        try {
            ((Runnable) this.first).run();
        } finally {
            // The release sits in finally, so the executor is released even when the runnable
            // throws. The exception still propagates after the release.
            ServiceExecutor serviceExecutor = (ServiceExecutor) this.second;
            synchronized (serviceExecutor.lock) {
                serviceExecutor.release();
            }
        }
    }

    /**
     * Kind 14: applies a new user id (second) and account id to the remote-config state reached
     * through first, then refetches each template. Nothing happens until the config flag a is
     * true, and only kind 11 sets that flag.
     */
    private final void changeAccount() {
        cn.thinkingdata.remoteconfig.core.d request = (cn.thinkingdata.remoteconfig.core.d) this.first;
        cn.thinkingdata.remoteconfig.core.a_2 appConfig = request.c.c;
        // When the flag is false the whole method does nothing, so an account change requested
        // before initialization is dropped.
        if (appConfig.a) {
            String appId = (String) appConfig.b;
            String accountId = request.a;
            String distinctId = request.b;
            androidx.work.impl.model.e_2.f(androidx.fragment.app.a_2.r("do change account with appId = ", appId,
                    " , accountId = ", accountId, " , distinctId = ").append(distinctId).toString());
            cn.thinkingdata.remoteconfig.core.a_2 currentConfig = ((cn.thinkingdata.remoteconfig.core.d) this.first).c.c;
            AbstractStoragePlugin storage = (cn.thinkingdata.remoteconfig.sp.a_2) currentConfig.d;
            if (storage != null) {
                // Clears key 1010 and sets key 1007 to -1 before anything else. Later in this
                // method, the fetch branch sees -1 in key 1007 and sends an empty local user id.
                storage.save(1010, "");
                ((cn.thinkingdata.remoteconfig.sp.a_2) currentConfig.d).save(1007, -1L);
            }
            AbstractStoragePlugin previousStorage =
                    (cn.thinkingdata.remoteconfig.sp.a_2) ((cn.thinkingdata.remoteconfig.core.d) this.first).c.c.d;
            // Checks whether key 1003 held a value before this change overwrites it. A missing
            // storage counts as empty, and then no template is reset later.
            boolean isEmpty = previousStorage == null ? true
                    : TextUtils.isEmpty((CharSequence) previousStorage.get(1003));
            cn.thinkingdata.remoteconfig.core.d changeRequest = (cn.thinkingdata.remoteconfig.core.d) this.first;
            cn.thinkingdata.remoteconfig.core.a_2 appConfig2 = changeRequest.c.c;
            String newAccountId = changeRequest.a;
            String userId = (String) this.second;
            AbstractStoragePlugin userStorage = (cn.thinkingdata.remoteconfig.sp.a_2) appConfig2.d;
            // Stays false when storage is null, so the rest of the method is skipped and no
            // observer is notified.
            boolean changed = false;
            if (userStorage != null) {
                boolean equals = TextUtils.equals((String) userStorage.get(1003), userId);
                if (!equals) {
                    ((cn.thinkingdata.remoteconfig.sp.a_2) appConfig2.d).save(1003, userId);
                }
                boolean equals2 = TextUtils.equals((String) ((cn.thinkingdata.remoteconfig.sp.a_2) appConfig2.d).get(1004),
                        newAccountId);
                if (!equals2) {
                    ((cn.thinkingdata.remoteconfig.sp.a_2) appConfig2.d).save(1004, newAccountId);
                }
                // Counts as a change if either id differs. Example: stored 1003 "u1" with new "u1"
                // and stored 1004 "a1" with new "a2" gives equals true and equals2 false, so only
                // 1004 is saved and changed becomes true.
                changed = !equals || !equals2;
                // The in-memory user id is updated even when both stored ids already matched.
                appConfig2.c = userId;
            }
            if (changed) {
                androidx.work.impl.model.e_2.f("change account success");
                cn.thinkingdata.remoteconfig.core.a_2 templatesConfig = ((cn.thinkingdata.remoteconfig.core.d) this.first).c.c;
                HashMap templates;
                // Reads the template map under its own lock, but the loop below walks it after the
                // lock is released.
                synchronized ((HashMap) templatesConfig.e) {
                    templates = (HashMap) templatesConfig.e;
                }
                // For each template code in the map, looks up the template and skips codes that no
                // longer resolve to one.
                for (String templateCode : (Set<String>) templates.keySet()) {
                    cn.thinkingdata.remoteconfig.core.g_2 template =
                            ((cn.thinkingdata.remoteconfig.core.d) this.first).c.c.a(templateCode);
                    if (template == null) {
                        continue;
                    }
                    // Only when a previous user id existed: the template's in-memory values are
                    // replaced with an empty JSONObject under lock h, and "{}" is saved under key
                    // 1002.
                    if (!isEmpty) {
                        synchronized (template.h) {
                            template.i = new JSONObject();
                        }
                        if (template.d != null) {
                            template.d.save(1002, "{}");
                            cn.thinkingdata.remoteconfig.core.a_2 owner = template.p;
                            owner.getClass();
                            // Queues a TaskRunnable with kind 10 on the owning config, but only
                            // when the template has storage d.
                            cn.thinkingdata.remoteconfig.task.b_2.h().i(new TaskRunnable(owner, 10));
                        }
                    }
                    // Removes pending messages with what == 3 from the handler, then notifies
                    // change-account observers with the app id, template code and new user id.
                    cn.thinkingdata.remoteconfig.task.c_2.a().a.removeMessages(3);
                    TDRemoteConfigObservable.getInstance()
                            .notifyOnChangeAccount((String) ((cn.thinkingdata.remoteconfig.core.d) this.first).c.c.b,
                            templateCode, (String) this.second);
                    // When g() returns true the method returns at once. No fetch is sent for this
                    // template, and templates later in the loop are not visited.
                    if (template.g()) {
                        return;
                    }
                    cn.thinkingdata.remoteconfig.core.d fetchRequest = (cn.thinkingdata.remoteconfig.core.d) this.first;
                    String fetchAccountId = fetchRequest.a;
                    String fetchDistinctId = fetchRequest.b;
                    String fetchUserId = (String) this.second;
                    cn.thinkingdata.remoteconfig.core.a_2 fetchConfig = fetchRequest.c.c;
                    AbstractStoragePlugin localStorage = (cn.thinkingdata.remoteconfig.sp.a_2) fetchConfig.d;
                    String localUserId;
                    // Works out the local user id to send. It is empty when there is no storage,
                    // when key 1007 holds -1, or when the expiry has passed.
                    if (localStorage == null) {
                        localUserId = "";
                    } else {
                        long expireTime = (Long) localStorage.get(1007);
                        // Key 1007 holds an expiry in epoch seconds, compared against
                        // currentTimeMillis divided by 1000, and -1 means unset. On this path it
                        // is always -1, because the start of the method saved that value.
                        if (expireTime == -1L) {
                            localUserId = "";
                        } else if (System.currentTimeMillis() / 1000L > expireTime) {
                            AbstractStoragePlugin expiredStorage = (cn.thinkingdata.remoteconfig.sp.a_2) fetchConfig.d;
                            if (expiredStorage != null) {
                                expiredStorage.save(1010, "");
                                ((cn.thinkingdata.remoteconfig.sp.a_2) fetchConfig.d).save(1007, -1L);
                            }
                            androidx.work.impl.model.e_2.f("local userId has expired and has been cleared");
                            localUserId = "";
                        } else {
                            localUserId = (String) ((cn.thinkingdata.remoteconfig.sp.a_2) fetchConfig.d).get(1010);
                        }
                    }
                    // Packs account id, distinct id, new user id and local user id into one
                    // object, which is then used to build the fetch parameters for this template
                    // code.
                    androidx.work.impl.model.l_2 clientInfo = new androidx.work.impl.model.l_2(fetchAccountId,
                            fetchDistinctId, fetchUserId, localUserId);
                    cn.thinkingdata.remoteconfig.core.e_2 holder = ((cn.thinkingdata.remoteconfig.core.d) this.first).c;
                    Context context = holder.b;
                    cn.thinkingdata.remoteconfig.core.a_2 holderConfig = holder.c;
                    // Builds the request JSON from the context, the app id, the template's config
                    // and the client info. The call on the next line then fetches with mode 1 and
                    // flag true.
                    JSONObject fetchParams = cn.thinkingdata.remoteconfig.utils.a_2.d(context, (String) holderConfig.b,
                            holderConfig.a(templateCode), clientInfo);
                    ((cn.thinkingdata.remoteconfig.core.d) this.first).c.c(templateCode, 1, fetchParams, true);
                }
                // Reached after the loop has finished for every template, which only happens if
                // none of them hit the g() early return.
                return;
            }
        }
    }

    /**
     * Kind 15: merges the JSONObject in second into the client-value object b of first and writes
     * the result to preferences as a string.
     */
    private final void saveClientValue() {
        synchronized (((cn.thinkingdata.remoteconfig.task.e_2) this.first).c) {
            ((cn.thinkingdata.remoteconfig.task.e_2) this.first).b();
            try {
                // Calls b() first, inside the lock. The deep copy then fills the object b, and the
                // same lock c covers the copy and the save so the write matches the merged object.
                AbstractEncoder.deepCopyInto((JSONObject) this.second,
                        (JSONObject) ((cn.thinkingdata.remoteconfig.task.e_2) this.first).b);
                cn.thinkingdata.remoteconfig.utils.b_2.a().b("td_client_value",
                        ((JSONObject) ((cn.thinkingdata.remoteconfig.task.e_2) this.first).b).toString());
            } catch (JSONException e) {
                // A JSONException is printed and the preference write is skipped, so nothing new
                // is persisted for this call.
                e.printStackTrace();
            }
        }
    }

    /**
     * Kind 16: removes the key in second from the client-value object and persists what remains
     * under the same lock and preference key as kind 15.
     */
    private final void removeClientValue() {
        synchronized (((cn.thinkingdata.remoteconfig.task.e_2) this.first).c) {
            ((cn.thinkingdata.remoteconfig.task.e_2) this.first).b();
            ((JSONObject) ((cn.thinkingdata.remoteconfig.task.e_2) this.first).b).remove((String) this.second);
            // Saves even when the key was absent, rewriting the same JSON string.
            cn.thinkingdata.remoteconfig.utils.b_2.a().b("td_client_value",
                    ((JSONObject) ((cn.thinkingdata.remoteconfig.task.e_2) this.first).b).toString());
            return;
        }
    }

    /**
     * Kind 26: runs the runnable in second, then keeps taking queued runnables from the scheduler
     * in first until the queue is empty or teardown is set.
     */
    private final void drainSchedulerQueue() {
        ((SingleThreadCachedScheduler) this.first).tryExecuteRunnable((Runnable) this.second);
        // Each pass holds the queue lock only long enough to check the flags and take the head
        // item.
        while (true) {
            Runnable runnable;
            synchronized (((SingleThreadCachedScheduler) this.first).queue) {
                // Teardown ends the loop and leaves isThreadProcessing unchanged, and the
                // remaining queued runnables are not run.
                if (((SingleThreadCachedScheduler) this.first).isTeardown) {
                    return;
                }
                // The flag is cleared under the same lock that guards the queue, so the queue
                // being empty and the flag going false happen as one step.
                if (((SingleThreadCachedScheduler) this.first).queue.isEmpty()) {
                    ((SingleThreadCachedScheduler) this.first).isThreadProcessing = false;
                    return;
                }
                // Takes the oldest entry (index 0) so runnables run in the order they were queued.
                // The runnable is executed after the synchronized block ends, so other threads can
                // add to the queue while it runs.
                runnable = (Runnable) ((SingleThreadCachedScheduler) this.first).queue.get(0);
                ((SingleThreadCachedScheduler) this.first).queue.remove(0);
            }
            ((SingleThreadCachedScheduler) this.first).tryExecuteRunnable(runnable);
        }
    }

    /**
     * Dispatches on kind. Each case casts the payloads itself and returns at its end, so no case
     * falls through into another.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            // Kind 0: shows a toast. first holds the host (context and the last toast), and second
            // holds the text, duration and layout config.
            case 0: {
                AudioCacheDir audioCacheDir = (AudioCacheDir) this.first;
                Reference reference = audioCacheDir.toastRef;
                ToastBase previousToast = null;
                // The last toast is held weakly, so it may already be collected and read as null,
                // in which case nothing is cancelled.
                if (reference != null) {
                    previousToast = (ToastBase) reference.get();
                }
                if (previousToast != null) {
                    previousToast.cancel();
                }
                CropClickListener cropClickListener = (CropClickListener) this.second;
                ToastConfig toastConfig = (ToastConfig) cropClickListener.config;
                Activity activity = (Activity) EditorCropViews.getInstance().currentActivity;
                int sdkInt = Build.VERSION.SDK_INT;
                ToastBase toastBase;
                // Picks an implementation in priority order. With overlay permission it builds
                // ExportEventTask on the application context, otherwise ExportEventTask on the
                // current activity, otherwise one of two fallbacks.
                if (Settings.canDrawOverlays(audioCacheDir.context)) {
                    toastBase = new ExportEventTask(audioCacheDir.context);
                } else if (activity != null) {
                    toastBase = new ExportEventTask(activity);
                } else if (sdkInt < 29
                        && !audioCacheDir.context.getSystemService(NotificationManager.class).areNotificationsEnabled()) {
                    // Used only below API 29 when app notifications are disabled and there is
                    // neither overlay permission nor a current activity.
                    toastBase = new ActivityClickListener(audioCacheDir.context);
                } else {
                    // The final fallback, for API 29 and above or when notifications are enabled.
                    toastBase = new AudioTrimmer(audioCacheDir.context);
                }
                // Custom layout is applied only for ExportEventTask toasts or when targeting below API 30
                if (toastBase instanceof ExportEventTask || sdkInt < 30
                        || audioCacheDir.context.getApplicationInfo().targetSdkVersion < 30) {
                    toastBase.setView(toastConfig.getView(audioCacheDir.context));
                    toastBase.setGravity(toastConfig.getGravity(), toastConfig.getXOffset(), toastConfig.getYOffset());
                    toastBase.setMargin(toastConfig.getHorizontalMargin(), toastConfig.getVerticalMargin());
                }
                // Keeps only a weak reference, so the next kind-0 run can cancel this toast
                // without holding it in memory.
                audioCacheDir.toastRef = new WeakReference<>(toastBase);
                // Duration and text are applied in every case, even when the custom view, gravity
                // and margins were skipped.
                toastBase.setDuration(cropClickListener.duration);
                toastBase.setText((CharSequence) cropClickListener.text);
                toastBase.show();
                return;
            }
            // Kind 1: inserts the single WorkSpec in second through the database of the WorkDao in
            // first.
            case 1: {
                Logger logger = Logger.get();
                int tag = WorkDao.TAG;
                WorkSpec workSpec = (WorkSpec) this.second;
                String workSpecId = workSpec.id;
                // The spec is wrapped in a one-element array because insert takes an array.
                WorkSpec[] workSpecs = {workSpec};
                logger.getClass();
                ((WorkDao) this.first).database.insert(workSpecs);
                return;
            }
            // Kind 2: second is a work spec id. Its WorkSpec is looked up through the processor,
            // and constraint tracking starts if b() allows it.
            case 2: {
                Processor processor = ((ConstraintController) this.first).scheduler.q;
                String workSpecId = (String) this.second;
                WorkSpec workSpec = null;
                Object processorLock = processor.k;
                // The lookup runs under the processor's lock k. workSpec stays null when no
                // wrapper exists for the id.
                synchronized (processorLock) {
                    WorkerWrapper workerWrapper = processor.c(workSpecId);
                    if (workerWrapper != null) {
                        workSpec = workerWrapper.d;
                    }
                }
                // Only specs for which b() returns true are tracked, and the others are ignored.
                if (workSpec != null && workSpec.b()) {
                    // pendingWork and jobs are both updated under the controller lock with the
                    // same key from AppUtils.keyOf, so the two maps change together. A second run
                    // for the same key replaces the earlier entries.
                    synchronized (((ConstraintController) this.first).lock) {
                        ((ConstraintController) this.first).pendingWork.put(AppUtils.keyOf(workSpec), workSpec);
                        ConstraintController constraintController = (ConstraintController) this.first;
                        j0_2 track = androidx.work.impl.constraints.i_2.a(constraintController.context, workSpec,
                                ((MainThreadDispatcher) constraintController.dispatchers).coroutineScope,
                                constraintController);
                        ((ConstraintController) this.first).jobs.put(AppUtils.keyOf(workSpec), track);
                    }
                }
                return;
            }
            // Kind 3: applies mapper to second under the lock, then stores and publishes the
            // result through liveData.i only when it differs from the current value.
            case 3:
                synchronized (((MappedValue) this.first).lock) {
                    Object apply = ((MappedValue) this.first).mapper.apply(this.second);
                    // Example: current null and new "x" stores and publishes "x". Current null and
                    // new null does nothing.
                    if (((MappedValue) this.first).value == null && apply != null) {
                        MappedValue mappedValue = (MappedValue) this.first;
                        mappedValue.value = apply;
                        mappedValue.liveData.i(apply);
                    } else {
                        Object current = ((MappedValue) this.first).value;
                        // Example: current "x" and new "y" publishes "y". Current "x" and new null
                        // also publishes, setting the value back to null. Current "x" and new "x"
                        // is skipped.
                        if (current != null && !current.equals(apply)) {
                            MappedValue mappedValue2 = (MappedValue) this.first;
                            mappedValue2.value = apply;
                            mappedValue2.liveData.i(apply);
                        }
                    }
                }
                return;
            // Kind 4: runs first and then always releases the executor in second.
            case 4:
                runThenRelease();
                return;
            // Kind 5: takes the ForegroundInfo from the future in second and starts a foreground
            // update. The work happens only while the task's future field a is not an instance of
            // a_2.
            case 5:
                if (!(((ForegroundTask) this.first).future.a instanceof androidx.work.impl.utils.futures.a_2)) {
                    try {
                        ForegroundInfo foregroundInfo =
                                (ForegroundInfo) ((androidx.work.impl.utils.futures.i_2) this.second).get();
                        // A null ForegroundInfo is turned into an IllegalStateException naming the
                        // worker class. The catch below then passes it to future.j.
                        if (foregroundInfo == null) {
                            String message = "Worker was marked important ("
                                    + ((ForegroundTask) this.first).workInfo.workerClassName
                                    + ") but did not provide ForegroundInfo";
                            throw new IllegalStateException(message);
                        }
                        Logger logger = Logger.get();
                        int tag = ForegroundTask.TAG;
                        String workerClassName = ((ForegroundTask) this.first).workInfo.workerClassName;
                        logger.getClass();
                        ForegroundTask foregroundTask = (ForegroundTask) this.first;
                        androidx.work.impl.utils.futures.i_2 resultFuture = foregroundTask.future;
                        ForegroundUpdater updater = foregroundTask.updater;
                        Context context = foregroundTask.context;
                        UUID id = foregroundTask.worker.getId();
                        ForegroundUpdaterImpl updaterImpl = (ForegroundUpdaterImpl) updater;
                        updaterImpl.getClass();
                        // Creates a fresh future for this update, and updaterImpl's task executor
                        // runs the ForegroundRunnable built with that future, the worker id, the
                        // info and the context.
                        androidx.work.impl.utils.futures.i_2 updateFuture = new androidx.work.impl.utils.futures.i_2();
                        ForegroundRunnable foregroundRunnable = new ForegroundRunnable(updaterImpl, updateFuture, id,
                                foregroundInfo, context, 0);
                        updaterImpl.taskExecutor.execute(foregroundRunnable);
                        // Links the task's future to the update future through k.
                        resultFuture.k(updateFuture);
                    } catch (Throwable error) {
                        ((ForegroundTask) this.first).future.j(error);
                    }
                }
                return;
            // Kind 6: passes the observer in first to b on the object in second.
            case 6:
                ((androidx.lifecycle.v_2) this.second)
                        .b((WithLifecycleStateKt$suspendWithStateAtLeastUnchecked$2$observer$1) this.first);
                return;
            // Kind 7: resumes the continuation in second with the value of the ListenableFuture in
            // first, or with its failure.
            case 7: {
                kotlinx.coroutines.j_2 continuation = (kotlinx.coroutines.j_2) this.second;
                try {
                    Result.Companion companion = Result.Companion;
                    continuation.resumeWith(Result.constructor_impl(((ListenableFuture) this.first).get()));
                } catch (Throwable error) {
                    // Uses the cause of the thrown error when it has one, such as the exception an
                    // ExecutionException wraps, and otherwise the error itself.
                    Throwable cause = error.getCause();
                    if (cause == null) {
                        cause = error;
                    }
                    // Cancellation goes to h with the unwrapped cause. Any other error resumes the
                    // continuation with a failed Result.
                    if (error instanceof CancellationException) {
                        continuation.h(cause);
                    } else {
                        Result.Companion companion = Result.Companion;
                        continuation.resumeWith(Result.constructor_impl(ResultKt.createFailure(cause)));
                    }
                }
                return;
            }
            // Kind 8: calls getForegroundInfo on the Worker in first and hands the value to i on
            // the future in second. Any thrown error goes to j instead.
            case 8: {
                androidx.work.impl.utils.futures.i_2 resultFuture = (androidx.work.impl.utils.futures.i_2) this.second;
                try {
                    resultFuture.i(((Worker) this.first).getForegroundInfo());
                } catch (Throwable error) {
                    resultFuture.j(error);
                }
                return;
            }
            // Kind 9: waits on the future in second, then starts the worker and links its start
            // future to q. This happens only while q's field a is not an instance of a_2.
            case 9:
                if (!(((WorkerWrapper) this.first).q.a instanceof androidx.work.impl.utils.futures.a_2)) {
                    // get() throws when the awaited future failed or was cancelled. The catch then
                    // passes that error to q.j and startWork is never called.
                    try {
                        ((ListenableFuture) this.second).get();
                        Logger logger = Logger.get();
                        int tag = WorkerWrapper.s;
                        String workerClassName = ((WorkerWrapper) this.first).d.workerClassName;
                        logger.getClass();
                        WorkerWrapper workerWrapper = (WorkerWrapper) this.first;
                        workerWrapper.q.k(workerWrapper.e.startWork());
                    } catch (Throwable error) {
                        ((WorkerWrapper) this.first).q.j(error);
                    }
                }
                return;
            // Kind 10: looks up the holder registered under the name in second and calls b(1,
            // first, true) on it.
            case 10: {
                cn.thinkingdata.remoteconfig.core.e_2 holder =
                        cn.thinkingdata.remoteconfig.core.e_2.d((String) this.second);
                // When no holder exists for that name, the task does nothing.
                if (holder != null) {
                    holder.b(1, (String) this.first, true);
                }
                return;
            }
            // Kind 11: initializes the remote-config holder in first with the settings in second.
            // It sets up storage and the client user once, trims the user table, loads the
            // template and schedules fetches.
            case 11: {
                cn.thinkingdata.remoteconfig.core.a_2 appConfig = ((cn.thinkingdata.remoteconfig.core.e_2) this.first).c;
                String templateCode = ((TDRemoteConfigSettings) this.second).templateCode;
                // This block runs only while the config flag a is false. The flag is set to true
                // further down, so a repeated kind-11 run for the same config skips it.
                if (!appConfig.a) {
                    appConfig.d = new cn.thinkingdata.remoteconfig.sp.a_2((Context) appConfig.f,
                            androidx.privacysandbox.ads.adservices.java.internal.a_2.B("td.app.config.",
                            (String) appConfig.b));
                    ClientUserManager instance = ClientUserManager.getInstance((Context) appConfig.f);
                    String appId = (String) appConfig.b;
                    IAnalyticsProvider provider = AbstractJsonDecoder.getAnalyticsProvider();
                    // Both ids default to "" when no analytics provider is available.
                    String loginId = provider != null ? provider.getLoginId((String) appConfig.b) : "";
                    IAnalyticsProvider distinctIdProvider = AbstractJsonDecoder.getAnalyticsProvider();
                    Future<String> clientUserId = instance.getClientUserId(appId, loginId,
                            distinctIdProvider != null ? distinctIdProvider.getDistinctId((String) appConfig.b) : "");
                    try {
                        // Waits at most 3 seconds for the client user id. A timeout or any other
                        // exception is swallowed, and the rest of this try block is skipped.
                        appConfig.c = (String) clientUserId.get(3L, TimeUnit.SECONDS);
                        String storedUserId = (String) ((cn.thinkingdata.remoteconfig.sp.a_2) appConfig.d).get(1003);
                        // When the resolved id differs from the one stored under key 1003, clears
                        // keys 1010 and 1007 and then stores the new id.
                        if (!TextUtils.equals((String) appConfig.c, storedUserId)) {
                            AbstractStoragePlugin storage = (cn.thinkingdata.remoteconfig.sp.a_2) appConfig.d;
                            if (storage != null) {
                                storage.save(1010, "");
                                ((cn.thinkingdata.remoteconfig.sp.a_2) appConfig.d).save(1007, -1L);
                            }
                            ((cn.thinkingdata.remoteconfig.sp.a_2) appConfig.d).save(1003, (String) appConfig.c);
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        // Computes the path of this app's remote-config preference file in the
                        // app's shared_prefs directory. Any failure in this check is ignored.
                        File prefsDir = new File(((Context) appConfig.f).getApplicationInfo().dataDir, "shared_prefs");
                        File prefsFile = new File(prefsDir, "td.remote.config." + (String) appConfig.b + ".xml");
                        String storedChecksum = (String) ((cn.thinkingdata.remoteconfig.sp.a_2) appConfig.d).get(1009);
                        // The check only runs when the file exists and a checksum is stored under
                        // key 1009.
                        if (prefsFile.exists() && !TextUtils.isEmpty(storedChecksum)) {
                            String lastModified = "" + prefsFile.lastModified();
                            // Reports a risk when the file's modification time no longer matches the stored checksum
                            if (!TextUtils.equals(storedChecksum,
                                    MessageDigestUtils.calculateMD5(lastModified + "td-remote-config"))) {
                                AbstractJsonDecoder.trackOpsRisk((String) appConfig.b, "2");
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                // Runs on every kind-11 call, including calls that skipped the block above.
                SQLiteOpenHelper helper = cn.thinkingdata.remoteconfig.user.b_2.e((Context) appConfig.f);
                helper.getClass();
                try {
                    // Counts the rows of t_users. The count is read with getInt and widened to
                    // long.
                    Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM t_users", null);
                    cursor.moveToFirst();
                    long userCount = cursor.getInt(0);
                    cursor.close();
                    // Trims the oldest users once the table holds more than 1000 rows
                    if (userCount > 1000L) {
                        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
                        // Deletes the oldest rows by update_time so that 900 remain. Example: 1250
                        // rows deletes the 350 oldest. Tables with 1000 rows or fewer are left as
                        // they are.
                        String oldestIds = "(SELECT id FROM t_users ORDER BY update_time ASC LIMIT "
                                + (userCount - 900L) + ")";
                        writableDatabase.delete("t_users", "id IN " + oldestIds, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the template exists, it is loaded in this order: i(), custom fetch params,
                // a(), n from key 1001, then h() under the template's lock.
                cn.thinkingdata.remoteconfig.core.g_2 template = appConfig.a(templateCode);
                if (template != null) {
                    template.i();
                    template.d(template.a_4.getCustomFetchParams());
                    template.a();
                    template.n = (Long) template.d.get(1001);
                    JSONObject templateLock = template.h;
                    synchronized (templateLock) {
                        template.h();
                    }
                }
                // Marks the config initialized. Kind 14 checks this flag, and this task sets it
                // even when the remote-config stop check below stops the rest of the setup.
                appConfig.a = true;
                cn.thinkingdata.remoteconfig.utils.b_2 prefsStore = cn.thinkingdata.remoteconfig.utils.b_2.a();
                Context context = ((cn.thinkingdata.remoteconfig.core.e_2) this.first).b;
                // Opens the shared "td_remote_config_sp" preferences lazily, only on the first
                // run.
                if (prefsStore.a == null) {
                    prefsStore.a = context.getSharedPreferences("td_remote_config_sp", 0);
                }
                SystemConfigManager systemConfigManager = SystemConfigManager.getInstance();
                cn.thinkingdata.remoteconfig.core.b_2 settings = (TDRemoteConfigSettings) this.second;
                systemConfigManager.loadLocalConfig(settings.appId, settings.serverUrl);
                // When isRCCStop returns true for the app id, none of the following runs: no
                // lifecycle callbacks, no fetch queue entry, no network observer and no initial
                // fetch.
                if (!SystemConfigManager.getInstance().isRCCStop(((TDRemoteConfigSettings) this.second).appId)) {
                    cn.thinkingdata.remoteconfig.task.c_2 lifecycleQueue = cn.thinkingdata.remoteconfig.task.c_2.a();
                    Context appContext = ((cn.thinkingdata.remoteconfig.core.e_2) this.first).b;
                    // Flag e makes sure the activity lifecycle callbacks are registered with the
                    // Application only once per process.
                    if (!lifecycleQueue.e) {
                        ((Application) appContext.getApplicationContext())
                                .registerActivityLifecycleCallbacks(new EditorCropViews(1));
                        lifecycleQueue.e = true;
                    }
                    cn.thinkingdata.remoteconfig.task.c_2 fetchQueue = cn.thinkingdata.remoteconfig.task.c_2.a();
                    cn.thinkingdata.remoteconfig.core.b_2 fetchSettings = (TDRemoteConfigSettings) this.second;
                    fetchQueue.getClass();
                    cn.thinkingdata.remoteconfig.task.f_2 fetchTask = new cn.thinkingdata.remoteconfig.task.f_2(
                            fetchSettings.appId, fetchSettings.templateCode);
                    // DEBUG mode adds the fetch task to list d and posts message 2 after 5 s.
                    // Other modes use list c and message 1 after 30 s. The hasMessages checks make
                    // several tasks queued before the delay share one pending message.
                    if (fetchSettings.mode == TDRemoteConfigSettings.TDRemoteConfigMode.DEBUG) {
                        fetchTask.c = true;
                        fetchQueue.d.add(fetchTask);
                        if (!fetchQueue.a.hasMessages(2)) {
                            fetchQueue.a.sendEmptyMessageDelayed(2, 5000L);
                        }
                    } else {
                        fetchTask.c = false;
                        fetchQueue.c.add(fetchTask);
                        if (!fetchQueue.a.hasMessages(1)) {
                            fetchQueue.a.sendEmptyMessageDelayed(1, 30000L);
                        }
                    }
                    cn.thinkingdata.remoteconfig.core.e_2 holder = (cn.thinkingdata.remoteconfig.core.e_2) this.first;
                    // Flag a_4 makes sure the network observer is added only once per holder.
                    if (!holder.a_4) {
                        holder.a_4 = true;
                        TDNetWorkObservable.getInstance(holder.b)
                                .addNetWorkObserver(new cn.thinkingdata.remoteconfig.core.c_2(holder));
                    }
                    // With a network, calls b(3, templateCode, false) right away. Without one, the
                    // template code is added to the holder's set d.
                    if (NetWorkUtils.isNetWorkAvailable(((cn.thinkingdata.remoteconfig.core.e_2) this.first).b)) {
                        ((cn.thinkingdata.remoteconfig.core.e_2) this.first)
                                .b(3, ((TDRemoteConfigSettings) this.second).templateCode, false);
                    } else {
                        ((cn.thinkingdata.remoteconfig.core.e_2) this.first).d
                                .add(((TDRemoteConfigSettings) this.second).templateCode);
                    }
                    // The success log is written only on the path that passed the stop check.
                    cn.thinkingdata.remoteconfig.core.b_2 initSettings = (TDRemoteConfigSettings) this.second;
                    androidx.work.impl.model.e_2.f("TDRemoteConfig SDK initialize success with appId = "
                            + initSettings.appId + " , templateCode = " + initSettings.templateCode
                            + " , version = 1.2.5");
                }
                return;
            }
            // Kind 12: passes the JSONObject in first to d on the template in second.
            case 12:
                ((cn.thinkingdata.remoteconfig.core.g_2) this.second).d((JSONObject) this.first);
                return;
            // Kind 13: removes the key in first from the template's map e.
            case 13: {
                cn.thinkingdata.remoteconfig.core.g_2 template = (cn.thinkingdata.remoteconfig.core.g_2) this.second;
                String key = (String) this.first;
                // A null key removes nothing and only null-checks the template.
                if (key == null) {
                    template.getClass();
                } else {
                    template.e.remove(key);
                }
                return;
            }
            // Kinds 14 to 16 do their work in the private helpers defined above.
            case 14:
                changeAccount();
                return;
            case 15:
                saveClientValue();
                return;
            case 16:
                removeClientValue();
                return;
            // Kind 17: delivers the strategy result in first to the listener in second on the
            // thread running this task.
            case 17:
                ((TDStrategyResultListener) this.second).onTriggerResult((TDStrategyResult) this.first);
                return;
            // Kind 18: looks up the strategy task object for the name in second and calls c with 0
            // and the JSON in first.
            case 18:
                cn.thinkingdata.strategy.core.task.b_2.a((String) this.second).c(0L, (JSONObject) this.first);
                return;
            // Kind 19: reports the preset result O_2.k to H with code 3 and reason
            // EXECUTE_ASYNC_TIMEOUT, then gives that same result to the callback in first.
            case 19: {
                zzjf timeoutReason = zzjf.EXECUTE_ASYNC_TIMEOUT;
                BillingResult timeoutResult = O_2.k;
                ((com.android.billingclient.api.f_2) this.second).H(3, timeoutResult, timeoutReason);
                ((BillingResultCallback) this.first).onResult(timeoutResult);
                return;
            }
            // Kind 20: forwards the BillingResult in first to the purchases listener of the client
            // in second, with a null purchase list.
            case 20: {
                com.android.billingclient.api.f_2 billingClient = (com.android.billingclient.api.f_2) this.second;
                BillingResult billingResult = (BillingResult) this.first;
                // When no listener is set, the result is only logged and dropped.
                if ((PurchasesUpdatedListener) billingClient.f.d != null) {
                    ((PurchasesUpdatedListener) billingClient.f.d).onPurchasesUpdated(billingResult, null);
                } else {
                    zze.zzp("BillingClient", "No valid listener is set in BroadcastManager");
                }
                return;
            }
            // Kind 21: a watchdog for the async billing task whose Future is in second.
            case 21: {
                Future future = (Future) this.second;
                // When the future has already finished or been cancelled, nothing happens.
                // Otherwise it is cancelled with interruption, the timeout is logged, and the
                // optional fallback runnable in first runs when it is not null.
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    zze.zzp("BillingClient", "Async task is taking too long, cancel it!");
                    Runnable runnable = (Runnable) this.first;
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                return;
            }
            // Kind 22: reports O_2.k to H with code 7 and the timeout reason, then answers the
            // callback in first with that result and two empty lists.
            case 22: {
                zzjf timeoutReason = zzjf.EXECUTE_ASYNC_TIMEOUT;
                BillingResult timeoutResult = O_2.k;
                ((com.android.billingclient.api.f_2) this.second).H(7, timeoutResult, timeoutReason);
                androidx.work.impl.model.j_2 emptyResult = new androidx.work.impl.model.j_2(zzby.zzk(), zzby.zzk());
                ((com.android.billingclient.api.v_2) this.first).b(timeoutResult, emptyResult);
                return;
            }
            // Kind 23: the same pattern with code 9, answering the callback in first with O_2.k
            // and one empty list.
            case 23: {
                zzjf timeoutReason = zzjf.EXECUTE_ASYNC_TIMEOUT;
                BillingResult timeoutResult = O_2.k;
                ((com.android.billingclient.api.f_2) this.second).H(9, timeoutResult, timeoutReason);
                zzby emptyList = zzby.zzk();
                ((w_2) this.first).a(timeoutResult, emptyList);
                return;
            }
            // Kind 24: refreshes the seek bar and time text of the video holder in second, then
            // schedules itself again.
            case 24: {
                VideoMediaHolder videoMediaHolder = (VideoMediaHolder) this.second;
                // Work is done, and the task reposted, only while finished is true, so clearing
                // that flag ends the update loop.
                if (videoMediaHolder.finished) {
                    SimpleExoPlayerView simpleExoPlayerView = videoMediaHolder.player;
                    long durationMs = simpleExoPlayerView.getDurationMs();
                    SeekBar seekBar = videoMediaHolder.seekBar;
                    // A duration of zero or less, for example before the media is known, leaves
                    // the seek bar and text as they are, but the task is still reposted.
                    if (durationMs > 0L) {
                        long computeProgress = MathUtils.computeProgress(simpleExoPlayerView.getCurrentPositionMs(),
                                durationMs);
                        // While the user is seeking, the bar is not moved so it does not fight the
                        // drag.
                        if (!videoMediaHolder.seeking) {
                            int max = seekBar.getMax();
                            // The bar's max is the duration in milliseconds, narrowed to int, and
                            // it is reset only when it has changed.
                            int durationInt = (int) durationMs;
                            if (max != durationInt) {
                                seekBar.setMax(durationInt);
                            }
                            // With restartPending set, the bar is pinned to its end. Example:
                            // duration 10000 shows 10000 whatever the current position.
                            seekBar.setProgress(!videoMediaHolder.restartPending ? (int) computeProgress : durationInt);
                            // Uses the same choice as the bar, so the text and the bar show the
                            // same progress.
                            long shownProgress = videoMediaHolder.restartPending ? durationMs : computeProgress;
                            ((StudioPreviewAdapter) this.first).getClass();
                            String progressText = StudioPreviewAdapter.formatProgress(shownProgress, durationMs);
                            videoMediaHolder.timeText.setText(progressText);
                        }
                    }
                    // Re-posts itself to keep the progress display updated
                    seekBar.postDelayed(this, 250L);
                }
                return;
            }
            // Kind 25: passes second as the result to onPostExecute of the executor held by the
            // TaskHolder in first.
            case 25:
                ((AsyncTaskExecutor) ((TaskHolder) this.first).executor).onPostExecute(this.second);
                return;
            // Kind 26: drains the scheduler queue through the helper above.
            case 26:
                drainSchedulerQueue();
                return;
            // Kind 27: sets the Bitmap in second on the TransformImageView held in field a of
            // first.
            case 27:
                ((TransformImageView) ((cn.thinkingdata.remoteconfig.task.b_2) this.first).a)
                        .setImageBitmap((Bitmap) this.second);
                return;
            // Kind 28: runs the runnable in first and then notifies the callback in second.
            case 28: {
                CompletionCallback completionCallback = (CompletionCallback) this.second;
                try {
                    ((Runnable) this.first).run();
                } finally {
                    // onComplete runs in finally, so it is called even when the runnable throws.
                    // The exception still propagates afterwards.
                    completionCallback.onComplete();
                }
                return;
            }
            // Handles every unmatched kind: passes the message in second to the export error
            // listener of the timeline context in first.
            default: {
                ExportErrorListener exportErrorListener = ((TimelineContext) this.first).d;
                // When no listener is set, the error is silently dropped.
                if (exportErrorListener != null) {
                    exportErrorListener.onExportError((String) this.second);
                }
                return;
            }
        }
    }
}
