/*
 * Refreshes point data in two steps on the Default dispatcher. First the required points for
 * photo_to_MV go to setProgress, then the balance is fetched into UI state.
 */
package com.sysalor.quickart.ui.activity.musicmv

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

internal suspend fun MusicMvCreateViewModel.refreshPoints2() {
    setProgress(withContext(Dispatchers.Default) {
        refreshPointsUnit1()
    })

    val status = withContext(Dispatchers.Default) { loadBalanceStatus() }

    // A failed fetch leaves the previous balance unchanged.
    if (status.fetchSuccess) {
        _uiState.update { state -> state.copy(balance = status.pointNumber) }
    }
}
