/*
 * Fetches the point balance status from NativePointsRepository; refreshPoints2 reads its
 * fetchSuccess and pointNumber.
 */
package com.sysalor.quickart.ui.activity.musicmv

import com.sysalor.quickart.ui.activity.points.NativePointsRepository

internal suspend fun MusicMvCreateViewModel.loadBalanceStatus() = NativePointsRepository.getPointBalanceStatus(false)
