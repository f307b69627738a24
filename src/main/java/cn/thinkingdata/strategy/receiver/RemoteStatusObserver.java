/*
 * Hands each remote-config status callback to TaskWrapper's executor as a TaskActionRunnable: an
 * account change and an expiry request a reset, and a config application requests a sync.
 */
package cn.thinkingdata.strategy.receiver;

import cn.thinkingdata.remoteconfig.receiver.TDRemoteStatusObserver;
import cn.thinkingdata.strategy.task.TaskWrapper;

/**
 * 远程配置状态回调
 */
public final class RemoteStatusObserver implements TDRemoteStatusObserver {
    @Override
    public final void onChangeAccountSuccess(String appId, String taskId, String extra) {
        TaskWrapper.getInstance().execute(new TaskActionRunnable(appId, taskId, extra, 0));
    }

    @Override
    public final void onConfigApplySuccess(String appId, String taskId, String extra) {
        TaskWrapper.getInstance().execute(new TaskActionRunnable(appId, taskId, extra, 1));
    }

    @Override
    public final void onConfigExpired(String appId, String clientId, String taskId) {
        // The arguments shift here: clientId fills the runnable's taskId slot and taskId fills its
        // extra slot, so reset receives (clientId, taskId).
        TaskWrapper.getInstance().execute(new TaskActionRunnable(appId, clientId, taskId, 0));
    }

}
