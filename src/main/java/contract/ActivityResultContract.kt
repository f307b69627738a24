package contract

import android.content.Context
import android.content.Intent

abstract class ActivityResultContract<I, O> {
    abstract fun createIntent(context: Context, input: I): Intent

    open fun getSynchronousResult(context: Context, input: I): SynchronousResult<O>? {
        return null
    }

    abstract fun parseResult(resultCode: Int, intent: Intent?): O
}
