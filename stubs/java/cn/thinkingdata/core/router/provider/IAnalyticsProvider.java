// Stand-in for the ThinkingData SDK core's IAnalyticsProvider (not served): what the analytics SDK tells its
// plugins about an instance (ids, time, properties). TDAnalytics's stand-in serves it at
// "/thinkingdata/provider/analytic".
package cn.thinkingdata.core.router.provider;

import android.util.Pair;

import java.util.Map;

public interface IAnalyticsProvider {
    /** The current time in ms and whether it was calibrated against a server. */
    Pair<Long, Boolean> getCurrentTimeStamp();

    String getLoginId(String appId);

    String getDistinctId(String appId);

    /** The instance's own properties (#zone_offset, #install_time, #lib, #lib_version). */
    Map<String, Object> getAnalyticsProperties(String appId);
}
