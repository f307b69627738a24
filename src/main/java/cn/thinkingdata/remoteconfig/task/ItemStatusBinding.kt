package cn.thinkingdata.remoteconfig.task

/** The reusable two-field lookup key of CompressJobListener's color-filter cache (kind 6). */
class ItemStatusBinding(@JvmField val kind: Int) {
    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null
}
