/*
 * Per-instance callback that hands its one PluginData to PluginDispatcher for the given SDK
 * instance and then calls flush on that instance. Whatever the dispatch records therefore comes
 * before the flush call.
 */
package cn.thinkingdata.analytics.utils.plugin;

import cn.thinkingdata.analytics.SdkInstanceCallback;
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

/// 插件更新数据后，需要立即上报的实例回调方法
public final class FlushPluginCallback implements SdkInstanceCallback {

    public final PluginData data;

    public FlushPluginCallback(PluginData params) {
        this.data = params;
    }

    @Override
    public final void process(ThinkingAnalyticsSDK instance) {
        PluginDispatcher.dispatchPlugin(this.data, instance);
        instance.flush();
    }
}
