package ai.request

/** Whether a stored AI request can be sent again: Ready with its params, or Unavailable and why. */
sealed class AiState
