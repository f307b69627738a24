// Stand-in for io.flutter.plugin.common.StandardMessageCodec of the Flutter embedding (not served on
// Maven Central): the codec a PlatformViewFactory names for its creation arguments.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
