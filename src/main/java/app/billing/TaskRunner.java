/*
 * Runs one of several small remote-config, strategy and timeline jobs on whatever thread executes
 * it, choosing the job by the integer kind and reading its inputs from target and payload. Kind 11
 * is the longest path: it sets up per-app storage once, compares the stored id with a freshly
 * resolved client user id, trims the user table, loads one template's cached config, then
 * registers lifecycle, scheduling and network hooks and starts a first fetch. Kind 14 applies an
 * account change, writes the new ids to storage and, when they differ, resets and refetches every
 * registered template. The other kinds each make a single forwarding call or a small edit under a
 * lock.
 */
package app.billing;

import app.timeline2.ExportListener;
import app.tasks.DispatchTask;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;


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


import hl.productor.aveditor.TimelineContext;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kotlin.reflect.AppStatics;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Runnable serves many small jobs selected by kind. target and payload are cast to a different
 * type in each case, so a kind must be paired with matching objects or run() throws
 * ClassCastException. Any other kind does nothing (the kinds whose bodies were library internals are dropped).
 */
public final class TaskRunner implements Runnable {
    /**
     * Chooses the branch in run(); only 10 through 18 and 28 have bodies, and any other value
     * reaches default.
     */
    public final int kind;
    /**
     * Second input of a job, whose expected type depends on kind: for example the String given to
     * RemoteConfigClient.getClient for kind 10, a TDRemoteConfigSettings for kind 11, or the
     * account id String for kind 14.
     */
    public final Object payload;
    /**
     * Main object a job acts on, for example the RemoteConfigClient for kind 11, the UserIdentity
     * for kind 14 or the TimelineContext for kind 28; kind 13 is the only branch that checks it
     * for null.
     */
    public final Object target;

