/*
 * Immutable saved text entry holding an id, its content and a creation date string.
 */
package history

data class TextHistory(
    val id: Int, val content: String, val createDate: String,
) {
    override fun toString(): String = "NativeTextHistory(id=$id, content=$content, createDate=$createDate)"
}
