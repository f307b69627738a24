/*
 * Background initialization queued by TDStrategy.init. It stops early if the system config has
 * halted this app and SDK version, starts remote config with the td_strategy template, then sets
 * up a TaskManager once per appId. That setup trims the strategy database, resolves the client
 * user from the analytics login and distinct IDs, restores that user's stored tasks, flushes
 * pending events and posts handler messages 101 and 100. It reads TDStrategy.mContext, so init
 * must set that first.
 */
package cn.thinkingdata.strategy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.thinkingdata.core.router.provider.IAnalyticsProvider;
import cn.thinkingdata.core.utils.TDCommonUtil;
import cn.thinkingdata.remoteconfig.TDRemoteConfig;
import cn.thinkingdata.remoteconfig.TDRemoteConfigSettings;
import cn.thinkingdata.remoteconfig.sysconfig.SystemConfigManager;
import cn.thinkingdata.remoteconfig.user.ClientUserManager;
import cn.thinkingdata.remoteconfig.user.StrategyDatabase;
import cn.thinkingdata.remoteconfig.utils.SharedPrefsStore;
import cn.thinkingdata.strategy.core.task.StrategyTask;
import cn.thinkingdata.strategy.core.task.TaskManager;
import cn.thinkingdata.strategy.storage.db.TaskRecord;

import timer.TimerHandler;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import common.Logger;

import org.json.JSONObject;

import app.misc.BannerFunctionsBinding;

public final class StrategyInitTask implements Runnable {

    public final TDStrategySettings settings;
    public final Context context;

    public StrategyInitTask(Context context, TDStrategySettings tdStrategySettings) {
        this.settings = tdStrategySettings;
        this.context = context;
    }

