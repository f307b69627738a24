/*
 * Routes SDK events to remote config work, with the behaviour fixed by the mode given at
 * construction. In mode 0, login, logout and distinct id changes each call requestClientUserId,
 * and enqueued data and clock calibration are ignored. In every other mode, enqueued data and
 * clock calibration are wrapped in tasks and handed to the TaskWrapper executor, and account
 * events are ignored.
 */
package cn.thinkingdata.remoteconfig.receiver;

import app.billing.TaskRunner;

import app.tasks.ClockCalibratedTask;

import cn.thinkingdata.core.receiver.TDObserver;
import cn.thinkingdata.remoteconfig.core.AppConfigContext;
import cn.thinkingdata.remoteconfig.core.RemoteConfigClient;
import cn.thinkingdata.remoteconfig.core.UserIdentity;
import cn.thinkingdata.remoteconfig.sysconfig.SystemConfigManager;
import cn.thinkingdata.remoteconfig.user.ClientUserManager;
import cn.thinkingdata.strategy.task.TaskWrapper;

import org.json.JSONObject;

/**
 * SDK 事件观察者
 * mode 为 0 时在账号变化后刷新远程配置的 client user id，否则把事件交给策略任务队列处理
 */
public final class ConfigEventObserver implements TDObserver {

    /**
     * Set once at construction; 0 selects the account path and every other value selects the
     * task-forwarding path.
     */
    public final int mode;

    public ConfigEventObserver(int i) {
        this.mode = i;
    }

    @Override
    public final void onDataEnqueued(String str, JSONObject ev) {
        switch (this.mode) {
            case 0:
                return;
            default:
                // Each enqueued event becomes a TaskRunner that carries the app string and the
                // event JSON.
                TaskWrapper.getInstance().execute(new TaskRunner(str, 18, ev, false));
                return;
        }
    }

    @Override
    public final void onDistinctIdReceived(String loginId, String distinctId, String appId) {
        switch(this.mode){
            case 0:
                // The login id goes in the first slot and the distinct id in the second, in the
                // same order as onLoginReceived.
                requestClientUserId(loginId, distinctId, appId);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onLoginReceived(String loginId, String distinctId, String appId) {
        switch (this.mode) {
            case 0:
                requestClientUserId(loginId, distinctId, appId);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onLogoutReceived(String distinctId, String appId) {
        switch (this.mode) {
            case 0:
                // Logout has no login id, so an empty string fills the first slot.
                requestClientUserId("", distinctId, appId);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onSdkInitReceived(String appId) {
        // Both modes ignore SDK init.
        switch (this.mode){
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public final void onTimeCalibrated() {
        switch (this.mode) {
            case 0:
                return;
            default:
                TaskWrapper.getInstance().execute(new ClockCalibratedTask(3));
                return;
        }
    }

    // 以下事件处理方法为空实现
    private void handleDataEnqueued(String appId, JSONObject dataEvent) {
    }

    private void handleLoginChange(String loginIdBefore, String loginId, String appId) {
    }

    private void handleDistinctIdChange(String distinctIdBefore, String distinctId, String appId) {
    }

    private void handleLogoutChange(String distinctId, String appId) {
    }


    private void handleSdkInit(String appId) {
    }

    private void flushPendingEvents(String appId) {
    }

    private void handleTimeCalibration() {
    }


    /**
     * Does nothing when no RemoteConfigClient is registered for appId, or when SystemConfigManager
     * reports the rcc_client entry stopped for the client's app id. Otherwise it asks
     * ClientUserManager for the id and passes a UserIdentity built from the client and both ids.
     */
    public static void requestClientUserId(String loginIdBefore, String loginId, String appId) {
        RemoteConfigClient client = RemoteConfigClient.getClient(appId);
        if(client != null) {
            SystemConfigManager systemConfigManager = SystemConfigManager.getInstance();
            AppConfigContext appConfig = client.appConfig;
            if(!systemConfigManager.isRCCStop((String) appConfig.appId)){
                ClientUserManager manager = ClientUserManager.getInstance(client.context);
                manager.getClientUserId((String) appConfig.appId, loginIdBefore, loginId, new UserIdentity(client, loginIdBefore, loginId));
            }
        }
    }
}
