// Stand-in for io.flutter.plugin.platform.PlatformViewsController of the Flutter embedding (not
// served on Maven Central): keeps the registered view factories and, when Dart shows a view of a
// type (createForDart, as an AndroidView widget would), makes it with the factory and puts its view
// in the host's Flutter view.
package io.flutter.plugin.platform;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController implements PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private Context context;
    private ViewGroup flutterView;
    private int nextId;

    public void attach(Context context, ViewGroup flutterView) {
        this.context = context;
        this.flutterView = flutterView;
    }

    public PlatformViewRegistry getRegistry() {
        return this;
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) return false;
        factories.put(viewTypeId, factory);
        return true;
    }

    /** Dart shows a view of viewType with creation args: the id of the view made. */
    public int createForDart(String viewType, Object args) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        }
        int id = nextId++;
        PlatformView view = factory.create(context, id, args);
        views.put(id, view);
        View v = view.getView();
        if (v != null && flutterView != null) {
            if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
            flutterView.addView(v);
        }
        return id;
    }

    public PlatformView getPlatformViewById(int id) {
        return views.get(id);
    }

    /** Dart removes the view: it leaves the Flutter view and is disposed. */
    public void disposeForDart(int id) {
        PlatformView view = views.remove(id);
        if (view == null) return;
        View v = view.getView();
        if (v != null && v.getParent() == flutterView && flutterView != null) flutterView.removeView(v);
        view.dispose();
    }

    public void onDetachedFromJNI() {
        for (Integer id : new java.util.ArrayList<>(views.keySet())) disposeForDart(id);
    }
}
