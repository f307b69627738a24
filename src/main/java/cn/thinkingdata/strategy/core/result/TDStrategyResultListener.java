package cn.thinkingdata.strategy.core.result;

/**
 * Receives one callback per strategy hit.
 */
public interface TDStrategyResultListener {

    /**
     * 策略命中结果回调
     *
     * @param result 策略命中后的返回结果
     */
    void onTriggerResult(TDStrategyResult result);

}
