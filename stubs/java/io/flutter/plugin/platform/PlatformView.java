// Stand-in for io.flutter.plugin.platform.PlatformView of the Flutter embedding (not served on
// Maven Central): an Android view shown inside the Flutter UI.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
