/*
 * Looks up the default points required for the photo_to_MV task from NativePointsRepository.
 */
package com.sysalor.quickart.ui.activity.musicmv

import com.sysalor.quickart.ui.activity.points.NativePointsRepository

internal suspend fun MusicMvCreateViewModel.refreshPointsUnit1() = NativePointsRepository.getRequiredPointsDefault("photo_to_MV")
