package editor;

/**
 * Receives the native engine's reports through AmEventReporter: named events ("notify"/"complete",
 * "error"/message ...) and two-number events such as progress (current, total).
 */
public interface EventListener {
    void onEvent(String event, String detail);

    void onTwoArgEvent(int eventCode, long arg1, long arg2);
}
