// Stand-in for io.flutter.plugin.platform.PlatformViewRegistry of the Flutter embedding (not served
// on Maven Central): where plugins register a factory per view type.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** False when a factory is already registered for viewTypeId. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
