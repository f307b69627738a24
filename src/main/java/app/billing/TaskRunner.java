package app.billing;

import app.async.AsyncTaskRunner;
import app.callback.CompletionListener;
import app.timeline2.ExportListener;
import app.mainthread.WorkTaskExecutor;
import app.notify.ForegroundDispatcher;
import app.purchase.QueryResult;
import app.sdk.helper.Logger;
import app.tasks.DispatchTask;
import app.toast.ComponentFactory;
import app.toast.ToastApi;
import app.work.WorkScheduleTracker;
import app.worker.AtuProductOption;
import app.worker.ForegroundUpdateTask;
import app.worker.ImageSwapFacesMultipartImpl;
import app.worker.ImageToTextMultipartImpl;
import app.worker.MappedValueObserver;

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

import androidx.lifecycle.WithLifecycleStateKt$suspendWithStateAtLeastUnchecked$2$observer$1;
import androidx.lifecycle.w_2;
import androidx.work.Worker;
import androidx.work.q_2;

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
import com.android.billingclient.api.O_2;
import com.sysalor.googlepay.client.PurchaseAckHandler;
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
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kotlin.Result;
import kotlin.Unit;
import kotlin.reflect.x_2;

import kotlinx.coroutines.g0_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Runnable serves many small jobs selected by kind. target and payload are cast to a different
 * type in each case, so a kind must be paired with matching objects or run() throws
 * ClassCastException. Any kind outside 0–28 takes the default branch.
 */
public final class TaskRunner implements Runnable {
    public final int kind;
    public final Object payload;
    public final Object target;

