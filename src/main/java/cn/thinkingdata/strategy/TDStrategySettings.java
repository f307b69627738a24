/*
 * Plain holder for the strategy appId, serverUrl and mode. The constructor leaves mode null, which
 * StrategyInitTask treats as NORMAL.
 */
package cn.thinkingdata.strategy;

public class TDStrategySettings {

    public String appId;
    public String serverUrl;
    public TDStrategy.TDStrategyMode mode;

    public TDStrategySettings(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }
}
