package com.sysalor.quickart.ui.activity.aivideo

/** What the text-to-video result page shows for its studio work. */
sealed class AiVideoResultState {
    abstract val studioId: Int
}

/** The job is still running: the page keeps polling. */
data class AiVideoProcessingState(override val studioId: Int) : AiVideoResultState()

data class AiVideoSuccessState(
    override val studioId: Int,
    val resultPath: String,
    val downloadUrl: String,
) : AiVideoResultState()

/** Moderation refused the work (risk flag or a moderation error code). */
data class AiVideoRiskState(
    override val studioId: Int,
    val resultPath: String,
    val downloadUrl: String,
) : AiVideoResultState()

/** The job failed; canRetry for the error codes a new attempt may fix. */
data class AiVideoFailureState(
    override val studioId: Int,
    val canRetry: Boolean,
) : AiVideoResultState()
