package com.facebook

import android.content.Intent
import com.facebook.internal.CallbackManagerImpl

interface CallbackManager {
    /**
     * Proxies the onActivityResult from the launching activity.
     *
     * @param requestCode The request code passed into the original startActivityForResult.
     * @param resultCode The result code passed back from the Activity that was launched.
     * @param data The Intent passed back containing any result data.
     * @return true if the activity result was handled, else false.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
    /**
     * Groups the three onActivityResult arguments into one value.
     */
    data class ActivityResultParameters(
        val requestCode: Int,
        val resultCode: Int,
        val data: Intent?
    )

    object Factory {
        /**
         * create new callback manager
         *
         * @return the callback manager
         */
        @JvmStatic
        fun create(): CallbackManager {
            // Each call returns a new instance. The same manager must be kept and passed the
            // activity result for its callbacks to run.
            return CallbackManagerImpl()
        }
    }
}
