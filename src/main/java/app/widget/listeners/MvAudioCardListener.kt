package app.widget.listeners

/** Host of a music MV audio card: the card's click listener hands its taps to the host page. */
interface MvAudioCardListener
