/*
 * Launches a viewModelScope coroutine that replaces the balance state with the fetched balance.
 */
package com.sysalor.quickart.ui.activity.videoextend

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal fun VideoExtendViewModel.refreshBalance() {
    viewModelScope.launch { mutableBalance.value = currentPointBalance() }
}
