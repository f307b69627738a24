// Stand-in for the ThinkingData SDK core's AbstractStoragePlugin (not served): a plugin's preferences file
// (loaded in the background) and its storages, reached by type code.
package cn.thinkingdata.core.sp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class AbstractStoragePlugin {
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    protected final Future<SharedPreferences> storedSharedPrefs;

    public AbstractStoragePlugin(Context context, String name) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        storedSharedPrefs = LOADER.submit(() -> app.getSharedPreferences(name, Context.MODE_PRIVATE));
        createStorage(app);
    }

    public abstract void createStorage(Context context);

    public abstract SharedPreferencesStorage getSharePreferenceStorage(int type);

    /** The value of the storage of that type (null for an unknown type). */
    public Object get(int type) {
        SharedPreferencesStorage storage = getSharePreferenceStorage(type);
        return storage == null ? null : storage.get();
    }

    public void save(int type, Object value) {
        SharedPreferencesStorage storage = getSharePreferenceStorage(type);
        if (storage != null) {
            storage.put(value);
        }
    }
}
