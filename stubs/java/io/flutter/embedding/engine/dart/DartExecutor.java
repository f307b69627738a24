// Stand-in for io.flutter.embedding.engine.dart.DartExecutor of the Flutter embedding (not served on
// Maven Central). No Dart runs: the engine's messenger is kept here. Calls from Dart are made with
// invokeFromDart (as Dart code's MethodChannel.invokeMethod would): delivered to the handler set on
// the channel, whose answer comes back through the given Result, or notImplemented when no handler
// is set (Dart's MissingPluginException). Calls the platform sends to Dart are recorded
// (getSentToDart) and go to a handler set with setDartHandler, if any.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> platformHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();
    private final Map<String, List<MethodCall>> sentToDart = new HashMap<>();
    private boolean executingDart;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        executingDart = true;
    }

    public boolean isExecutingDart() {
        return executingDart;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) platformHandlers.remove(channel);
        else platformHandlers.put(channel, handler);
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result callback) {
        sentToDart.computeIfAbsent(channel, c -> new ArrayList<>()).add(call);
        MethodChannel.MethodCallHandler dart = dartHandlers.get(channel);
        if (dart != null) dart.onMethodCall(call, once(channel, call, callback));
        else if (callback != null) callback.notImplemented();
    }

    /** Dart calls method on channel with arguments; the handler's answer goes to result. */
    public void invokeFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodCall call = new MethodCall(method, arguments);
        MethodChannel.Result reply = once(channel, call, result);
        MethodChannel.MethodCallHandler handler = platformHandlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, reply);
        } catch (RuntimeException e) {
            // As the engine does: a handler that throws answers an error with the stack trace.
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            reply.error("error", e.getMessage(), trace.toString());
        }
    }

    /** The Dart side of channel: receives the calls the platform sends with invokeMethod. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) dartHandlers.remove(channel);
        else dartHandlers.put(channel, handler);
    }

    /** The calls sent to Dart on channel, oldest first. */
    public List<MethodCall> getSentToDart(String channel) {
        List<MethodCall> calls = sentToDart.get(channel);
        return calls == null ? new ArrayList<>() : new ArrayList<>(calls);
    }

    /** A reply may be submitted once, as in the engine. */
    private static MethodChannel.Result once(String channel, MethodCall call, MethodChannel.Result target) {
        return new MethodChannel.Result() {
            private boolean done;

            private void submit() {
                if (done) throw new IllegalStateException("Reply already submitted");
                done = true;
            }

            @Override
            public void success(Object result) {
                submit();
                if (target != null) target.success(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                submit();
                if (target != null) target.error(errorCode, errorMessage, errorDetails);
            }

            @Override
            public void notImplemented() {
                submit();
                if (target != null) target.notImplemented();
            }
        };
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }
    }
}
