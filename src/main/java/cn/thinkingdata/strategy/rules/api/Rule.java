package cn.thinkingdata.strategy.rules.api;

/**
 * 规则：评估条件并执行动作
 */
public interface Rule extends Comparable {

    /**
     * 获取规则的名称
     */
    String getName();

    /**
     * 获取规则的优先级
     */
    int getPriority();

    /**
     * 评估规则
     */
    boolean evaluate(EventContext facts);

    /**
     * 执行规则
     */
    void execute(EventContext facts);
}
