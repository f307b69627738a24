/*
 * Holds an array of amplitude values together with a separately stored sample count.
 */
package com.sysalor.quickart.ui.activity.musicmv.audio

class AmplitudeData(
    val amplitudes: IntArray,
    val sampleCount: Int,
)
