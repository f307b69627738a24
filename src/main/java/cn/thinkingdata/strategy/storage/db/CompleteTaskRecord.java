package cn.thinkingdata.strategy.storage.db;

/** A row of t_complete_task, a delayed task waiting for its check (written from its callers: EventTrigger). */
public final class CompleteTaskRecord {
    public long id;
    public String clientUid;
    public String taskId;
    public String event;
    public int pushType;
    public long eventTime;
    public long delayTime;
}
