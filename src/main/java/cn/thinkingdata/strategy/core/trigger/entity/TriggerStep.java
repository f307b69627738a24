package cn.thinkingdata.strategy.core.trigger.entity;

import java.util.ArrayList;

/**
 * items is a raw ArrayList, so element types are not checked when added.
 */
public final class TriggerStep {

    /**
     * 事件名称
     */
    public String eventName;

    /**
     * 策略 ID
     */
    public String taskId;

    /**
     * 事件最后触发时间
     */
    public long lastTime;

    /**
     * 可变的事件属性
     */
    public ArrayList items;

    /** The step's event key, and how long (ms) the next step may take (0 no limit). */
    public String key;
    public long windowTime;
}
