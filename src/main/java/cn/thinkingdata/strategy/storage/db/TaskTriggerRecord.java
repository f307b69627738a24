package cn.thinkingdata.strategy.storage.db;

/** The key of t_task_trigger rows, one push of a task (written from its callers: FrequencyLimiter). */
public final class TaskTriggerRecord {
    public String appId;
    public String clientUid;
    public String taskId;
}
