package cn.thinkingdata.strategy.storage.db;

/** A row of t_task (written from its callers: StrategyDatabase, TaskManager.syncTasks). */
public final class TaskRecord {
    public String appId;
    public String clientUid;
    public String taskId;
    /** The task's JSON (stored gzipped). */
    public String rawData;
    public long taskVersion;
}