    public TaskRunner(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * The boolean is ignored. Unlike the first constructor, this takes the payload first and the
     * target third.
     */
    public TaskRunner(Object workQuery, int scheduleRequested, Object listener, boolean enqueueSequenceHint) {
        this.kind = scheduleRequested;
        this.payload = workQuery;
        this.target = listener;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final AppContextHolder contextHolder = (AppContextHolder) target;
                // The previous toast is cancelled first, so at most one toast from this holder is
                // showing. It is held weakly, so the holder does not keep a finished toast alive.
                Reference existing = contextHolder.activityRef;
                final ToastApi oldToast = existing != null ? (ToastApi) existing.get() : null;
                if (oldToast != null) {
                    oldToast.cancel();
                }
                final DatabaseCallback request = (DatabaseCallback) payload;
                final ComponentFactory snapshot = (ComponentFactory) request.style;
                Application application = contextHolder.application;
                Activity currentActivity = (Activity) ActivityTracker.getInstance().state;
                int buildVersion = Build.VERSION.SDK_INT;
                // Chooses the toast: the application-context ToastImpl when overlays are allowed,
                // else a ToastImpl on the current activity. With no activity, CompatToast is used
                // below API 29 when notifications are disabled, and BaseToast otherwise.
                ToastApi toast = Settings.canDrawOverlays(application) ? new ToastImpl(application) : (currentActivity != null) ? new ToastImpl(currentActivity) : (buildVersion < 29 && !application.getSystemService(NotificationManager.class).areNotificationsEnabled()) ? new CompatToast(application) : new BaseToast(application);
                // On API 30+ with targetSdkVersion 30+, the platform ignores custom views and
                // gravity for plain text toasts. The styling is therefore applied only to
                // ToastImpl, or where the platform still honours it.
                if ((toast instanceof ToastImpl) || buildVersion < 30 || application.getApplicationInfo().targetSdkVersion < 30) {
                    toast.setView(snapshot.createView(application));
                    toast.setGravity(snapshot.getGravity(), snapshot.getXOffset(), snapshot.getYOffset());
                    toast.setMargin(snapshot.getHorizontalMargin(), snapshot.getVerticalMargin());
                }
                // The new toast is recorded before show(), so the next request can cancel it even
                // if this one is still visible.
                contextHolder.activityRef = new WeakReference<>(toast);
                int duration = request.duration;
                toast.setDuration(duration);
                toast.setText((CharSequence) request.text);
                toast.show();
                return;
            }
            case 1: {
                q_2 logger = q_2.a();
                int tagId = WorkScheduleTracker.tagId;
                // The scheduler takes an array, so the single spec is wrapped in a one-element
                // array.
                androidx.work.impl.model.o_2[] workSpecs = new androidx.work.impl.model.o_2[1];
                androidx.work.impl.model.o_2 workSpec = (androidx.work.impl.model.o_2) this.payload;
                String workSpecId = workSpec.a;
                workSpecs[0] = workSpec;
                logger.getClass();
                WorkScheduleTracker tracker = (WorkScheduleTracker) this.target;
                tracker.scheduler.schedule(workSpecs);
                return;
            }
            case 2: {
                androidx.work.impl.model.o_2 workSpec = null;
                androidx.work.impl.h processor = ((ForegroundDispatcher) target).workManager.j;
                String workId = (String) payload;
                Object processorLock = processor.k;
                // The spec is looked up under the processor's lock. It stays null when no wrapper
                // exists for workId, and nothing is tracked then.
                synchronized (processorLock) {
                    androidx.work.impl.u_2 wrapper = processor.c(workId);
                    if (wrapper != null) {
                        workSpec = wrapper.d;
                    }
                }
                // Only specs for which b() is true are tracked. Both maps are written under the
                // dispatcher lock with the same key, so they stay in step.
                if (workSpec != null && workSpec.b()) {
                    Object lock = ((ForegroundDispatcher) target).lock;
                    synchronized (lock) {
                        ((ForegroundDispatcher) target).trackedWorkSpecs.put(AppContext.keyOf(workSpec), workSpec);
                        ForegroundDispatcher dispatcher = (ForegroundDispatcher) target;
                        g0_2 job = androidx.work.impl.constraints.i_2.a(dispatcher.constraintsTracker, workSpec, ((WorkTaskExecutor) dispatcher.taskExecutor).coroutineDispatcher, dispatcher);
                        ((ForegroundDispatcher) target).trackedJobs.put(AppContext.keyOf(workSpec), job);
                    }
                }
                return;
            }
            case 3: {
                // Mapping and comparing happen under the observer's lock, so two concurrent inputs
                // cannot both pass the change check against the same currentValue.
                synchronized (((MappedValueObserver) target).lock) {
                    Object result = ((MappedValueObserver) target).mapper.apply(payload);
                    MappedValueObserver observer = (MappedValueObserver) target;
                    Object current = observer.currentValue;
                    // LiveData is only updated on a real change: null to a value, or a value to a
                    // different value or to null. Null to null and equal values are skipped.
                    if (current == null && result != null) {
                        observer.currentValue = result;
                        observer.liveData.i(result);
                    } else if (current != null && !current.equals(result)) {
                        MappedValueObserver observer2 = (MappedValueObserver) target;
                        observer2.currentValue = result;
                        observer2.liveData.i(result);
                    }
                }
                return;
            }
            case 4:
                runAndRelease();
                return;
            case 5:
                // Skipped when the outer future is already an a_2 (cancelled). Then neither the
                // foreground update nor startWork below is attempted.
                if (!(((ImageSwapFacesMultipartImpl) target).future.a instanceof androidx.work.impl.utils.futures.a_2)) {
                    try {
                        androidx.work.g_2 result = (androidx.work.g_2) ((androidx.work.impl.utils.futures.i_2) this.payload).get();
                        // An important worker must supply ForegroundInfo. A null result fails the
                        // outer future through the catch below.
                        if (result == null) {
                            String message = "Worker was marked important (" + ((ImageSwapFacesMultipartImpl) target).workSpec.c
                                    + ") but did not provide ForegroundInfo";
                            throw new IllegalStateException(message);
                        }
                        q_2 logger = q_2.a();
                        int tagId = ImageSwapFacesMultipartImpl.tagId;
                        final String workerClassName = ((ImageSwapFacesMultipartImpl) target).workSpec.c;
                        logger.getClass();
                        ImageSwapFacesMultipartImpl imageSwapFacesMultipartImpl = (ImageSwapFacesMultipartImpl) target;
                        androidx.work.impl.utils.futures.i_2 future = imageSwapFacesMultipartImpl.future;
                        androidx.work.h updater = imageSwapFacesMultipartImpl.foregroundUpdater;
                        Context context = imageSwapFacesMultipartImpl.context;
                        UUID uuid = imageSwapFacesMultipartImpl.worker.getId();
                        ImageToTextMultipartImpl imageToTextMultipartImpl = (ImageToTextMultipartImpl) updater;
                        imageToTextMultipartImpl.getClass();
                        androidx.work.impl.utils.futures.i_2 updateFuture = new androidx.work.impl.utils.futures.i_2();
                        ForegroundUpdateTask updateTask = new ForegroundUpdateTask(imageToTextMultipartImpl, updateFuture, uuid, result, context, 0);
                        imageToTextMultipartImpl.taskExecutor.execute(updateTask);
                        // The outer future completes only when the foreground update future does,
                        // so it reports that update's success or failure.
                        future.k(updateFuture);
                    } catch (Throwable e) {
                        ((ImageSwapFacesMultipartImpl) target).future.j(e);
                    }
                }
                return;
            case 6:
                ((w_2) payload).b((WithLifecycleStateKt$suspendWithStateAtLeastUnchecked$2$observer$1) target);
                return;
            case 7: {
                kotlinx.coroutines.g_2 continuation = (kotlinx.coroutines.g_2) this.payload;
                try {
                    kotlin.k_2 companion = Result.Companion;
                    continuation.resumeWith(Result.constructor_impl(((ListenableFuture) this.target).get()));
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause == null) {
                        cause = t;
                    }
                    // A cancelled future cancels the continuation instead of resuming it with a
                    // failure. Other failures resume with the wrapped cause (for example the cause
                    // inside an ExecutionException), or with t itself when it has no cause.
                    if (t instanceof CancellationException) {
                        continuation.g(cause);
                    } else {
                        kotlin.k_2 companion = Result.Companion;
                        continuation.resumeWith(Result.constructor_impl(kotlin.l_2.a(cause)));
                    }
                }
                return;
            }
            case 8: {
                androidx.work.impl.utils.futures.i_2 foregroundFuture = (androidx.work.impl.utils.futures.i_2) this.payload;
                try {
                    foregroundFuture.i(((Worker) target).getForegroundInfo());
                } catch (Throwable e) {
                    foregroundFuture.j(e);
                }
                return;
            }
            case 9:
                // The payload future is awaited first, and startWork() runs only after it
                // succeeds. Any exception from either fails q instead of escaping the executor
                // thread.
                if (!(((androidx.work.impl.u_2) target).q.a instanceof androidx.work.impl.utils.futures.a_2)) {
                    try {
                        ((ListenableFuture) this.payload).get();
                        q_2 logger = q_2.a();
                        int tagId = androidx.work.impl.u_2.s;
                        String workerClassName = ((androidx.work.impl.u_2) target).d.c;
                        logger.getClass();
                        androidx.work.impl.u_2 wrapper = (androidx.work.impl.u_2) this.target;
                        wrapper.q.k(wrapper.e.startWork());
                    } catch (Throwable e) {
                        ((androidx.work.impl.u_2) target).q.j(e);
                    }
                }
                return;
            case 10: {
                cn.thinkingdata.remoteconfig.core.e_2 fetcher = cn.thinkingdata.remoteconfig.core.e_2.d((String) payload);
                // Nothing happens when no instance exists for the given key.
                if (fetcher != null) {
                    fetcher.b(1, (String) target, true);
                }
                return;
            }
            case 11: {
                final cn.thinkingdata.remoteconfig.core.a_2 appConfig = ((cn.thinkingdata.remoteconfig.core.e_2) target).c;
                String key = ((TDRemoteConfigSettings) payload).templateCode;
                if (!appConfig.a_4) {
                    appConfig.d = new cn.thinkingdata.remoteconfig.sp.a_2((Context) appConfig.f,
                            androidx.privacysandbox.ads.adservices.java.internal.a_2.B("td.app.config.", (String) appConfig.b));
                    ClientUserManager instance = ClientUserManager.getInstance((Context) appConfig.f);
                    String appId = (String) appConfig.b;
                    IAnalyticsProvider iAnalyticsProvider = Logger.getAnalyticsProvider();
                    String loginId = iAnalyticsProvider != null ? iAnalyticsProvider.getLoginId((String) appConfig.b) : "";
                    IAnalyticsProvider iAnalyticsProvider2 = Logger.getAnalyticsProvider();
                    Future<String> clientUserId = instance.getClientUserId(appId, loginId,
                            iAnalyticsProvider2 != null ? iAnalyticsProvider2.getDistinctId((String) appConfig.b) : "");
                    try {
                        // Waits at most 3 seconds for the client user id. A timeout or failure is
                        // swallowed, appConfig.c keeps its earlier value, and the stored entries
                        // below stay unchanged.
                        appConfig.c = (String) clientUserId.get(3L, TimeUnit.SECONDS);
                        String accountId = (String) ((cn.thinkingdata.remoteconfig.sp.a_2) appConfig.d).get(1003);
                        // Entries 1010 and 1007 are reset only when the resolved id differs from
                        // the one stored under 1003. The new id is saved afterwards, so an
                        // unchanged id keeps them.
                        if (!TextUtils.equals((String) appConfig.c, accountId)) {
                            AbstractStoragePlugin storage = (cn.thinkingdata.remoteconfig.sp.a_2) appConfig.d;
                            if (storage != null) {
                                storage.save(1010, "");
                                ((cn.thinkingdata.remoteconfig.sp.a_2) appConfig.d).save(1007, -1L);
                            }
                            ((cn.thinkingdata.remoteconfig.sp.a_2) appConfig.d).save(1003, (String) appConfig.c);
                        }
                    } catch (Exception ignored) {
                    }
                    // Reports a mismatch between the prefs file's modification time and its stored checksum
                    try {
                        File sharedPrefsDir = new File(((Context) appConfig.f).getApplicationInfo().dataDir, "shared_prefs");
                        File targetSp = new File(sharedPrefsDir, "td.remote.config." + (String) appConfig.b + ".xml");
                        String checksum = (String) ((cn.thinkingdata.remoteconfig.sp.a_2) appConfig.d).get(1009);
                        if (targetSp.exists() && !TextUtils.isEmpty(checksum)) {
                            String lastModified = "" + targetSp.lastModified();
                            // The expected checksum is the MD5 of the file's last-modified time,
                            // in milliseconds as decimal text, followed by the fixed suffix. The
                            // check is skipped when the file is absent or no checksum is stored.
                            if (!TextUtils.equals(checksum, MessageDigestUtils.calculateMD5(lastModified + "td-remote-config"))) {
                                Logger.trackRiskEvent((String) appConfig.b, "2");
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                SQLiteOpenHelper db = cn.thinkingdata.remoteconfig.user.b_2.e((Context) appConfig.f);
                int MAX_COUNT = 1000;
                int RETAIN_COUNT = (MAX_COUNT - 100);
                // Keeps the user table from growing past MAX_COUNT rows by dropping the oldest entries
                try {
                    Cursor cursor = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM t_users", null);
                    cursor.moveToFirst();
                    long count = cursor.getInt(0);
                    // The cursor is closed before the write connection is opened. Any failure in
                    // counting or deleting is only printed, and setup continues.
                    cursor.close();
                    if (count > MAX_COUNT) {
                        SQLiteDatabase writer = db.getWritableDatabase();
                        // Keeps the newest RETAIN_COUNT rows. Example: 1250 rows deletes the 350
                        // oldest by update_time and leaves 900. Trimming only starts above 1000,
                        // so the table can hold up to 1000 rows and drops back to 900.
                        String subQuery = "(SELECT id FROM t_users ORDER BY update_time ASC LIMIT " + (count - RETAIN_COUNT) + ")";
                        writer.delete("t_users", "id IN " + subQuery, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cn.thinkingdata.remoteconfig.core.g_2 template = appConfig.a(key);
                if (template != null) {
                    template.i();
                    template.d(template.a.getCustomFetchParams());
                    template.a();
                    template.n = (Long) template.d.get(1001);
                    synchronized (template.h) {
                        template.h();
                    }
                }
                // The flag is set only after the template has loaded. If anything above throws
                // uncaught, the one-time setup runs again on the next call.
                appConfig.a_4 = true;
                cn.thinkingdata.remoteconfig.utils.b_2 prefsStore = cn.thinkingdata.remoteconfig.utils.b_2.a();
                Context context2 = ((cn.thinkingdata.remoteconfig.core.e_2) target).b;
                // The shared preferences are opened lazily, once per store instance.
                if (prefsStore.a == null) {
                    prefsStore.a = context2.getSharedPreferences("td_remote_config_sp", 0);
                }
                SystemConfigManager instance3 = SystemConfigManager.getInstance();
                cn.thinkingdata.remoteconfig.core.b_2 settings2 = (TDRemoteConfigSettings) payload;
                instance3.loadLocalConfig(settings2.appId, settings2.serverUrl);
                // When the stop check is true, no task is scheduled, no fetch is made and no
                // success message is logged.
                if (!SystemConfigManager.getInstance().isRCCStop(((TDRemoteConfigSettings) payload).appId)) {
                    cn.thinkingdata.remoteconfig.task.c_2 scheduler = cn.thinkingdata.remoteconfig.task.c_2.a();
                    Context context3 = ((cn.thinkingdata.remoteconfig.core.e_2) target).b;
                    // The lifecycle callback is registered once per scheduler instance, no matter
                    // how many templates initialise.
                    if (!scheduler.e) {
                        ((Application) context3.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityTracker(1));
                        scheduler.e = true;
                    }
                    cn.thinkingdata.remoteconfig.task.c_2 scheduler2 = cn.thinkingdata.remoteconfig.task.c_2.a();
                    cn.thinkingdata.remoteconfig.core.b_2 settings3 = (TDRemoteConfigSettings) payload;
                    scheduler2.getClass();
                    cn.thinkingdata.remoteconfig.task.f_2 fetchTask = new cn.thinkingdata.remoteconfig.task.f_2(settings3.appId,
                            settings3.templateCode);
                    // Debug mode polls every 5 seconds, other modes every 30 seconds
                    if (settings3.mode == TDRemoteConfigSettings.TDRemoteConfigMode.DEBUG) {
                        fetchTask.c = true;
                        scheduler2.d.add(fetchTask);
                        if (!scheduler2.a.hasMessages(2)) {
                            scheduler2.a.sendEmptyMessageDelayed(2, 5000L);
                        }
                    } else {
                        fetchTask.c = false;
                        scheduler2.c.add(fetchTask);
                        if (!scheduler2.a.hasMessages(1)) {
                            scheduler2.a.sendEmptyMessageDelayed(1, 30000L);
                        }
                    }
                    cn.thinkingdata.remoteconfig.core.e_2 client2 = (cn.thinkingdata.remoteconfig.core.e_2) target;
                    // The network observer is added at most once per client, guarded by its a_4
                    // flag.
                    if (!client2.a_4) {
                        client2.a_4 = true;
                        TDNetWorkObservable.getInstance(client2.b)
                                .addNetWorkObserver(new cn.thinkingdata.remoteconfig.core.c_2(client2));
                    }
                    // Without a network the template code is only added to d, and no fetch is made
                    // here.
                    if (NetWorkUtils.isNetWorkAvailable(((cn.thinkingdata.remoteconfig.core.e_2) target).b)) {
                        ((cn.thinkingdata.remoteconfig.core.e_2) target).b(3, ((TDRemoteConfigSettings) payload).templateCode, false);
                    } else {
                        ((cn.thinkingdata.remoteconfig.core.e_2) target).d.add(((TDRemoteConfigSettings) payload).templateCode);
                    }
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("TDRemoteConfig SDK initialize success with appId = ");
                    cn.thinkingdata.remoteconfig.core.b_2 settings4 = (TDRemoteConfigSettings) payload;
                    String appId2 = settings4.appId;
                    sb2.append(appId2);
                    sb2.append(" , templateCode = ");
                    String templateCode = settings4.templateCode;
                    sb2.append(templateCode);
                    sb2.append(" , version = ");
                    sb2.append("1.2.5");
                    String message = sb2.toString();
                    x_2.j(message);
                }
                return;
            }
            case 12:
                ((cn.thinkingdata.remoteconfig.core.g_2) payload).d((JSONObject) target);
                return;
            case 13: {
                final cn.thinkingdata.remoteconfig.core.g_2 manager = (cn.thinkingdata.remoteconfig.core.g_2) payload;
                String param = (String) target;
                // A null key removes nothing.
                if (param == null) {
                    manager.getClass();
                } else {
                    manager.e.remove(param);
                }
                return;
            }
            case 14: {
                cn.thinkingdata.remoteconfig.core.d identity = (cn.thinkingdata.remoteconfig.core.d) target;
                cn.thinkingdata.remoteconfig.core.a_2 appConfig = identity.c.c;
                // Account changes are ignored until one-time setup has finished.
                if (appConfig.a_4) {
                    String appId1 = (String) appConfig.b;
                    String accountId = (String) payload;
                    String userId = identity.a;
                    String localUserId = identity.b;
                    StringBuilder sb = new StringBuilder();
                    sb.append("do change account with appId = ");
                    sb.append(appId1);
                    sb.append(" , accountId = ");
                    sb.append(userId);
                    sb.append(" , distinctId = ");
                    sb.append(localUserId);
                    String message = sb.toString();
                    x_2.j(message);
                    cn.thinkingdata.remoteconfig.core.a_2 appConfig2 = ((cn.thinkingdata.remoteconfig.core.d) target).c.c;
                    AbstractStoragePlugin storage = (cn.thinkingdata.remoteconfig.sp.a_2) appConfig2.d;
                    if (storage != null) {
                        storage.save(1010, "");
                        ((cn.thinkingdata.remoteconfig.sp.a_2) appConfig2.d).save(1007, -1L);
                    }
                    AbstractStoragePlugin storage2 = (cn.thinkingdata.remoteconfig.sp.a_2) ((cn.thinkingdata.remoteconfig.core.d) target).c.c.d;
                    // This is read after 1010 and 1007 are cleared but before 1003 is rewritten,
                    // so it reflects whether an account was stored before this change. When none
                    // was, the template caches below are kept rather than emptied.
                    boolean noSavedAccount = storage2 == null || TextUtils.isEmpty((CharSequence) storage2.get(1003));
                    cn.thinkingdata.remoteconfig.core.d userIdentity2 = (cn.thinkingdata.remoteconfig.core.d) target;
                    cn.thinkingdata.remoteconfig.core.a_2 appConfig3 = userIdentity2.c.c;
                    String userId2 = userIdentity2.a;
                    AbstractStoragePlugin storage3 = (cn.thinkingdata.remoteconfig.sp.a_2) appConfig3.d;
                    boolean anyChange = false;
                    if (storage3 != null) {
                        boolean sameAccount = TextUtils.equals((String) storage3.get(1003), accountId);
                        if (!sameAccount) {
                            ((cn.thinkingdata.remoteconfig.sp.a_2) appConfig3.d).save(1003, accountId);
                        }
                        boolean sameUser = TextUtils.equals((String) ((cn.thinkingdata.remoteconfig.sp.a_2) appConfig3.d).get(1004), userId2);
                        if (!sameUser) {
                            ((cn.thinkingdata.remoteconfig.sp.a_2) appConfig3.d).save(1004, userId2);
                        }
                        // A refresh happens when either the account or the user differs from what
                        // was stored. If storage3 is null, anyChange stays false and appConfig3.c
                        // is left untouched.
                        anyChange = (!sameAccount || !sameUser);
                        appConfig3.c = accountId;
                    }
                    if (anyChange) {
                        x_2.j("change account success");
                        cn.thinkingdata.remoteconfig.core.a_2 appConfig4 = ((cn.thinkingdata.remoteconfig.core.d) target).c.c;
                        HashMap templates;
                        synchronized ((HashMap) appConfig4.e) {
                            templates = (HashMap) appConfig4.e;
                        }
                        Iterator iterator = ((Set<String>) templates.keySet()).iterator();
                        while (iterator.hasNext()) {
                            String templateName = (String) iterator.next();
                            cn.thinkingdata.remoteconfig.core.g_2 manager = ((cn.thinkingdata.remoteconfig.core.d) target).c.c.a(templateName);
                            if (manager != null) {
                                if (noSavedAccount) {
                                    // do nothing when account not bind before
                                } else {
                                    // The cached values are replaced under the template's lock,
                                    // then "{}" is saved as entry 1002 and a refresh task is
                                    // queued, but only when the template has storage.
                                    synchronized (manager.h) {
                                        manager.i = new JSONObject();
                                    }
                                    if (manager.d != null) {
                                        manager.d.save(1002, "{}");
                                        cn.thinkingdata.remoteconfig.core.a_2 appConfig5 = manager.p;
                                        appConfig5.getClass();
                                        cn.thinkingdata.remoteconfig.task.b_2.h().i(new DispatchTask(appConfig5, 11));
                                    }
                                }
                                cn.thinkingdata.remoteconfig.task.c_2.a().a.removeMessages(3);
                                TDRemoteConfigObservable observable = TDRemoteConfigObservable.getInstance();
                                String appId2 = (String) ((cn.thinkingdata.remoteconfig.core.d) target).c.c.b;
                                observable.notifyOnChangeAccount(appId2, templateName, accountId);
                                // This return leaves run() entirely, not just the loop: once g()
                                // is true for one template, the templates after it in the key set
                                // get no expiry check, no identity params and no fetch.
                                if (manager.g()) {
                                    return;
                                }
                                cn.thinkingdata.remoteconfig.core.d userIdentity3 = (cn.thinkingdata.remoteconfig.core.d) target;
                                String userId3 = userIdentity3.a;
                                String localUserId2 = userIdentity3.b;
                                cn.thinkingdata.remoteconfig.core.a_2 appConfig6 = userIdentity3.c.c;
                                AbstractStoragePlugin storage4 = (cn.thinkingdata.remoteconfig.sp.a_2) appConfig6.d;
                                String storedUserId = "";
                                if (storage4 != null) {
                                    // Entry 1007 holds an expiry in epoch seconds, and -1 means
                                    // none is set. In that case storedUserId stays empty and 1010
                                    // is not read. Example: expiry 1700000000 with now at
                                    // 1700000001 clears 1010 and 1007.
                                    long expiredTime = (Long) storage4.get(1007);
                                    if (expiredTime != -1L) {
                                        long currentTime = System.currentTimeMillis() / 1000L;
                                        if (currentTime > expiredTime) {
                                            AbstractStoragePlugin storage5 = (cn.thinkingdata.remoteconfig.sp.a_2) appConfig6.d;
                                            if (storage5 != null) {
                                                storage5.save(1010, "");
                                                ((cn.thinkingdata.remoteconfig.sp.a_2) appConfig6.d).save(1007, -1L);
                                            }
                                            String message2 = "local userId has expired and has been cleared";
                                            x_2.j(message2);
                                        } else {
                                            storedUserId = (String) ((cn.thinkingdata.remoteconfig.sp.a_2) appConfig6.d).get(1010);
                                        }
                                    }
                                }
                                androidx.work.impl.model.g_2 identityInfo = new androidx.work.impl.model.g_2(userId3, localUserId2, accountId, storedUserId);
                                cn.thinkingdata.remoteconfig.core.e_2 client3 = ((cn.thinkingdata.remoteconfig.core.d) target).c;
                                Context context = client3.b;
                                cn.thinkingdata.remoteconfig.core.a_2 appConfig7 = client3.c;
                                JSONObject params = cn.thinkingdata.remoteconfig.utils.a_2.d(context, (String) appConfig7.b, appConfig7.a(templateName), identityInfo);
                                ((cn.thinkingdata.remoteconfig.core.d) target).c.c(templateName, 1, params, true);
                            }
                        }
                    }
                }
                return;
            }
            case 15: {
                cn.thinkingdata.remoteconfig.task.e_2 loader = (cn.thinkingdata.remoteconfig.task.e_2) target;
                synchronized (loader.b) {
                    cn.thinkingdata.remoteconfig.task.e_2 loader2 = (cn.thinkingdata.remoteconfig.task.e_2) target;
                    loader2.e();
                    try {
                        JSONObject source = (JSONObject) payload;
                        // The payload is merged into the stored client values, then the whole
                        // object is saved under the same lock. On a JSONException the error is
                        // printed and nothing is saved.
                        JSONObject target2 = (JSONObject) ((cn.thinkingdata.remoteconfig.task.e_2) target).a;
                        androidx.work.impl.model.e_2.d(source, target2);
                        cn.thinkingdata.remoteconfig.utils.b_2 prefs = cn.thinkingdata.remoteconfig.utils.b_2.a();
                        String clientValue = ((JSONObject) ((cn.thinkingdata.remoteconfig.task.e_2) target).a).toString();
                        prefs.b("td_client_value", clientValue);
                    } catch (JSONException ignored) {
                        ignored.printStackTrace();
                    }
                }
                return;
            }
            case 16: {
                cn.thinkingdata.remoteconfig.task.e_2 loader = (cn.thinkingdata.remoteconfig.task.e_2) target;
                synchronized (loader.b) {
                    cn.thinkingdata.remoteconfig.task.e_2 loader2 = (cn.thinkingdata.remoteconfig.task.e_2) target;
                    loader2.e();
                    JSONObject source = (JSONObject) ((cn.thinkingdata.remoteconfig.task.e_2) target).a;
                    String key = (String) payload;
                    // Removal and the save happen under the loader's lock, so the saved text
                    // matches the in-memory object.
                    source.remove(key);
                    cn.thinkingdata.remoteconfig.utils.b_2 prefs = cn.thinkingdata.remoteconfig.utils.b_2.a();
                    String clientValue = ((JSONObject) ((cn.thinkingdata.remoteconfig.task.e_2) target).a).toString();
                    prefs.b("td_client_value", clientValue);
                }
                return;
            }
            case 17: {
                TDStrategyResultListener resultListener = (TDStrategyResultListener) payload;
                TDStrategyResult result = (TDStrategyResult) target;
                resultListener.onTriggerResult(result);
                return;
            }
            case 18:
                cn.thinkingdata.strategy.core.task.b_2.a((String) payload).c(0L, (JSONObject) target);
                return;
            case 19: {
                zzjf zzjf2 = zzjf.EXECUTE_ASYNC_TIMEOUT;
                com.android.billingclient.api.l_2 billingResult = O_2.k;
                com.android.billingclient.api.f_2 billingClient = (com.android.billingclient.api.f_2) payload;
                // On timeout, the same result object is logged and handed to the acknowledgement
                // handler, so both see identical values.
                billingClient.H(3, billingResult, zzjf2);
                ((PurchaseAckHandler) target).onAcknowledgeResult(billingResult);
                return;
            }
            case 20: {
                com.android.billingclient.api.f_2 billingClient = (com.android.billingclient.api.f_2) payload;
                com.android.billingclient.api.l_2 billingResult = (com.android.billingclient.api.l_2) target;
                // Without a registered listener, the result is only logged and dropped.
                if ((com.android.billingclient.api.x_2) billingClient.f.d != null) {
                    ((com.android.billingclient.api.x_2) billingClient.f.d).a(billingResult, null);
                } else {
                    String string2 = "No valid listener is set in BroadcastManager";
                    zze.zzp("BillingClient", string2);
                }
                return;
            }
            case 21: {
                Future future = (Future) payload;
                // Acts only if the future is neither finished nor already cancelled. cancel(true)
                // may interrupt the running thread, and the optional follow-up runnable runs only
                // in that case.
                if (!future.isDone()) {
                    boolean cancelled = future.isCancelled();
                    if (!cancelled) {
                        String string3 = "BillingClient";
                        future.cancel(true);
                        String string4 = "Async task is taking too long, cancel it!";
                        zze.zzp(string3, string4);
                        Runnable runnable = (Runnable) target;
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                }
                return;
            }
            case 22: {
                com.android.billingclient.api.l_2 l_22 = O_2.k;
                ((com.android.billingclient.api.f_2) payload).H(7, l_22, zzjf.EXECUTE_ASYNC_TIMEOUT);
                // A timeout still answers the listener with empty lists, so the caller is never
                // left without a callback.
                QueryResult queryResult = new QueryResult(2, zzby.zzk(), zzby.zzk());
                ((com.android.billingclient.api.v_2) target).b(l_22, queryResult);
                return;
            }
            case 23: {
                com.android.billingclient.api.l_2 l_23 = O_2.k;
                com.android.billingclient.api.f_2 f_23 = (com.android.billingclient.api.f_2) payload;
                f_23.H(9, l_23, zzjf.EXECUTE_ASYNC_TIMEOUT);
                // As above, the listener always gets an empty list on timeout.
                zzby emptyList = zzby.zzk();
                ((com.android.billingclient.api.w_2) target).a(l_23, emptyList);
                return;
            }
            case 24: {
                AsyncTaskRunner runner = (AsyncTaskRunner) target;
                Object result = payload;
                ((AsyncTaskExecutor) runner.executor).onPostExecute(result);
                return;
            }
            case 25: {
                // Drain loop: the given task runs first, then the head of the queue is taken under
                // the lock and run outside it, so other threads can enqueue while a task runs.
                SingleThreadCachedScheduler scheduler = (SingleThreadCachedScheduler) target;
                Runnable task = (Runnable) payload;
                scheduler.tryExecuteRunnable(task);
                while (true) {
                    Runnable next = null;
                    synchronized (scheduler.queue) {
                        if (scheduler.isTeardown) {
                            return;
                        }
                        // isThreadProcessing is cleared only while holding the queue lock and only
                        // when the queue is empty. An enqueuer that then sees false knows nobody
                        // is draining and must start a new pass. On teardown the method returns
                        // without clearing it.
                        if (scheduler.queue.isEmpty()) {
                            scheduler.isThreadProcessing = false;
                            return;
                        }
                        next = (Runnable) scheduler.queue.get(0);
                        scheduler.queue.remove(0);
                    }
                    scheduler.tryExecuteRunnable(next);
                }
            }
            case 26: {
                final cn.thinkingdata.strategy.task.a_2 wrapper = (cn.thinkingdata.strategy.task.a_2) target;
                Bitmap bitmap = (Bitmap) payload;
                TransformImageView imageView = (TransformImageView) wrapper.a;
                imageView.setImageBitmap(bitmap);
                return;
            }
            case 27: {
                final CompletionListener listener = (CompletionListener) payload;
                final Runnable run = (Runnable) target;
                try {
                    run.run();
                } finally {
                    listener.onComplete();
                }
                return;
            }
            case 28: {
                TimelineContext timelineContext = (TimelineContext) this.target;
                String message = (String) this.payload;
                ExportListener listener = timelineContext.exportListener;
                // With no export listener set, the error message is dropped.
                if (listener != null) {
                    listener.onExportError(message);
                }
                return;
            }
            // Resumes the continuation with Unit on the given dispatcher.
            default: {
                kotlinx.coroutines.u_2 dispatcher = (kotlinx.coroutines.u_2) payload;
                Unit unit = Unit.a;
                kotlinx.coroutines.g_2 continuation = (kotlinx.coroutines.g_2) target;
                continuation.m(dispatcher, unit);
                return;
            }
        }
    }

    /**
     * The pool always schedules its next task in the finally block, even if the wrapped task
     * throws, so one failure does not stall it.
     */
    private final void runAndRelease() {
        try {
            ((Runnable) this.target).run();
        } finally {
            AtuProductOption pool = (AtuProductOption) payload;
            synchronized (pool.lock) {
                pool.scheduleNext();
            }
        }
    }
}
