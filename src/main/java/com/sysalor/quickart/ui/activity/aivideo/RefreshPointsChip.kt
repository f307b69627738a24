/*
 * Fetches the point balance on the IO dispatcher and writes it to the sheet's points text.
 */
package com.sysalor.quickart.ui.activity.aivideo

import share.intent.AppContext
import com.sysalor.quickart.ui.activity.points.PointsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun refreshPointsChip(sheet: NativeAiVideoContinuationBottomSheet) = with(sheet) {
    val balance = withContext(Dispatchers.IO) { PointsRepository.getPointBalance() }
    val isVip = AppContext.isVip()
    // A non-VIP with zero balance sees blank text; otherwise digits are grouped, e.g. 12345 shows
    // as 12,345.
    pointsTextView.text = if (!isVip && balance == 0) "" else "%,d".format(balance)
    Unit
}
