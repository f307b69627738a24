/*
 * Receives core SDK state callbacks and routes each one by type. Type 0 (remote config) reacts to
 * distinctId, login and logout changes by requesting a customer user id. Any other type (strategy
 * module) forwards enqueued data and time calibration as tasks to ComponentHolder. SDK init is
 * ignored for both types.
 */
package cn.thinkingdata.remoteconfig.receiver;

import app.billing.TrackEventTask;
import app.tasks.CalibrationTask;

import cn.thinkingdata.core.receiver.TDObserver;
import cn.thinkingdata.remoteconfig.core.AppConfig;
import cn.thinkingdata.remoteconfig.core.ClientConfigHolder;
import cn.thinkingdata.remoteconfig.core.ClientUserIdCallback;
import cn.thinkingdata.remoteconfig.sysconfig.SystemConfigManager;
import cn.thinkingdata.remoteconfig.user.ClientUserManager;
import cn.thinkingdata.strategy.task.ComponentHolder;

import org.json.JSONObject;

/**
 * 以观察者模式接收核心 SDK 的状态变更回调。
 */
public final class RemoteConfigObserver implements TDObserver {

    /**
     * 0: 远程配置; 其他: 策略模块
     */
    public final int type;

    public RemoteConfigObserver(int type) {
        this.type = type;
    }

    @Override
    public void onDataEnqueued(String appId, JSONObject data) {
        // Only the strategy module forwards queued events; the data is passed on as received.
        if (type != 0) {
            ComponentHolder.getInstance().execute(new TrackEventTask(appId, 18, data, false));
        }
    }

    /**
     * distinctId 或 accountId 变更 — 重新获取 customer_user_id。
     */
    @Override
    public void onDistinctIdReceived(String accountId, String distinctId, String appId) {
        if (type == 0) {
            requestClientUserId(accountId, distinctId, appId);
        }
    }

    /**
     * 用户登录 — 重新获取 customer_user_id。
     */
    @Override
    public void onLoginReceived(String accountId, String distinctId, String appId) {
        if (type == 0) {
            requestClientUserId(accountId, distinctId, appId);
        }
    }

    /**
     * 用户登出 — 以空 accountId 重新获取 customer_user_id。
     */
    @Override
    public void onLogoutReceived(String distinctId, String appId) {
        if (type == 0) {
            // Logout carries no account, so an empty accountId is passed in its place.
            requestClientUserId("", distinctId, appId);
        }
    }

    /**
     * 发起客户用户标识请求。
     */
    public static void requestClientUserId(String accountId, String distinctId, String appId) {
        // Ends silently when no holder is registered for this appId.
        ClientConfigHolder holder = ClientConfigHolder.getHolder(appId);
        if (holder == null) return;

        SystemConfigManager systemConfigManager = SystemConfigManager.getInstance();
        AppConfig appConfig = holder.appConfig;
        // No request is made while RCC is stopped for the holder's appId.
        if (!systemConfigManager.isRCCStop((String) appConfig.appId)) {
            ClientUserManager clientUserManager = ClientUserManager.getInstance(holder.context);
            // The callback keeps the holder and both ids so the result can be matched to this
            // request.
            ClientUserIdCallback callback = new ClientUserIdCallback(holder, accountId, distinctId);
            clientUserManager.getClientUserId((String) appConfig.appId, accountId, distinctId, callback);
        }
    }

    @Override
    public void onSdkInitReceived(String appId) {
        // no-op
    }

    @Override
    public void onTimeCalibrated() {
        if (type != 0) {
            ComponentHolder.getInstance().execute(new CalibrationTask(3));
        }
    }
}
