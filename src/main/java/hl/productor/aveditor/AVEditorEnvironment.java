/*
 * Loads the native libraries once per process and forwards setup calls to native code. The ffmpeg
 * library is always loaded before the aveditor library. init and setLogLevel both make sure
 * loading has finished before any native call. The loaders use double-checked locking on the class
 * object, and the volatile flags let the unlocked first check see a load made by another thread.
 */
package hl.productor.aveditor;

import android.content.Context;

import androidx.annotation.Keep;

public class AVEditorEnvironment {
	public static volatile boolean aveditorLoaded = false;
	public static volatile boolean ffmpegLoaded = false;
	public static volatile boolean authorityChecked = false;

	public static void init(final Context ctx) {
		loadAveditor();
		nativeCheckAuthority(ctx);
	}

	public static void loadFfmpeg() {
		if (!ffmpegLoaded) {
			synchronized(AVEditorEnvironment.class) {
				if (!ffmpegLoaded) {
					System.loadLibrary("yzffmpeg");
					ffmpegLoaded = true;
				}
			}
		}
	}

	public static void loadAveditor() {
		if (!aveditorLoaded) {
			// Called before taking the lock, so the ffmpeg library is in place before the aveditor
			// library loads.
			loadFfmpeg();
			synchronized(AVEditorEnvironment.class) {
				if (!aveditorLoaded) {
					System.loadLibrary("aveditor");
					aveditorLoaded = true;
				}
			}
		}
	}

	public static void setLogLevel(int level) {
		loadAveditor();
		nativeSetLogLevel(level);
	}

	private static native boolean nativeCheckAuthority(Object obj_context);

	private static native void nativeSetLogLevel(int level);

	@Keep
	private static void onLogFileCreated(Object obj_logfile) {
		String filePath = (String)obj_logfile;
		if (filePath == null) {
			throw new NullPointerException();
		}
	}
}