    /**
     * Nothing is checked at construction, so a kind paired with the wrong objects only fails
     * later, when run() casts them.
     */
    public TaskRunner(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Maps workQuery to payload, listener to target and scheduleRequested to kind, so the same
     * switch in run() handles jobs built this way.
     */
    public TaskRunner(Object workQuery, int scheduleRequested, Object listener, boolean enqueueSequenceHint) {
        this.kind = scheduleRequested;
        this.payload = workQuery;
        this.target = listener;
    }

    @Override
    public final void run() {
        // Every branch ends in a return, so no case falls through into the next one.
        switch (kind) {
            case 10: {
                // getClient can return null, and then the branch ends without a fetch.
                cn.thinkingdata.remoteconfig.core.RemoteConfigClient fetcher = cn.thinkingdata.remoteconfig.core.RemoteConfigClient.getClient((String) payload);
                if (fetcher != null) {
                    // Asks the client to fetch the template named by target, passing 1 and true as
                    // given.
                    fetcher.fetchConfig(1, (String) target, true);
                }
                return;
            }
            case 11: {
                // target must be a RemoteConfigClient and payload a TDRemoteConfigSettings.
                // appConfig is the client's per-app context, and kind 14 reads and writes the same
                // object.
                final cn.thinkingdata.remoteconfig.core.AppConfigContext appConfig = ((cn.thinkingdata.remoteconfig.core.RemoteConfigClient) target).appConfig;
                String key = ((TDRemoteConfigSettings) payload).templateCode;
                // Setup that runs once, guarded by appConfig.initialized. The flag is set only
                // further down, so a later kind 11 run on the same client skips the storage
                // creation, the id check and the checksum check.
                if (!appConfig.initialized) {
                    // The storage name includes the app id, so each app id gets its own store.
                    appConfig.storage = new cn.thinkingdata.remoteconfig.sp.RemoteConfigStoragePlugin((Context) appConfig.context,
                            "td.app.config." + (String) appConfig.appId);
                    ClientUserManager instance = ClientUserManager.getInstance((Context) appConfig.context);
                    String appId = (String) appConfig.appId;
                    IAnalyticsProvider iAnalyticsProvider = app.common.AbstractJsonDecoder.Companion.getAnalyticsProvider();
                    // If there is no analytics provider, the login id and the distinct id are both
                    // passed as empty strings.
                    String loginId = iAnalyticsProvider != null ? iAnalyticsProvider.getLoginId((String) appConfig.appId) : "";
                    IAnalyticsProvider iAnalyticsProvider2 = app.common.AbstractJsonDecoder.Companion.getAnalyticsProvider();
                    // The id comes back as a Future and is awaited below with a timeout, so this
                    // thread is not blocked without limit.
                    Future<String> clientUserId = instance.getClientUserId(appId, loginId,
                            iAnalyticsProvider2 != null ? iAnalyticsProvider2.getDistinctId((String) appConfig.appId) : "");
                    try {
                        // Waits at most 3 seconds for the client user id. A timeout or failure is
                        // swallowed, appConfig.resolvedAppId keeps its earlier value, and the stored entries
                        // below stay unchanged.
                        appConfig.resolvedAppId = clientUserId.get(3L, TimeUnit.SECONDS);
                        String accountId = (String) ((cn.thinkingdata.remoteconfig.sp.RemoteConfigStoragePlugin) appConfig.storage).get(1003);
                        // When the resolved id differs from entry 1003, entries 1010 and 1007 are
                        // reset and 1003 is overwritten. For example, stored "a" and resolved "b"
                        // leave 1010 empty, 1007 at -1 and 1003 at "b". The value -1 is the one
                        // kind 14 treats as having no expiry time.
                        if (!TextUtils.equals((String) appConfig.resolvedAppId, accountId)) {
                            AbstractStoragePlugin storage = (cn.thinkingdata.remoteconfig.sp.RemoteConfigStoragePlugin) appConfig.storage;
                            if (storage != null) {
                                storage.save(1010, "");
                                ((cn.thinkingdata.remoteconfig.sp.RemoteConfigStoragePlugin) appConfig.storage).save(1007, -1L);
                            }
                            ((cn.thinkingdata.remoteconfig.sp.RemoteConfigStoragePlugin) appConfig.storage).save(1003, (String) appConfig.resolvedAppId);
                        }
                    } catch (Exception ignored) {
                    }
                    // Reports a mismatch between the prefs file's modification time and its stored checksum
                    try {
                        // The file checked is td.remote.config.<appId>.xml under the app's
                        // shared_prefs directory, which is a different name from the storage
                        // created above.
                        File sharedPrefsDir = new File(((Context) appConfig.context).getApplicationInfo().dataDir, "shared_prefs");
                        File targetSp = new File(sharedPrefsDir, "td.remote.config." + (String) appConfig.appId + ".xml");
                        String checksum = (String) ((cn.thinkingdata.remoteconfig.sp.RemoteConfigStoragePlugin) appConfig.storage).get(1009);
                        // The check is skipped when the file is absent or no checksum is stored,
                        // and any exception in this block is swallowed.
                        if (targetSp.exists() && !TextUtils.isEmpty(checksum)) {
                            String lastModified = "" + targetSp.lastModified();
                            // The expected checksum is the MD5 of the file's lastModified value
                            // written as a decimal string with a fixed suffix appended. For
                            // example, lastModified 12345 hashes "12345td-remote-config". Any
                            // difference is reported through trackRiskEvent.
                            if (!TextUtils.equals(checksum, MessageDigestUtils.calculateMD5(lastModified + "td-remote-config"))) {
                                app.common.AbstractJsonDecoder.trackRiskEvent((String) appConfig.appId, "2");
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                // This part runs on every kind 11 call, whether or not the one-time setup above
                // ran.
                SQLiteOpenHelper db = cn.thinkingdata.remoteconfig.user.StrategyDatabase.getRemoteConfigDb((Context) appConfig.context);
                int MAX_COUNT = 1000;
                // Trimming goes down to RETAIN_COUNT rather than MAX_COUNT, which leaves room for
                // 100 new rows before the next trim.
                int RETAIN_COUNT = (MAX_COUNT - 100);
                // Keeps the user table from growing past MAX_COUNT rows by dropping the oldest entries
                try {
                    // A failure anywhere in the trim is printed, and setup continues with the
                    // template.
                    Cursor cursor = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM t_users", null);
                    cursor.moveToFirst();
                    long count = cursor.getInt(0);
                    cursor.close();
                    if (count > MAX_COUNT) {
                        SQLiteDatabase writer = db.getWritableDatabase();
                        // Worked example: with 1005 rows, count - RETAIN_COUNT = 105, so the 105
                        // rows with the smallest update_time are deleted and 900 remain. Nothing
                        // is deleted at exactly 1000 rows.
                        String subQuery = "(SELECT id FROM t_users ORDER BY update_time ASC LIMIT " + (count - RETAIN_COUNT) + ")";
                        writer.delete("t_users", "id IN " + subQuery, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // key is the template code from the settings. If no template is registered under
                // it, getTemplate returns null and cache loading is skipped, but initialization
                // still completes.
                cn.thinkingdata.remoteconfig.core.RemoteConfigManager template = appConfig.getTemplate(key);
                if (template != null) {
                    // Storage is initialized first because the read of template.storage into
                    // lastVersion just below depends on it.
                    template.initStorage();
                    template.setCustomFetchParams(template.settings.getCustomFetchParams());
                    template.buildRequestUrl();
                    template.lastVersion = (Long) template.storage.get(1001);
                    // The cache is loaded under configLock, the same lock kind 14 holds when it
                    // replaces manager.config.
                    synchronized (template.configLock) {
                        template.loadCachedConfigs();
                    }
                }
                // The flag is set only after the template load. Kind 14 checks this flag and does
                // nothing until a kind 11 run has reached this point.
                appConfig.initialized = true;
                cn.thinkingdata.remoteconfig.utils.SharedPrefsStore prefsStore = cn.thinkingdata.remoteconfig.utils.SharedPrefsStore.getInstance();
                Context context2 = ((cn.thinkingdata.remoteconfig.core.RemoteConfigClient) target).context;
                // Opens the shared preferences only once, with mode 0, which is
                // Context.MODE_PRIVATE.
                if (prefsStore.preferences == null) {
                    prefsStore.preferences = context2.getSharedPreferences("td_remote_config_sp", 0);
                }
                SystemConfigManager instance3 = SystemConfigManager.getInstance();
                TDRemoteConfigSettings settings2 = (TDRemoteConfigSettings) payload;
                // Loads the local system config for this app id and server URL before the
                // isRCCStop check below.
                instance3.loadLocalConfig(settings2.appId, settings2.serverUrl);
                // If isRCCStop reports true for this app id, everything below is skipped:
                // lifecycle registration, scheduling, the network observer, the first fetch and
                // the success log.
                if (!SystemConfigManager.getInstance().isRCCStop(((TDRemoteConfigSettings) payload).appId)) {
                    cn.thinkingdata.remoteconfig.task.TaskScheduler scheduler = cn.thinkingdata.remoteconfig.task.TaskScheduler.getInstance();
                    Context context3 = ((cn.thinkingdata.remoteconfig.core.RemoteConfigClient) target).context;
                    // The lifecycle callbacks are registered on the Application only once, guarded
                    // by the shared scheduler's started flag.
                    if (!scheduler.started) {
                        ((Application) context3.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityTracker(1));
                        scheduler.started = true;
                    }
                    cn.thinkingdata.remoteconfig.task.TaskScheduler scheduler2 = cn.thinkingdata.remoteconfig.task.TaskScheduler.getInstance();
                    TDRemoteConfigSettings settings3 = (TDRemoteConfigSettings) payload;
                    scheduler2.getClass();
                    // The pair of app id and template code goes into completedTasks in debug mode
                    // and into pendingTasks otherwise. Its flag records which of the two it went
                    // into.
                    cn.thinkingdata.remoteconfig.task.NameKeyPair fetchTask = new cn.thinkingdata.remoteconfig.task.NameKeyPair(settings3.appId,
                            settings3.templateCode);
                    // Debug mode polls every 5 seconds, other modes every 30 seconds
                    if (settings3.mode == TDRemoteConfigSettings.TDRemoteConfigMode.DEBUG) {
                        fetchTask.flag = true;
                        scheduler2.completedTasks.add(fetchTask);
                        // The hasMessages checks keep at most one pending delayed message of each
                        // type, so queuing many templates does not add more timers.
                        if (!scheduler2.handler.hasMessages(2)) {
                            scheduler2.handler.sendEmptyMessageDelayed(2, 5000L);
                        }
                    } else {
                        fetchTask.flag = false;
                        scheduler2.pendingTasks.add(fetchTask);
                        if (!scheduler2.handler.hasMessages(1)) {
                            scheduler2.handler.sendEmptyMessageDelayed(1, 30000L);
                        }
                    }
                    cn.thinkingdata.remoteconfig.core.RemoteConfigClient client2 = (cn.thinkingdata.remoteconfig.core.RemoteConfigClient) target;
                    // The network observer is attached once per client, guarded by
                    // client2.initialized, a separate flag from appConfig.initialized.
                    if (!client2.initialized) {
                        client2.initialized = true;
                        TDNetWorkObservable.getInstance(client2.context)
                                .addNetWorkObserver(new cn.thinkingdata.remoteconfig.core.NetworkChangeObserver(client2));
                    }
                    // Fetches at once when a network is available. Otherwise it only adds the
                    // template code to the client's observers collection.
                    if (NetWorkUtils.isNetWorkAvailable(((cn.thinkingdata.remoteconfig.core.RemoteConfigClient) target).context)) {
                        ((cn.thinkingdata.remoteconfig.core.RemoteConfigClient) target).fetchConfig(3, ((TDRemoteConfigSettings) payload).templateCode, false);
                    } else {
                        ((cn.thinkingdata.remoteconfig.core.RemoteConfigClient) target).observers.add(((TDRemoteConfigSettings) payload).templateCode);
                    }
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("TDRemoteConfig SDK initialize success with appId = ");
                    TDRemoteConfigSettings settings4 = (TDRemoteConfigSettings) payload;
                    String appId2 = settings4.appId;
                    sb2.append(appId2);
                    sb2.append(" , templateCode = ");
                    String templateCode = settings4.templateCode;
                    sb2.append(templateCode);
                    sb2.append(" , version = ");
                    sb2.append("1.2.5");
                    String message = sb2.toString();
                    // This log is written only on the path where isRCCStop reported false.
                    AppStatics.logInfo(message);
                }
                return;
            }
            // payload must be a RemoteConfigManager and target the JSONObject handed to
            // setCustomFetchParams.
            case 12:
                ((cn.thinkingdata.remoteconfig.core.RemoteConfigManager) payload).setCustomFetchParams((JSONObject) target);
                return;
            case 13: {
                final cn.thinkingdata.remoteconfig.core.RemoteConfigManager manager = (cn.thinkingdata.remoteconfig.core.RemoteConfigManager) payload;
                String param = (String) target;
                // A null target removes nothing. Any other String is removed as a key from
                // manager.customParams.
                if (param == null) {
                    manager.getClass();
                } else {
                    manager.customParams.remove(param);
                }
                return;
            }
            case 14: {
                // target is a UserIdentity that carries the new login id and distinct id, and
                // payload is the new account id as a String.
                cn.thinkingdata.remoteconfig.core.UserIdentity identity = (cn.thinkingdata.remoteconfig.core.UserIdentity) target;
                cn.thinkingdata.remoteconfig.core.AppConfigContext appConfig = identity.client.appConfig;
                // The whole account change is skipped until kind 11 has set initialized, and this
                // branch does not retry a skipped change.
                if (appConfig.initialized) {
                    String appId1 = (String) appConfig.appId;
                    String accountId = (String) payload;
                    String userId = identity.loginId;
                    String localUserId = identity.distinctId;
                    StringBuilder sb = new StringBuilder();
                    sb.append("do change account with appId = ");
                    sb.append(appId1);
                    sb.append(" , accountId = ");
                    sb.append(userId);
                    sb.append(" , distinctId = ");
                    sb.append(localUserId);
                    String message = sb.toString();
                    AppStatics.logInfo(message);
                    cn.thinkingdata.remoteconfig.core.AppConfigContext appConfig2 = ((cn.thinkingdata.remoteconfig.core.UserIdentity) target).client.appConfig;
                    AbstractStoragePlugin storage = (cn.thinkingdata.remoteconfig.sp.RemoteConfigStoragePlugin) appConfig2.storage;
                    // Entries 1010 and 1007 are reset on every account change, before any
                    // comparison and whether or not anything differs.
                    if (storage != null) {
                        storage.save(1010, "");
                        ((cn.thinkingdata.remoteconfig.sp.RemoteConfigStoragePlugin) appConfig2.storage).save(1007, -1L);
                    }
                    AbstractStoragePlugin storage2 = (cn.thinkingdata.remoteconfig.sp.RemoteConfigStoragePlugin) ((cn.thinkingdata.remoteconfig.core.UserIdentity) target).client.appConfig.storage;
                    // Computed before entry 1003 is overwritten below, so it shows whether an
                    // account was stored before this call. For example, a first login with 1003
                    // empty gives true, and the template configs are then kept.
                    boolean noSavedAccount = storage2 == null || TextUtils.isEmpty((CharSequence) storage2.get(1003));
                    cn.thinkingdata.remoteconfig.core.UserIdentity userIdentity2 = (cn.thinkingdata.remoteconfig.core.UserIdentity) target;
                    cn.thinkingdata.remoteconfig.core.AppConfigContext appConfig3 = userIdentity2.client.appConfig;
                    String userId2 = userIdentity2.loginId;
                    AbstractStoragePlugin storage3 = (cn.thinkingdata.remoteconfig.sp.RemoteConfigStoragePlugin) appConfig3.storage;
                    boolean anyChange = false;
                    if (storage3 != null) {
                        // Example: with 1003 stored as "a" and 1004 as "u", a payload of "a" and a
                        // loginId of "v" give sameAccount true and sameUser false. Only 1004 is
                        // rewritten, and anyChange becomes true.
                        boolean sameAccount = TextUtils.equals((String) storage3.get(1003), accountId);
                        if (!sameAccount) {
                            ((cn.thinkingdata.remoteconfig.sp.RemoteConfigStoragePlugin) appConfig3.storage).save(1003, accountId);
                        }
                        boolean sameUser = TextUtils.equals((String) ((cn.thinkingdata.remoteconfig.sp.RemoteConfigStoragePlugin) appConfig3.storage).get(1004), userId2);
                        if (!sameUser) {
                            ((cn.thinkingdata.remoteconfig.sp.RemoteConfigStoragePlugin) appConfig3.storage).save(1004, userId2);
                        }
                        // A refresh happens when either the account or the user differs from what
                        // was stored. If storage3 is null, anyChange stays false and appConfig3.resolvedAppId
                        // is left untouched.
                        anyChange = (!sameAccount || !sameUser);
                        appConfig3.resolvedAppId = accountId;
                    }
                    if (anyChange) {
                        AppStatics.logInfo("change account success");
                        cn.thinkingdata.remoteconfig.core.AppConfigContext appConfig4 = ((cn.thinkingdata.remoteconfig.core.UserIdentity) target).client.appConfig;
                        HashMap templates;
                        synchronized ((HashMap) appConfig4.instances) {
                            templates = (HashMap) appConfig4.instances;
                        }
                        // Each registered template name is handled in the map's key order. A name
                        // whose getTemplate returns null is skipped entirely.
                        Iterator iterator = ((Set<String>) templates.keySet()).iterator();
                        while (iterator.hasNext()) {
                            String templateName = (String) iterator.next();
                            cn.thinkingdata.remoteconfig.core.RemoteConfigManager manager = ((cn.thinkingdata.remoteconfig.core.UserIdentity) target).client.appConfig.getTemplate(templateName);
                            if (manager != null) {
                                // When no account was stored before, cached configs are kept.
                                // Otherwise they are emptied both in memory and in storage.
                                if (noSavedAccount) {
                                    // do nothing when account not bind before
                                } else {
                                    synchronized (manager.configLock) {
                                        // Replaced under configLock, the lock kind 11 uses when it
                                        // loads cached configs.
                                        manager.config = new JSONObject();
                                    }
                                    if (manager.storage != null) {
                                        // The stored copy is reset to an empty JSON object, and a
                                        // DispatchTask of kind 11 built with the manager's
                                        // listener is handed to the task executor.
                                        manager.storage.save(1002, "{}");
                                        cn.thinkingdata.remoteconfig.core.AppConfigContext appConfig5 = manager.listener;
                                        appConfig5.getClass();
                                        cn.thinkingdata.remoteconfig.task.b_2.h().i(new DispatchTask(appConfig5, 11));
                                    }
                                }
                                // Removes any pending message 3 from the scheduler handler for
                                // each template. Nothing happens when none is queued.
                                cn.thinkingdata.remoteconfig.task.TaskScheduler.getInstance().handler.removeMessages(3);
                                TDRemoteConfigObservable observable = TDRemoteConfigObservable.getInstance();
                                String appId2 = (String) ((cn.thinkingdata.remoteconfig.core.UserIdentity) target).client.appConfig.appId;
                                // Observers are told of the change before the frequency check, so
                                // a template that skips its refetch is still announced.
                                observable.notifyOnChangeAccount(appId2, templateName, accountId);
                                // When g() is true for this template, it gets no expiry check,
                                // no identity params and no fetch; the loop moves on to the
                                // next template in the key set.
                                if (manager.isFetchTooFrequent()) {
                                    continue;
                                }
                                cn.thinkingdata.remoteconfig.core.UserIdentity userIdentity3 = (cn.thinkingdata.remoteconfig.core.UserIdentity) target;
                                String userId3 = userIdentity3.loginId;
                                String localUserId2 = userIdentity3.distinctId;
                                cn.thinkingdata.remoteconfig.core.AppConfigContext appConfig6 = userIdentity3.client.appConfig;
                                AbstractStoragePlugin storage4 = (cn.thinkingdata.remoteconfig.sp.RemoteConfigStoragePlugin) appConfig6.storage;
                                String storedUserId = "";
                                if (storage4 != null) {
                                    long expiredTime = (Long) storage4.get(1007);
                                    if (expiredTime != -1L) {
                                        // Entry 1007 is compared in seconds. For example, with an
                                        // expiry of 500 and a current time of 600, 600 > 500, so
                                        // 1010 and 1007 are reset and storedUserId stays empty.
                                        // With a current time of 400, the stored 1010 value is
                                        // used.
                                        long currentTime = System.currentTimeMillis() / 1000L;
                                        if (currentTime > expiredTime) {
                                            AbstractStoragePlugin storage5 = (cn.thinkingdata.remoteconfig.sp.RemoteConfigStoragePlugin) appConfig6.storage;
                                            if (storage5 != null) {
                                                storage5.save(1010, "");
                                                ((cn.thinkingdata.remoteconfig.sp.RemoteConfigStoragePlugin) appConfig6.storage).save(1007, -1L);
                                            }
                                            String message2 = "local userId has expired and has been cleared";
                                            AppStatics.logInfo(message2);
                                        } else {
                                            storedUserId = (String) ((cn.thinkingdata.remoteconfig.sp.RemoteConfigStoragePlugin) appConfig6.storage).get(1010);
                                        }
                                    }
                                }
                                // The request params for this template are built from the new
                                // login id, the distinct id, the account id and storedUserId. The
                                // config is then requested with 1 and true as given.
                                cn.thinkingdata.remoteconfig.model.UserIdParams identityInfo = new cn.thinkingdata.remoteconfig.model.UserIdParams(userId3, localUserId2, accountId, storedUserId);
                                cn.thinkingdata.remoteconfig.core.RemoteConfigClient client3 = ((cn.thinkingdata.remoteconfig.core.UserIdentity) target).client;
                                Context context = client3.context;
                                cn.thinkingdata.remoteconfig.core.AppConfigContext appConfig7 = client3.appConfig;
                                JSONObject params = cn.thinkingdata.remoteconfig.utils.RemoteConfigUtils.buildRequestParams(context, (String) appConfig7.appId, appConfig7.getTemplate(templateName), identityInfo);
                                ((cn.thinkingdata.remoteconfig.core.UserIdentity) target).client.requestConfig(templateName, 1, params, true);
                            }
                        }
                    }
                }
                return;
            }
            case 15: {
                cn.thinkingdata.remoteconfig.task.e_2 loader = (cn.thinkingdata.remoteconfig.task.e_2) target;
                // Kinds 15 and 16 both hold loader.b while they call e() and change loader.a, so
                // the in-memory object and the saved string are updated together.
                synchronized (loader.b) {
                    cn.thinkingdata.remoteconfig.task.e_2 loader2 = (cn.thinkingdata.remoteconfig.task.e_2) target;
                    loader2.e();
                    try {
                        JSONObject source = (JSONObject) payload;
                        JSONObject target2 = (JSONObject) ((cn.thinkingdata.remoteconfig.task.e_2) target).a;
                        // Passes payload and loader.a to d(). If that throws a JSONException, it
                        // is printed and the save below is skipped.
                        androidx.work.impl.model.e_2.d(source, target2);
                        cn.thinkingdata.remoteconfig.utils.SharedPrefsStore prefs = cn.thinkingdata.remoteconfig.utils.SharedPrefsStore.getInstance();
                        String clientValue = ((JSONObject) ((cn.thinkingdata.remoteconfig.task.e_2) target).a).toString();
                        // Saves the whole of loader.a as a string under td_client_value, replacing
                        // the earlier value.
                        prefs.saveString("td_client_value", clientValue);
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
                    // Removing a key that is not present leaves the object unchanged, but the
                    // string is still written to prefs.
                    source.remove(key);
                    cn.thinkingdata.remoteconfig.utils.SharedPrefsStore prefs = cn.thinkingdata.remoteconfig.utils.SharedPrefsStore.getInstance();
                    String clientValue = ((JSONObject) ((cn.thinkingdata.remoteconfig.task.e_2) target).a).toString();
                    prefs.saveString("td_client_value", clientValue);
                }
                return;
            }
            case 17: {
                TDStrategyResultListener resultListener = (TDStrategyResultListener) payload;
                TDStrategyResult result = (TDStrategyResult) target;
                // The listener is called on whatever thread runs this task, not on a thread chosen
                // here.
                resultListener.onTriggerResult(result);
                return;
            }
            case 18:
                // Looks up the TaskManager by the payload string and passes it target together
                // with 0L as given.
                cn.thinkingdata.strategy.core.task.TaskManager.getInstance((String) payload).receiveEvent(0L, (JSONObject) target);
                return;
            case 28: {
                TimelineContext timelineContext = (TimelineContext) this.target;
                String message = (String) this.payload;
                ExportListener listener = timelineContext.exportListener;
                // When the timeline has no export listener, the error message is dropped.
                if (listener != null) {
                    listener.onExportError(message);
                }
                return;
            }
            // Unknown kinds return without touching target or payload, so they cannot throw
            // ClassCastException.
            default:
                return;
        }
    }
}
