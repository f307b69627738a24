/*
 * Decides, for each request kind, whether pre-check and post-check moderation run, using a rule
 * set that comes from remote config. loadModerationConfig reads and parses the remote JSON and
 * swaps the result into currentConfig. checkModeration reads one snapshot of that config, combines
 * it with the paid status from the stored attribution record, and returns a ModerationDecision.
 * Until loadModerationConfig runs, the parser's moderationConfig is in effect.
 */
package com.sysalor.quickart.attribution

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.JsonParser
import java.util.concurrent.atomic.AtomicReference
import moderation.resolveRule
import moderation.toModerationKind

object ModerationRules {
    /**
     * checkModeration calls get() once per check, so a concurrent reload cannot mix two configs
     * within one decision.
     */
    val currentConfig = AtomicReference(ModerationConfigParser.moderationConfig)

    fun getResultCode(): Int = checkModeration(null).checkType

    fun checkModeration(type: String?): ModerationDecision {
        val attributionRecord = AttributionStore.loadRecord()
        // A user counts as paying only when attribution is COMPLETED and its data says isPaidUser;
        // null data gives false.
        val payingUser = attributionRecord.status == AttributionStatus.COMPLETED && attributionRecord.data?.isPaidUser == true
        val config = currentConfig.get()
        val kind = type.toModerationKind()
        val resultCode = when (kind) {
            // Unknown kinds skip all rules and get a plain no-reset decision.
            ModerationRequestKind.UNKNOWN -> ModerationDecision(0, false)

            else -> {
                val global = config.global
                val buySource = config.buySource
                // 全局规则优先，未配置时付费用户再看 buy_source，否则默认检测
                fun segmentChecked(stage: ModerationStage): Boolean {
                    // A non-null global value wins even for paying users. buy_source is consulted
                    // only for paying users, and a missing value there still means checking is on.
                    return global.resolveRule(stage, kind)
                        ?: when {
                            payingUser -> buySource.resolveRule(stage, kind) ?: true
                            else -> true
                        }
                }
                val preCheck = segmentChecked(ModerationStage.PRE_CHECK)
                val postCheck = segmentChecked(ModerationStage.POST_CHECK)
                // Codes are 0 when both checks run, 1 when only post-check runs, 2 when only
                // pre-check runs and 3 when neither runs; for example, pre true and post false
                // gives 2.
                val result = when {
                    !(preCheck || postCheck) -> 3
                    !preCheck -> 1
                    !postCheck -> 2
                    else -> 0
                }
                // This uses the same precedence as the checks, except that a missing value means
                // false, and non-paying users never read the buy_source value.
                val needReset = global.preCheck.rewriteRetry ?: buySource.preCheck.rewriteRetry.takeIf { payingUser } ?: false
                // The reset flag survives only if pre-check runs or the user pays; for example, a
                // non-paying user with pre-check off gets false even when the global rewrite_retry
                // is true.
                ModerationDecision(result, needReset.takeIf { it && (payingUser || preCheck) } ?: false)
            }
        }
        return resultCode
    }

    fun loadModerationConfig() {
        val defaultConfig = ModerationConfigParser.moderationConfig
        val defaultJson = "{\"global\":{\"pre_check\":{\"template\":\"true\",\"custom\":\"true\",\"text2video\":\"true\",\"rewrite_retry\":\"false\"},\"post_check\":{\"template\":\"true\",\"custom\":\"true\",\"text2video\":\"true\"}},\"buy_source\":{\"pre_check\":{\"template\":\"true\",\"custom\":\"true\",\"text2video\":\"true\",\"rewrite_retry\":\"false\"},\"post_check\":{\"template\":\"true\",\"custom\":\"true\",\"text2video\":\"true\"}}}"
        // A missing, empty or throwing remote-config read falls back to the built-in default JSON.
        val rawJson = runCatching {
            FirebaseRemoteConfig.getInstance().getString("moderation_config_2026").takeIf { it.isNotEmpty() } ?: defaultJson
        }.getOrDefault(defaultJson)
        val element = runCatching { JsonParser.parseString(rawJson) }.getOrNull()
        // Unparseable or non-object JSON yields the parser's default config. Otherwise each
        // section is parsed on its own, and problems are collected into invalidFields.
        val parseResult = if (element != null && element.isJsonObject) {
            val invalidFields = ArrayList<String>()
            val root = element.asJsonObject
            val global = ModerationConfigParser.parseStageConfig(ModerationConfigParser.getJsonObject(root, "global"), "global", invalidFields)
            val buySource = ModerationConfigParser.parseStageConfig(ModerationConfigParser.getJsonObject(root, "buy_source"), "buy_source", invalidFields)
            ModerationConfigParseResult(config = ModerationConfig(global, buySource), isDocumentValid = true, invalidFields = invalidFields)
        } else {
            ModerationConfigParseResult(config = defaultConfig, isDocumentValid = false, invalidFields = emptyList())
        }
        // Only the config is stored; the validity flag and invalidFields are not kept.
        currentConfig.set(parseResult.config)
    }
}
