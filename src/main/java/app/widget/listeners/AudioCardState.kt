package app.widget.listeners

/** What the music MV audio card shows; the states are the [AudioCardStateType] values. */
sealed interface AudioCardState

/** Idle (no song), Loading (detecting), Ready, Failed (download failed: retry) and DurationError. */
enum class AudioCardStateType : AudioCardState {
    Idle,
    Loading,
    Ready,
    Failed,
    DurationError,
}
