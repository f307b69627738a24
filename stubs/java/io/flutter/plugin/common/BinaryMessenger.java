// Stand-in for io.flutter.plugin.common.BinaryMessenger of the Flutter embedding (not served on
// Maven Central). The real messenger carries codec-encoded bytes between Dart and the platform;
// no Dart runs here, so this one carries MethodCall objects and answers through a Result.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Platform to Dart: a call that MethodChannel.invokeMethod sends on channel. */
    void send(String channel, MethodCall call, MethodChannel.Result callback);

    /** The handler that calls from Dart on channel go to (null removes it). */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
