/*
 * AiState variant holding an untyped parameter map, with data-class equality and copy.
 */
package ai.request

data class Ready(val params: Map<*, *>) : AiState()
