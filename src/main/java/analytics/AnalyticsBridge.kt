package analytics

import android.content.Context

/**
 * The analytics hook the points SDK is given at its start (PointSdk sets PointsConfig.analytics);
 * kind picks the reporting channel (18: the points SDK).
 */
class AnalyticsBridge(val context: Context, val kind: Int)
