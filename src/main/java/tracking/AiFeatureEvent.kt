package tracking

/** The properties of the "ai_feature" analytics event (a moderation dialog shown or acted on). */
object AiFeatureEvent {
    @JvmStatic
    fun params(
        entry: String,
        featureKey: String,
        function: String,
        dialogEntry: String,
        action: String,
    ): Map<String, Any?> = mapOf(
        "entry" to entry,
        "feature" to featureKey,
        "function" to function,
        "dialog_entry" to dialogEntry,
        "action" to action,
    )
}
