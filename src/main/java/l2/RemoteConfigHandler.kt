package l2

/** Told when fetched remote-config values have been activated. */
object RemoteConfigHandler {
    @Volatile
    @JvmStatic
    var activated = false
        private set

    @JvmStatic
    fun onConfigActivated() {
        activated = true
    }
}
