package moderation

import com.sysalor.quickart.attribution.ModerationKinds
import com.sysalor.quickart.attribution.ModerationRequestKind
import com.sysalor.quickart.attribution.ModerationRule
import com.sysalor.quickart.attribution.ModerationStage

/**
 * The request function's moderation kind: "effect"/"fusion" are templates, "element",
 * "video_edit" and "frame" custom, "text2video" itself; null and anything else UNKNOWN.
 */
internal fun String?.toModerationKind(): ModerationRequestKind = when (this) {
    "effect", "fusion" -> ModerationRequestKind.TEMPLATE
    "element", "video_edit", "frame" -> ModerationRequestKind.CUSTOM
    "text2video" -> ModerationRequestKind.TEXT2VIDEO
    else -> ModerationRequestKind.UNKNOWN
}

/**
 * The rule's switch for the stage and kind; null when the config leaves it unset (or the kind is
 * UNKNOWN).
 */
internal fun ModerationRule.resolveRule(stage: ModerationStage, kind: ModerationRequestKind): Boolean? {
    val kinds: ModerationKinds = when (stage) {
        ModerationStage.PRE_CHECK -> preCheck
        ModerationStage.POST_CHECK -> postCheck
    }
    return when (kind) {
        ModerationRequestKind.TEMPLATE -> kinds.template
        ModerationRequestKind.CUSTOM -> kinds.custom
        ModerationRequestKind.TEXT2VIDEO -> kinds.text2video
        ModerationRequestKind.UNKNOWN -> null
    }
}
