// Stand-in for io.flutter.plugin.common.MessageCodec of the Flutter embedding (not served on Maven
// Central). Messages here are passed as objects, so a codec encodes nothing.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
