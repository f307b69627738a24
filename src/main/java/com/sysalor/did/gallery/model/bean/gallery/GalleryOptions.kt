package com.sysalor.did.gallery.model.bean.gallery

import java.io.Serializable

/**
 * 负责传递给Gallery的一些参数
 * */
data class GalleryOptions(
	var showEnterDetailIcon: Boolean = false,
	var clickPos: Int = 0,
	var toolsFunction:String="",
	var isNeedCapture: Boolean = false,
): Serializable {
}
