// Stand-in for io.flutter.embedding.android.FlutterFragmentActivity of the Flutter embedding (not
// served on Maven Central): a FragmentActivity that makes its FlutterEngine in onCreate, lets the
// subclass configure it (configureFlutterEngine: plugins, channels), starts the (absent) Dart
// entrypoint and shows a plain frame in place of the FlutterView, where platform views go. The
// engine is destroyed with the activity.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import androidx.fragment.app.FragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterFragmentActivity extends FragmentActivity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout flutterView = new FrameLayout(this);
        setContentView(flutterView);
        flutterEngine = provideFlutterEngine(this);
        if (flutterEngine == null) flutterEngine = new FlutterEngine(this);
        flutterEngine.getPlatformViewsController().attach(this, flutterView);
        configureFlutterEngine(flutterEngine);
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onDestroy() {
        if (flutterEngine != null) {
            cleanUpFlutterEngine(flutterEngine);
            flutterEngine.destroy();
        }
        super.onDestroy();
    }
}
