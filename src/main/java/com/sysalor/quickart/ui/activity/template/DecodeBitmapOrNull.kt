/*
 * Decodes an image file into a Bitmap, turning any thrown exception into null.
 */
package com.sysalor.quickart.ui.activity.template

import android.graphics.Bitmap
import android.graphics.BitmapFactory

internal fun decodeBitmapOrNull(path: String): Bitmap? = runCatching { BitmapFactory.decodeFile(path) }.getOrNull()
