package cn.thinkingdata.strategy.core.trigger.entity;

import java.util.Date;

/**
 * The outcome of a task's latest trigger check (written from its callers: StrategyTask,
 * TaskManager.triggerTask): the push id and experiment group found, when it triggered and was
 * pushed, and the status code the check ended with (-1 not triggered).
 */
public final class TriggerInfo {
    public final String appId;
    public final String taskId;
    public final String clientUid;
    public String pushId;
    public String groupId;
    public Date triggerTime;
    public Date pushTime;
    public int status = -1;
    public int pushMode;

    public TriggerInfo(String appId, String taskId, String clientUid) {
        this.appId = appId;
        this.taskId = taskId;
        this.clientUid = clientUid;
    }
}
