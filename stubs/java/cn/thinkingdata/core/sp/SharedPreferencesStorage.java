// Stand-in for the ThinkingData SDK core's SharedPreferencesStorage (not served): one value kept under
// storageKey in a preferences file that loads in the background; subclasses say how it is read and written.
package cn.thinkingdata.core.sp;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

public abstract class SharedPreferencesStorage {
    protected Object data;
    protected final String storageKey;
    private final Future<SharedPreferences> loadStoredPreferences;

    public SharedPreferencesStorage(Future<SharedPreferences> loadStoredPreferences, String storageKey) {
        this.loadStoredPreferences = loadStoredPreferences;
        this.storageKey = storageKey;
    }

    /** The value, loaded on first use (the create() default when nothing is stored). */
    public Object get() {
        if (data == null) {
            synchronized (this) {
                SharedPreferences prefs = prefs();
                if (data == null && prefs != null) {
                    load(prefs);
                }
            }
        }
        return data;
    }

    public void put(Object value) {
        synchronized (this) {
            data = value;
            SharedPreferences prefs = prefs();
            if (prefs != null) {
                save(prefs.edit(), value);
            }
        }
    }

    /** The value when nothing is stored. */
    public Object create() {
        return null;
    }

    public void load(SharedPreferences prefs) {
        String text = prefs.getString(storageKey, null);
        if (text == null) {
            Object initial = create();
            data = initial;
            if (initial != null) {
                save(prefs.edit(), initial);
            }
        } else {
            data = text;
        }
    }

    public void save(SharedPreferences.Editor editor, Object value) {
        editor.putString(storageKey, value == null ? null : String.valueOf(value));
        editor.apply();
    }

    private SharedPreferences prefs() {
        try {
            return loadStoredPreferences.get();
        } catch (Exception e) {
            return null;
        }
    }
}
