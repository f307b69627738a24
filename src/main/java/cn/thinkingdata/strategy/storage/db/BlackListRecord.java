package cn.thinkingdata.strategy.storage.db;

/** A row of t_event, one counted event of a trigger (written from its callers: StrategyDatabase, EventCountRule). */
public final class BlackListRecord {
    public long id;
    public String appId;
    public String clientUid;
    public String taskId;
    public int triggerId;
    public String key;
    public double num;
    /** The event's relation values as JSON text. */
    public String event;
    public long eventTime;
}