    @Override
    public final void run() {

        if (SystemConfigManager.getInstance().isStrategyStop(this.settings.appId, TDStrategy.getSDKVersion())) {
            // Returning here skips markInitialized, so isInitialized stays false.
            return;
        }

        TDRemoteConfigSettings tdRemoteConfigSettings = new TDRemoteConfigSettings();
        tdRemoteConfigSettings.appId = this.settings.appId;
        tdRemoteConfigSettings.serverUrl = this.settings.serverUrl;
        tdRemoteConfigSettings.templateCode = "td_strategy";

        // The settings constructor leaves mode null. Null falls to NORMAL, like any value other
        // than DEBUG.
        if (this.settings.mode == TDStrategy.TDStrategyMode.DEBUG) {
            tdRemoteConfigSettings.mode = TDRemoteConfigSettings.TDRemoteConfigMode.DEBUG;
        } else {
            tdRemoteConfigSettings.mode = TDRemoteConfigSettings.TDRemoteConfigMode.NORMAL;
        }

        TDRemoteConfig.init(this.context, tdRemoteConfigSettings);

        // Runs only before the first completed init. It binds the strategy store to the
        // td_strategy_sp preferences and turns logging on when the debug property is "true".
        if (!TDStrategy.isInitialized()) {
            SharedPrefsStore.getStrategyInstance().preferences = TDStrategy.mContext.getSharedPreferences("td_strategy_sp", Context.MODE_PRIVATE);

            String logSwitch = TDCommonUtil.getProp("debug.ta.strategy.log", "false");
            if ("true".equals(logSwitch)) {
                app.common.AbstractJsonDecoder.Companion.setDebugEnabled(true);
            }
        }

        // A second init for an appId already in TaskManager.instances skips the database load and
        // the messages, and only marks initialization again.
        if (!TaskManager.instances.containsKey(this.settings.appId)) {
            TaskManager ins = TaskManager.getInstance(this.settings.appId);
            if (!SystemConfigManager.getInstance().isStrategyStop(ins.appId, TDStrategy.getSDKVersion())) {
                TaskManager.lastSequence = SystemClock.elapsedRealtime();
                try {
                    // Trimming runs before the query, so the task load below sees only the records
                    // that were kept.
                    StrategyDatabase.getStrategyDb().trimTasks();
                    StrategyDatabase.getStrategyDb().trimEvents();
                    StrategyDatabase.getStrategyDb().trimTaskTriggers();
                    ClientUserManager clientUserManagerins = ClientUserManager.getInstance(TDStrategy.mContext);

                    String distinctId = "";
                    String accountId = "";

                    IAnalyticsProvider tdAnalyticsEngineProvider = app.common.AbstractJsonDecoder.Companion.getAnalyticsProvider();
                    if (tdAnalyticsEngineProvider != null) {
                        accountId = tdAnalyticsEngineProvider.getLoginId(ins.appId);
                    }

                    IAnalyticsProvider tdAnalyticsEngineProvider2 = app.common.AbstractJsonDecoder.Companion.getAnalyticsProvider();

                    if (tdAnalyticsEngineProvider2 != null) {
                        distinctId = tdAnalyticsEngineProvider2.getDistinctId(ins.appId);
                    }

                    // Waits at most 3 seconds for the client user ID. A timeout or failure throws
                    // into the catch, which skips the task restore and both messages while init
                    // still completes.
                    String clientUserId = (String) clientUserManagerins.getClientUserId(ins.appId, accountId, distinctId).get(3L, TimeUnit.SECONDS);

                    // read pulled
                    SharedPreferences preferences = SharedPrefsStore.getStrategyInstance().preferences;
                    // pulled defaults to true when the preferences are unbound or hold no value.
                    // The key joins the appId and the user ID, so "app1" and "u7" read the key
                    // "app1u7".
                    ins.pulled = preferences != null ? preferences.getBoolean(ins.appId + clientUserId, true) : true;
                    HashMap<String, TaskRecord> dbTasks = StrategyDatabase.getStrategyDb().queryTasks(ins.appId, clientUserId);
                    HashMap<String, StrategyTask> taskList = ins.tasks;

                    for (String taskName : dbTasks.keySet()) {
                        TaskRecord dbTask = dbTasks.get(taskName);
                        // Records with empty rawData are skipped. Every other record replaces any
                        // task of the same name in the manager's map.
                        if (dbTask != null && !TextUtils.isEmpty(dbTask.rawData)) {
                            taskList.put(taskName, new StrategyTask(ins.appId, clientUserId, new JSONObject(dbTask.rawData)));
                        }
                    }

                    // Pending events are flushed only when the manager holds at least one task.
                    if (!ins.tasks.isEmpty()) {
                        ins.flushPendingEvents();
                    }

                    // Hand the current user to the handler (what = 101)
                    if (BannerFunctionsBinding.instance == null) {
                        BannerFunctionsBinding.instance = new BannerFunctionsBinding(15);
                    }
                    BannerFunctionsBinding binding = BannerFunctionsBinding.instance;
                    Message message = Message.obtain();
                    message.what = 101;
                    HashMap<String, String> userInfo = new HashMap<>();
                    userInfo.put("appId", ins.appId);
                    userInfo.put("userId", clientUserId);
                    message.obj = userInfo;
                    ((TimerHandler) binding.target).sendMessage(message);

                    // Schedule message 100 after one second unless one is already pending
                    if (BannerFunctionsBinding.instance == null) {
                        BannerFunctionsBinding.instance = new BannerFunctionsBinding(15);
                    }
                    BannerFunctionsBinding binding2 = BannerFunctionsBinding.instance;
                    if (!((TimerHandler) binding2.target).hasMessages(100)) {
                        Message delayedMessage = Message.obtain();
                        delayedMessage.what = 100;
                        delayedMessage.arg1 = 0;
                        ((TimerHandler) binding2.target).sendMessageDelayed(delayedMessage, 1000L);
                    }

                } catch (Exception ex) {
                    // Any failure in the block above is only logged, and initialization is still
                    // marked below.
                    Logger.printException(ex);
                }
            }
        }

        TDStrategy.markInitialized();
        Logger.info("TDStrategy SDK init success with appId = " + this.settings.appId + " and version = " + TDStrategy.getSDKVersion());
    }
}
