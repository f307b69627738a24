/*
 * Computes how many videos a VIP product's benefit shows, or null when no number should be shown.
 * calculateCount reads a JSON config from Firebase Remote Config and the product's points from
 * NativeVipRepository. It adds SKU points, seven-day sign-in points scaled to the subscription
 * period, and permanent task points. It then divides that sum by the per-video cost after a
 * per-period discount read from a second remote config string. A missing or invalid config, a
 * disabled flag, or a non-positive value ends in null.
 */
package com.sysalor.quickart.ui.activity.vip.data

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject
import kotlin.math.ceil

/**
 * 视频权益：按 [SKU 积分] + [7 日签到积分折算] + [永久任务积分]
 * 结合远程配置动态计算可展示的视频数。
 */
object VideoCountBenefitCalculator {

    private const val TAG = "VideoCountBenefit"
    private const val KEY_CONFIG = "video_count_benefit_config"
    private const val KEY_CONFIG_TEST = "video_count_benefit_config_test"
    private const val KEY_POINTS_DISCOUNT = "points_discount"
    private const val KEY_POINTS_DISCOUNT_TEST = "points_discount_test"

    private const val FIELD_ENABLED = "enabled"
    private const val FIELD_POINTS_PER_VIDEO = "points_per_video"
    private const val FIELD_SEVEN_DAY_SIGN_IN = "seven_day_sign_in_points"
    private const val FIELD_PERMANENT_TASK = "permanent_task_points"

    /**
     * Used only when the config JSON has no points_per_video field.
     */
    private const val DEFAULT_POINTS_PER_VIDEO = 30

    private fun configKey(): String = KEY_CONFIG

    private fun discountKey(): String = KEY_POINTS_DISCOUNT

    /**
     * 计算权益展示的视频数。
     */
    fun calculateCount(productId: String?): Int? {
        // A null or empty product ID returns null before any remote config read.
        val pid = productId?.takeIf { it.isNotEmpty() } ?: return null
        val raw = runCatching {
            try {
                FirebaseRemoteConfig.getInstance().getString(configKey()).ifEmpty { "" }
            } catch (e: Throwable) {
                ""
            }
        }.getOrDefault("")
        if (raw.isEmpty()) {
            return null
        }
        val json = runCatching { JSONObject(raw) }.getOrNull()
        if (json == null) {
            return null
        }

        val enabled = json.optBoolean(FIELD_ENABLED, false)
        if (!enabled) {
            return null
        }

        val pointsPerVideo = json.optInt(FIELD_POINTS_PER_VIDEO, DEFAULT_POINTS_PER_VIDEO)
        // Negative bonus values are clamped to 0. pointsPerVideo is not clamped here but is
        // rejected below when it is not positive.
        val sevenDaySignInPointsPerVideo = json.optInt(FIELD_SEVEN_DAY_SIGN_IN, 0).coerceAtLeast(0)
        val permanentTaskPointsPerVideo = json.optInt(FIELD_PERMANENT_TASK, 0).coerceAtLeast(0)

        if (pointsPerVideo <= 0) {
            return null
        }

        // A product with no points entry shows no count.
        val points = NativeVipRepository.getProductPointsConfig(pid)
        if (points == null) {
            return null
        }

        val skuPoints = skuPointsOf(points.pointShowNumber)
        if (skuPoints == null) {
            return null
        }

        val signInPoints =
            signInPointsFor(points.subscribeType, sevenDaySignInPointsPerVideo)
        // Example: SKU 300, seven-day sign-in 70 on a monthly plan gives 70 / 7 * 30 = 300,
        // permanent 0, so the base is 600.
        val basePoints = skuPoints + signInPoints + permanentTaskPointsPerVideo
        val discountPercent = discountPercentFor(points.subscribeType)
        // Example: 30 points per video with a 20% discount costs 80 * 30 / 100 = 24.
        val costPerVideo = costPerVideoOf(pointsPerVideo, discountPercent)
        if (costPerVideo <= 0.0) {
            return null
        }
        // Continuing the example: 600 / 24 = 25 videos, 25 / 10 = 2.5, ceil gives 3, so 30 is
        // shown.
        val count = displayCountOf(basePoints, costPerVideo)
        if (count <= 0) {
            return null
        }
        return count
    }

    /**
     * 折扣后每个视频消耗的积分。
     */
    fun costPerVideoOf(pointsPerVideo: Int, discountPercent: Double): Double =
        (100 - discountPercent) * pointsPerVideo / 100.0

    /**
     * 可展示的视频数，向上取整到 10 的倍数。
     */
    fun displayCountOf(basePoints: Double, costPerVideo: Double): Int =
        if (costPerVideo <= 0.0) 0 else ceil(basePoints / costPerVideo / 10.0).toInt() * 10

    /**
     * 将 7 日签到积分按订阅周期天数折算。
     */
    fun signInPointsFor(subscribeType: Int, sevenDaySignInPoints: Int): Double {
        val signInPoints = sevenDaySignInPoints.coerceAtLeast(0)
        // An unknown subscription type adds no sign-in points instead of failing the whole
        // calculation.
        val days = subscriptionPeriodDays(subscribeType) ?: return 0.0
        return signInPoints / 7.0 * days
    }

    /**
     * Zero or negative shown points give null, which makes calculateCount return null.
     */
    fun skuPointsOf(pointShowNumber: Int): Double? =
        pointShowNumber.takeIf { it > 0 }?.toDouble()

    /**
     * 订阅类型对应的周期天数，终身按 3650 天计。
     */
    fun subscriptionPeriodDays(subscribeType: Int): Int? = when (subscribeType) {
        0 -> 3650
        // Types 1 and 2 share the 30-day monthly period.
        1, 2 -> 30
        3 -> 365
        8 -> 7
        else -> null
    }

    private fun discountPercentFor(subscribeType: Int): Double {
        // Uses the same type codes as subscriptionPeriodDays. Any other type gets no discount and
        // skips the remote config read.
        val periodName = when (subscribeType) {
            0 -> "lifetime"
            1, 2 -> "monthly"
            3 -> "yearly"
            8 -> "weekly"
            else -> return 0.0
        }
        val raw = runCatching {
            try {
                FirebaseRemoteConfig.getInstance().getString(discountKey()).ifEmpty { "" }
            } catch (e: Throwable) {
                ""
            }
        }.getOrDefault("")
        if (raw.isEmpty()) {
            return 0.0
        }
        val json = runCatching { JSONObject(raw) }.getOrNull() ?: run {
            return 0.0
        }
        // optString gives an empty string for a missing key. A value such as "20" means a 20%
        // discount.
        val value = json.optString(periodName)
        if (value.isEmpty()) return 0.0

        val number = value.toDoubleOrNull()
        if (number == null) {
            return 0.0
        }
        // 折扣百分比仅接受 [0, 100)
        return if (number >= 0 && number < 100) number else 0.0
    }
}
