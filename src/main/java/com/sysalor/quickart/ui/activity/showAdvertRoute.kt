/*
 * Picks a route from an advert's jump type: 3 sends the URL as EXTERNAL_WEB, 6 as INNER_WEB, and
 * an empty URL opens nothing.
 */
package com.sysalor.quickart.ui.activity

internal fun NativeMainActivity.showAdvertRoute(jumpType: Int, advertUrl: String, advertActivity: String) {
    when (jumpType) {
        3 -> {
            if (advertUrl.isNotEmpty()) {
                openRouteTarget("EXTERNAL_WEB", listOf("EXTERNAL_WEB", advertUrl), "新功能")
            }
        }
        6 -> {
            if (advertUrl.isNotEmpty()) {
                openRouteTarget("INNER_WEB", listOf("INNER_WEB", advertUrl), "新功能")
            }
        }
        else -> {
            val trimmed = advertActivity.trim()
            if (trimmed.isNotEmpty()) {
                // For "goods_12" the parts are ["goods", "12"] and the route type is GOODS, while
                // the list passed on keeps the first part's original case.
                val parts = if (trimmed.contains("_")) trimmed.split("_") else listOf(trimmed)
                val routeType = parts[0].uppercase()
                openRouteTarget(routeType, parts, "新功能")
            }
        }
    }
}
