package com.sysalor.did.gallery.model.bean.face

import android.graphics.Bitmap
import android.graphics.Rect

/** One face found in a photo: its area in the photo and the cropped face. */
data class FaceBean(val rect: Rect, val bitmap: Bitmap)
