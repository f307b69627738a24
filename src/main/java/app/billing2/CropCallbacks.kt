package app.billing2

import android.net.Uri
import android.view.View

/**
 * Two uses share this class: the result callbacks of a crop save (onResult with the saved
 * image's uri, onError when saving failed), and the views of a material-type tab item (its root
 * and its title).
 */
class CropCallbacks private constructor(
    private val onResult: ((Uri) -> Unit)?,
    private val onError: (() -> Unit)?,
    val root: View?,
    val textView: View?
) {
    constructor(onResult: (Uri) -> Unit, onError: () -> Unit) : this(onResult, onError, null, null)

    constructor(root: View, textView: View) : this(null, null, root, textView)

    fun onSuccess(uri: Uri) {
        onResult?.invoke(uri)
    }

    fun onFailure() {
        onError?.invoke()
    }
}
