/*
 * Tracks the music stream volume as a fraction of its maximum and pushes changes to ad web views.
 * When the observed content changes, onChange recomputes the fraction with
 * getStreamVolumeFraction. Only if it differs from the cached volume field does it store the value
 * and call dispatchVolume. dispatchVolume copies the value into the shared VolumeState, fills in a
 * default sink if none is set, and calls the script method setDeviceVolume on the web view of each
 * target in that sink.
 */
package app.audio.volume;

import app.ads.bridge.DefaultSink;
import app.ads.bridge.VolumeState;
import app.ads.bridge.WebScriptBridge;
import app.ads.session.AdTarget;
import app.billing.PurchaseHelper;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.webkit.WebView;

import java.util.Collections;
import java.util.Iterator;

public final class VolumeObserver extends ContentObserver {
    /**
     * Last fraction seen, between 0.0 and 1.0; it starts at 0.0, so a first change that still
     * reads zero dispatches nothing.
     */
    public float volume;

    public final Context context;

    public final AudioManager audioManager;

    public final PurchaseHelper settings;

    public final VolumeState volumeState;

    public VolumeObserver(Handler handler, Context context,
                          PurchaseHelper settings, VolumeState volumeState) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.settings = settings;
        this.volumeState = volumeState;
    }

    public final float getStreamVolumeFraction() {
        final int v = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        final int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float fraction;
        // Example: v = 7 and max = 15 give 7/15, about 0.467. A muted stream or a zero max gives
        // 0.0 without dividing, and the clamp keeps the result at most 1.0.
        if (max > 0 && v > 0) {
            fraction = (float) v / max;
            if (fraction > 1.0F) {
                fraction = 1.0F;
            }
        } else {
            fraction = 0.0F;
        }
        return fraction;
    }

    // Pushes the current volume to the web view of every registered ad target.
    public final void dispatchVolume() {
        final float volume = this.volume;
        final VolumeState state = this.volumeState;
        state.volume = volume;
        if (state.sink == null) {
            state.sink = DefaultSink.instance;
        }
        // Through the unmodifiable view, nothing in this loop can remove targets via the iterator.
        final Iterator iterator = Collections.unmodifiableCollection(state.sink.targets).iterator();
        while (iterator.hasNext()) {
            final Object[] args = new Object[2];
            final com.iab.omid.library.vungle.publisher.a_2 publisher = ((AdTarget) iterator.next()).publisher;
            final WebScriptBridge bridge = WebScriptBridge.instance;
            final WebView view = publisher.h();
            args[0] = volume;
            args[1] = publisher.a_4;
            bridge.callMethod(view, "setDeviceVolume", args);
        }
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        final float newVolume = this.getStreamVolumeFraction();
        // Exact float comparison: equal readings are ignored, and any other reading is stored and
        // dispatched.
        if (newVolume != this.volume) {
            this.volume = newVolume;
            this.dispatchVolume();
        }
    }
}
