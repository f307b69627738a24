package helpers

/** Process-wide app state flags. */
object CommonUtils {
    /** initialized: a generation was sent to the background from the process dialog. */
    class AppState {
        @Volatile
        var initialized = false
    }

    private val state = AppState()

    @JvmStatic
    fun appState(): AppState = state
}
