package com.sysalor.quickart.ui.activity.videoextend

internal suspend fun VideoExtendViewModel.refreshBalance() {
    // Errors never reach the caller here; they show as a balance of 0.
    _balance.value = currentPointBalance()
}
