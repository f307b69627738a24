/*
 * Carries the views of one ad layout, together with the ad listener, activity and image loader
 * that go with them, as a single Serializable object. Every field is a nullable var that defaults
 * to null, so callers set only the parts their layout has.
 */
package com.sysalor.ad.adbase

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.sysalor.ad.adbase.interfaces.AdListener
import java.io.Serializable

class AdContentView(
    // AD容器
    var contentView: View? = null,
    var iconView: View? = null,
    // 标题
    var titleView: View? = null,
    // 标题描述
    var titleDescView: View? = null,
    // 内容图片
    var contentImage: View? = null,
    // 操作按钮
    var callActionView: View? = null,
    // 内容视频
    var mediaViewContent: ViewGroup? = null,
    // 评级控件
    var ratingBar: View? = null,
    // 广告主
    var advertiserView: View? = null,
    // 广告事件接口
    var adListener: AdListener? = null,
    // Activity
    var activity: Activity? = null,
    // 获取网络图片接口
    var imageLoader: ImageLoader? = null,
) : Serializable
