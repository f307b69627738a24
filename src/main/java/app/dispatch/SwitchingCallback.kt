package app.dispatch

import androidx.media3.common.Player
import androidx.media3.common.util.ListenerSet
import com.sysalor.quickart.utils.AppPrefs
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Shared callback whose behaviour is selected by [kind]: the Firebase id task listeners (28: the
 * analytics app instance id is stored; 29: the messaging token is only read) and a player
 * listener event.
 */
class SwitchingCallback(val kind: Int) : ListenerSet.Event<Any>, OnCompleteListener<String> {

    /**
     * Any listener that is not a Player.Listener throws on the cast.
     */
    override fun invoke(listener: Any) {
        (listener as Player.Listener).onRenderedFirstFrame()
    }

    override fun onComplete(task: Task<String>) {
        when (kind) {
            // Kind 28 stores the id only for a successful task with a non-null string result.
            28 -> try {
                if (task.isSuccessful) {
                    val str = task.result
                    if (str != null) {
                        AppPrefs.putString("firebase_id", str)
                    }
                }
            } catch (th: Throwable) {
                // Any failure, including a non-string result, is printed rather than rethrown, so
                // completion never propagates an exception.
                th.printStackTrace()
            }
            else -> {
                if (task.isSuccessful) {
                    val str = task.result
                }
            }
        }
    }
}
