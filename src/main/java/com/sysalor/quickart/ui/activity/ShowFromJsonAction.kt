/*
 * Opens the destination of an action picked by type: 3 opens advertUrl as an external web route, 6
 * as an inner web route, and any other type routes by advertActivity. Every branch passes the same
 * fixed title and does nothing when its source string is empty or blank.
 */
package com.sysalor.quickart.ui.activity

private class ShowFromJsonAction(
    private val activity: NativeMainActivity,
    private val type: Int,
    private val advertUrl: String,
    private val advertActivity: String,
) : () -> Unit {
    override fun invoke() {
        when (type) {
            TYPE_WEB -> {
                if (advertUrl.isNotEmpty()) {
                    activity.openRouteTarget(
                        "EXTERNAL_WEB",
                        listOf("EXTERNAL_WEB", advertUrl),
                        "\u65b0\u529f\u80fd",
                    )
                }
            }
            TYPE_OPERATION -> {
                if (advertUrl.isNotEmpty()) {
                    activity.openRouteTarget(
                        "INNER_WEB",
                        listOf("INNER_WEB", advertUrl),
                        "\u65b0\u529f\u80fd",
                    )
                }
            }
            else -> if (advertActivity.isNotBlank()) {
                // The first "_"-separated segment names the route, the full list is passed as its arguments
                val segments = if (advertActivity.contains("_")) {
                    advertActivity.trim().split("_")
                } else {
                    listOf(advertActivity.trim())
                }
                // Kotlin's uppercase() ignores the locale, so "points_daily" yields route "POINTS"
                // while the arguments stay ["points", "daily"].
                val routeType = segments[0].uppercase()
                activity.openRouteTarget(routeType, segments, "\u65b0\u529f\u80fd")
            }
        }
    }

    private companion object {
        /**
         * Types other than these two codes fall through to the advertActivity branch.
         */
        const val TYPE_WEB = 3
        const val TYPE_OPERATION = 6
    }
}
