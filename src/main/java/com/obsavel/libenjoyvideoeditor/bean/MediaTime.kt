/*
 * Holds mutable current and total time values, both starting at zero.
 */
package com.obsavel.libenjoyvideoeditor.bean

class MediaTime {
    var currentTime: Long = 0

    var totalTime: Long = 0
}
