/*
 * Holds integer codes for volume targets, the music and voice sound kinds, and fade direction,
 * along with two switches that report music fading and separate volume adjustment as enabled.
 */
package com.obsavel.libenjoyvideoeditor.manager;

public class FxVolumeManager {
	private final String TAG = "FxVolumeManager";
	private static FxVolumeManager fxVolumeManager;

	/*----声音----*/
	/*
	 * 渐变中音量调节对象
	 */
	public static final int VOLUME_TYPE_ALL = 1;
	public static final int VOLUME_TYPE_MUSIC = 2;
	public static final int VOLUME_TYPE_VOICE = 3;
	public static final int VOLUME_TYPE_FXSOUND = 4;

	/*
	 * 可渐变音量调节分类
	 */
	public static final int VOLUME_SOUND_TYPE_MUSIC = 1;
	public static final int VOLUME_SOUND_TYPE_VOICE = 2;

	/*
	 * 渐变状态 UP：由小变大 DOWN：由大变小
	 */
	public static final int VOLUME_GRADUAL_STATE_UP = 1;
	public static final int VOLUME_GRADUAL_STATE_DOWN = 2;

	/*----end声音----*/

	public FxVolumeManager() {

	}

	public static boolean isFadeInOutOnMusic() {
		return true;
	}

	public void clearVolume() {
	}	

	/*
	 * 是否启用调节音量功能
	 */
	public boolean enableDiffVolumeFunc() {
		return true;
	}

	/**
	 * Lazily creates one shared instance on the first call, although the public constructor still
	 * allows separate instances.
	 */
	public static FxVolumeManager getInstance() {
		if (fxVolumeManager == null) {
			fxVolumeManager = new FxVolumeManager();
		}
		return fxVolumeManager;
	}
}
