/*
 * AiState variant carrying a single reason string, with data-class equality and copy.
 */
package ai.request

data class Unavailable(val reason: String) : AiState()
