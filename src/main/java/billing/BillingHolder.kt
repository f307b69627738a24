package billing

import android.annotation.SuppressLint
import android.content.Context
import com.sysalor.googlepay.client.GooglePayClient

/**
 * Shared billing state filled at startup by GoogleBillingSdk.init: the one GooglePayClient and the
 * values the pay requests send (device uuid, channel, sandbox flag).
 */
@SuppressLint("StaticFieldLeak")
object BillingHolder {
    @JvmStatic
    var client: GooglePayClient? = null

    @JvmStatic
    var context: Context? = null

    @JvmStatic
    var uuid: String = ""

    @JvmStatic
    var channel: String = ""

    @JvmStatic
    var sandbox: Boolean = false

    /** When set, the blocking queries refuse to run on the main thread. */
    @JvmStatic
    var isDebug: Boolean = false
}
