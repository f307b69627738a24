/*
 * Singleton whose getVersion delegates to SdkCompat.getExtensionVersion.
 */
package app.compat;

public final class ExtensionVersion {

    public static final ExtensionVersion INSTANCE = new ExtensionVersion();

    public final int getVersion() {
        return SdkCompat.getExtensionVersion();
    }
}
