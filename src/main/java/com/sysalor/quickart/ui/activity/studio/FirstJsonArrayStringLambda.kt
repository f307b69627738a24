/*
 * Maps an index to the string at that position of a JSON array, using optString.
 */
package com.sysalor.quickart.ui.activity.studio

import org.json.JSONArray

private class FirstJsonArrayStringLambda(private val arr: JSONArray) : Function1<Int, String> {
    override operator fun invoke(i: Int): String = arr.optString(i)
}
