package cn.thinkingdata.strategy.core.trigger.entity;

/**
 * Public mutable fields with no checks, so either may be null until assigned.
 */
public final class RelationProp {

    /**
     * APP ID
     */
    public String appId;

    /**
     * 客户唯一标识
     */
    public String clientUid;

    /** The event property the relation compares, and its column type (varchar, bigint, ...). */
    public String columnName;
    public String columnType;
}
