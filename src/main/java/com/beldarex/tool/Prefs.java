/*
 * Persists the video editor's user settings, one-time hint counters and cached server strings
 * through the EnToolMmkv singleton, and also exposes a read-only Properties table loaded from a
 * bundled asset when the class initialises. Every member is static. Most setters turn a value into
 * text and store it under the PREFER_NAME namespace; the matching getters read that text back with
 * an empty default, parse it, and fall back to a fixed or caller-supplied value when it is missing
 * or unparseable. A second group stores real booleans through the typed overloads. Many tip
 * getters both read and advance a counter, so each call changes the stored state.
 */
package com.beldarex.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.EditorApp;
import com.obsavel.libgeneral.EnToolMmkv;

import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

/**
 * 获取或者设置不同的属性值.
 * 
 * 
 */
public class Prefs {
	/**
	 * These public key names are read by the two remote-switch getters near the end of the class.
	 * getFirebaseRemoteSubSingle reads PARA and getFirebaseRemotePurchaseValue reads AD_SHOW, both
	 * under PREFER_NAME. PURCHASE is not read anywhere in this class.
	 */
	public static final String FIREBASE_REMOTE_CONFIG_AD_SHOW = "ad_show";
	public static final String FIREBASE_REMOTE_CONFIG_PURCHASE = "purchase";
	public static final String FIREBASE_REMOTE_CONFIG_PARA = "SUB_TEST_AB";

	/**
	 * Log tag for the EdLog calls in the static loader and in the tip counters.
	 */
	private static final String TAG = "Prefs";
	/**
	 * Each private key below names one entry in the PREFER_NAME namespace. Renaming any of these
	 * strings leaves the values already saved under the old text unread, so users would silently
	 * get the defaults again.
	 */
	private static final String NEW_THEME_TIP_FLAG = "set_new_theme_tip_flag";
	private static final String NEW_TEXT_TIP_FLAG = "set_new_text_v2_tip_flag";
	private static final String VOICE_TIP_FLAG = "set_voice_v2_tip_flag";
	private final static String SHOW_APP_RUNING_FLAG = "set_app_runing_flag";
	private static final String SET_PHOTO_OPTION = "set_photo_option";
	private static final String SET_QUALITY_OPTION = "set_quality_option";
	/**
	 * getSetFFSpeed reads this key as an int with default 0.
	 */
	private static final String SET_FF_SPEED = "set_ff_speed";// 播放器快进速度
	/**
	 * Prefix only: the update-version flag methods append the caller's index. For example, pindex
	 * 3 gives the key "setting_update_ver_main3", so each index holds its own independent flag.
	 */
	private static final String SETTING_UPDATE_VER_MAIN = "setting_update_ver_main";
	private static final String NEW_THEME_DOWNLOAD = "new_theme_download";
	private static final String NEW_SUBTITLE_DOWNLOAD = "new_subtitle_download";
	private static final String SWITCH_TEXT_TIP_FLAG = "switch_text_tip_flag";

	/**
	 * Stored as the text "true" or "false" by setSharedToFacebookFlag and parsed back by
	 * getSharedToFacebookFlag.
	 */
	private static final String SHARED_TO_FACEBOOK_FLAG = "shared_to_facebook_flag";
	/** 前景或背景转码工作模式 0为前景转码 1为后台转码 */
	private final static String FORE_BG_EXPORT_CHECK_STATE = "fore_bg_export_check_flag";

	/** 硬解解码媒体信息分辨率等模式 0为dec420Mode,dsp RGB24解码, 1为decRgb565Mode,需要硬解支持rgb565c输出 */
	private final static String VID_DEC_RGB_FMT_CHECK_STATE = "video_dec_rgb24_or_rgb565_check_flag";

	/** 存储的文件路径 0为内置存储卡，1为外置存储卡 */
	private final static String OUTPUT_PATH_TYPE = "output_path_type";

	/** 输出背景类型 0为竖屏1:1类型，1为竖屏4:3类型，2为竖屏16:9类型 */
	private final static String OUTPUT_BACKGROUND_TYPE = "output_background_type";

	/** 添加水印 */
	private final static String WATERMARK_FLAG = "watermark_open_theme3d_flag";

	/** 是否使用检测CPU 对机器型号进行外围分辨率适配 0为开启 1为关闭 */
	private final static String FACE_RESOLUTION_TYPE = "face_resolution_type";

	/** 是否使用检测CPU 是否为相同输出导出 0为开启 1为关闭 */
	private final static String EXPORT_TYPE = "export_type";

	/** 操作转场素材 */
	public static final String ADD_MATERIAL_OP_TRANS = "add_material_op_trans";
	/** 删除转场素材 */
	public static final String DELETE_MATERIAL_OP_TRANS = "deleteMaterialOpTrans";

	/** 操作特效素材 */
	public static final String ADD_MATERIAL_OP_FILTER = "add_material_op_filter";

	public static final String DELETE_MATERIAL_OP_FILTER = "deleteMaterialOpFilter";
	/**
	 * getTrimExportVideoWay reads this key as an int, returning 0 when it is missing or
	 * unparseable.
	 */
	private final static String TRIM_EXPORT_VIDEO_WAY = "trim_export_video_way";
	/**
	 * 手动选择视频进行拷贝导出 0为选择性ALL1 1为从当中选择 选择了哪个视频在另外保存
	 */
	private final static String TRIM_VIDEO_WAY = "trim_video_way";
	/** 方形PIP画中画changeCROP状态 **/
	private static final String SQUARE_MODE_FLAG = "square_mode_choose_flag";
	/** Auto 去黑背景时是否裁剪片段 */
	private final static String AUTO_NOBGCOLOR_MODE_CUT_CLIP = "auto_nobgcolor_mode_cut_clip";
	/** 编辑后重新保存相机文件是否保存音乐声音 */
	private static final String IS_SAVE_MUSIC_THEME_RAW_FLAG = "is_save_music_theme_raw_flag";
	/**
	 * Counter key for getEditorClipShowVideoSpeedTipFlag, which allows POPHINT_COUNT showings.
	 */
	private static final String EDITOR_CLIP_SHOW_VIDEO_SPEED_PREVIEW_TIP_FLAG = "editor_clip_show_video_speed_preview_tip_flag";
	/** 点击设置图片时长 */
	private static final String CLICK_TO_SET_IMAGE_DURATION = "click_to_set_image_duration_flag"; // 点击设置图片时长

	/** 点击设置视频静音 */
	private static final String CLICK_TO_VIDEO_MUTE_FLAG = "click_to_video_mute_flag"; // 点击设置视频静音

	// 编辑条目点击wechatsticker后，第一次点击某个条目提示
	private static final String FX_STR_DRAW_TEXT_POPBTN_WINDOW_FLAG = "fx_str_draw_text_popbtn_window_first_flag";
	// 编辑条目点击wechatsticker后，第一次提示如何缩放逐帧动画
	private static final String GIF_STR_DRAW_TEXT_POPBTN_WINDOW_FLAG = "gif_str_draw_text_popbtn_window_first_flag";
	/** 编辑素材页面中，第一次提示如何进行编辑素材 toast 提示 */
	private static final String EDITOR_POPBTN_WINDOW_FLAG = "editor_popbtn_window_flag";

	/** 主题页面中，libs文件夹，第一次点击，toast提示 */
	private static final String EDITOR_THEME_POPBTN_WINDOW_FULLSCREEN_FLAG = "editor_theme_popbtn_window_fullscreen_flag";
	/** material页面中，第一次点击，toast提示 */
	private static final String MATERIAL_TAB_POPBTN_WINDOW_FULLSCREEN_FLAG = "material_tab_popbtn_window_fullscreen_flag";
	/** VoiceChange页面第一次打开，提示 */
	private static final String CONFIG_VOICE_CHANGE_POPBTN_WINDOW_FULLSCREEN_FLAG = "config_voice_change_popbtn_window_fullscreen_flag";
	/** 对视频片段的移除原声效果，真需要提示从设置里面的片段移除原声效果中可以添加上 **/
	private static final String REMOVE_ORIGINAL_VOICE_FLAG = "remove_original_voice_flag";
	/** 是否配置滤镜进入选择一个片段 */
	private final static String CONFIG_FILTER_SELECT_A_CLIP_FLAG = "config_filter_select_a_clip_flag";
	/** 编辑草稿进入编辑界文件夹，是否第一次打开提示beginTrim */
	private static final String EDITORCLIP_POPBTN_TRIM_WINDOW_FLAG = "editorclip_popbtn_window_trim_flag";
	/** 编辑草稿进入编辑界文件夹，是否第一次打开缩放clip的工作 */
	private static final String EDITORCLIP_POPBTN_ZOOM_WINDOW_FLAG = "editorclip_popbtn_window_zoom_flag";
	/**
	 * Counter keys for the duration and reverse hints. Each of those getters allows only
	 * POPHINT_GIFGURU_COUNT showings.
	 */
	private static final String EDITORCLIP_POPBTN_DURATION_WINDOW_FLAG = "editorclip_popbtn_window_duration_flag";
	private static final String EDITORCLIP_POPBTN_REVERSE_WINDOW_FLAG = "editorclip_popbtn_window_reverse_flag";
	/** before&after adjust once裁剪之前-裁剪之后可以拖动调节放大缩小状态下的时间范围，应该从一个按钮图标进行拖拽调整，第一次进行判断提示 **/
	private static final String PREVIEW_TRIM_ADD_DRAG_AXIS_FLAG = "preview_trim_add_drag_axis_flag";

	/**
	 * These two keys are public and hold typed booleans written through putBooleanPref, not text.
	 * isFirstShowPinTopTips uses the TRANS key, and either key can be passed to isFirstShowTips.
	 */
	public static final String FIRST_SHOW_FILTER_PIN_TOP = "first_show_filter_pin_top";
	public static final String FIRST_SHOW_TRANS_PIN_TOP = "firstShowTransPinTop";

	private static String homepageUIVariationKey;
	private static HashMap<String, SharedPreferences> sharedFiles = new HashMap<>();

	/**
	 * Writes the flag as "true"/"false" text, not as a typed boolean. Read it back only through
	 * getSharedToFacebookFlag.
	 */
	public static boolean setSharedToFacebookFlag(boolean flag) {
		return putPref(SHARED_TO_FACEBOOK_FLAG, flag + "");
	}

	/**
	 * Returns the caller's context unchanged. Only when that context is null does it fall back to
	 * the application object from EditorApp.Companion. None of the store calls in this class take
	 * a Context.
	 */
	public static Context getContext(Context context) {
		if (null != context) {
			return context;
		}
		return EditorApp.Companion.getApp();
	}

	/**
	 * Namespace passed to EnToolMmkv by every key-only overload. Values written with a different
	 * name through the three-argument methods live in a separate space and are never seen by the
	 * key-only getters.
	 */
	public static final String PREFER_NAME = "VideoEditor";

	/**
	 * Build-time properties, filled once by the static block. This class never writes to it
	 * afterwards. If loading fails it stays empty, and the env getters then return their defaults.
	 */
	private static Properties env = new Properties();

	static {
		// The static initialiser runs once, the first time Prefs is used, so env is loaded before
		// any getter can read it.
		InputStreamReader isr = null;
		try {
			// An absolute classpath resource path is used. The stream is decoded as UTF-8 so that
			// non-ASCII values load correctly; Properties.load on a raw InputStream would use
			// ISO-8859-1 instead. If the asset is missing, getResourceAsStream returns null and
			// the reader constructor throws, which the catch below absorbs.
			isr = new InputStreamReader(Prefs.class
					.getResourceAsStream("/assets/videoeditor.properties"), "UTF-8");
			env.load(isr);
			isr.close();
		} catch (Exception e) {
			e.printStackTrace();
			// The error is logged instead of rethrown so that class initialisation still succeeds.
			// The store-backed methods therefore stay usable even without the properties file.
			EdLog.e(TAG, "static block load videoeditor.properties crashed !!!!  " + e.getLocalizedMessage());
		}
	}

	/**
	 * These four getters read env, not the store. Each returns "" when its key is absent or when
	 * the properties file failed to load.
	 */
	public static String getAccountQQs() {
		return env.getProperty("account_qqs", "");
	}

	public static String getAccountQQs2() {
		return env.getProperty("account_qqs2", "");
	}

	public static String getAccountWechat() {
		return env.getProperty("account_wechat", "");
	}

	public static String getFeedbackReceiveEmail() {
		return env.getProperty("feedback_receive_email", "");
	}

	/**
	 * Writes through the EnToolMmkv singleton and returns true unconditionally. The boolean that
	 * callers receive therefore carries no information about whether the write succeeded.
	 */
	public static boolean putPref(String name, String key, String value) {
		EnToolMmkv.INSTANCE.set(name, key, value);
		return true;
	}

	/**
	 * The typed put overloads share this pattern. The static type of value decides which
	 * EnToolMmkv.INSTANCE.set overload runs, so a boolean written here is a typed entry, not the
	 * text "true".
	 */
	public static boolean putBooleanPref(String name, String key, boolean value) {
		EnToolMmkv.INSTANCE.set(name, key, value);
		return true;
	}

	public static boolean putIntPref(String name, String key, int value) {
		EnToolMmkv.INSTANCE.set(name, key, value);
		return true;
	}

	public static boolean putLongPref(String name, String key, long value) {
		EnToolMmkv.INSTANCE.set(name, key, value);
		return true;
	}

	public static boolean putFloatPref(String name, String key, float value) {
		EnToolMmkv.INSTANCE.set(name, key, value);
		return true;
	}

	/**
	 * 返回不同的shared preferences
	 *
	 * @param name
	 * @param key
	 * @return
	 */
	public static String getStringPref(String name, String key, String defaultValue) {
		// Passes the caller's default straight through. As with the other typed getters, the
		// static type of defaultValue selects the matching EnToolMmkv get overload.
		return EnToolMmkv.INSTANCE.get(name, key, defaultValue);
	}

	public static boolean getBooleanPref(String name, String key, boolean defaultValue) {
		return EnToolMmkv.INSTANCE.get(name, key, defaultValue);
	}

	public static int getIntPref(String name, String key, int defaultValue) {
		return EnToolMmkv.INSTANCE.get(name, key, defaultValue);
	}

	/**
	 * Public shortcut that reads a long from PREFER_NAME with default 0.
	 */
	public static long getLongPref(String key) {
		return getLongPref(PREFER_NAME, key, 0);
	}

	public static long getLongPref(String name, String key, long defaultValue) {
		return EnToolMmkv.INSTANCE.get(name, key, defaultValue);
	}

	public static float getFloatPref(String name, String key, float defaultValue) {
		return EnToolMmkv.INSTANCE.get(name, key, defaultValue);
	}

	/**
	 * Most setters in this class go through this overload. They store every value as text under
	 * PREFER_NAME, and the getters later parse that text back.
	 */
	public static boolean putPref(String key, String value) {
		return putPref(PREFER_NAME, key, value);
	}

	/**
	 * Private typed-boolean path used by the first-time helpers, the evaluate-popup flag and the
	 * apply-all flag. Their keys hold real booleans rather than "true"/"false" text.
	 */
	private static boolean putBooleanPref(String key, boolean value) {
		return putBooleanPref(PREFER_NAME, key, value);
	}

	private static boolean putIntPref(String key, int value) {
		return putIntPref(PREFER_NAME, key, value);
	}

	public static boolean putLongPref(String key, long value) {
		return putLongPref(PREFER_NAME, key, value);
	}

	private static boolean putFloatPref(String key, float value) {

		return putFloatPref(PREFER_NAME, key, value);
	}

	/**
	 * Two-argument form, chosen over the public three-argument form by arity. isShowGoogleRetain
	 * calls it directly.
	 */
	private static String getStringPref(String key, String defaultValue) {
		return getStringPref(PREFER_NAME, key, defaultValue);
	}

	/**
	 * Uses "" as the default. That is why so many getters below test equals("") to recognise a key
	 * that has never been stored.
	 */
	public static String getStringPref(String key) {
		return getStringPref(key, "");
	}

	private static boolean getBooleanPref(String key, boolean defaultValue) {
		return getBooleanPref(PREFER_NAME, key, defaultValue);
	}

	private static int getIntPref(String key, int defaultValue) {
		return getIntPref(PREFER_NAME, key, defaultValue);
	}

	private static long getLongPref(String key, long defaultValue) {
		return getLongPref(PREFER_NAME, key, defaultValue);
	}

	private static float getFloatPref(String key, float defaultValue) {
		return getFloatPref(PREFER_NAME, key, defaultValue);
	}

	private static final String VIDEO_BACKGROUND = "video_background";
	private static final String VIDEO_FPS = "video_fps";
	private static final String VIDEO_RESOLUTION = "video_resolution";
	private static final String VIDEO_ORIENTATION = "video_orientation";
	/**
	 * The key text here is the single character "1". Any other code that writes key "1" under
	 * PREFER_NAME would share this entry.
	 */
	private static final String RECORDER_FLOAT_MODE = "1";

	private static final String IS_FIRST_INSTALL = "is_first_install";
	private static final String IS_VIDEO_AUDIO = "is_video_audio";
	private static final String SMALL_LOCATION_FLOAT_WINDOW = "small_location_float_window";
	private static final String SCREEN_LANDSCAPE = "screen_landscope";
	private static final String VIDEO_COUNTDOWN_MODE = "video_countdown_mode";
	private static final String VIDEO_COUNTDOWN = "video_countdown";
	private static final String IS_VIDEO_FLOAT_WINDOW = "is_video_float_window";
	private static final String IS_VIDEO_COUNT = "is_video_count";
	private static final String IS_STOP_BY_SHAKE_PHONE = "is_stop_by_shake_phone";

	/**
	 * Boolean.parseBoolean returns true only for "true" in any letter case. A missing or empty
	 * entry therefore reads as false. The catch covers exceptions thrown by the store read.
	 */
	public static boolean getSharedToFacebookFlag() {
		try {
			return Boolean.parseBoolean(getStringPref(SHARED_TO_FACEBOOK_FLAG));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static final String CAMERA_MUSIC_VIDEO_TIP = "camera_music_video_tip";
	/**
	 * Showing limits for the counter tips. With a limit of 1 the tip shows once; with
	 * POPHINT_COUNT (2) it shows twice. PEXPORT_EVALUATE_COUNT bounds the export-evaluate check.
	 */
	private static final int POPHINT_GIFGURU_COUNT = 1;
	private static final int POPHINT_COUNT = 2;
	private static final String EXPORT_EVALUATE_TIPS = "export_evaluate_tips";
	private static final int PEXPORT_EVALUATE_COUNT = 1;
	private static final String MAIN_LAUNCH_TIPS = "main_launch_tips";
	/**
	 * Both DPI keys are prefixes; the capture DPI methods append the caller's index.
	 */
	private static final String CAPTURE_SELECT_VIDEO_DPI = "capture_select_video_dpi";
	private static final String CAPTURE_SELECT_PHOTO_DPI = "capture_select_photo_dpi";
	private static final String SHOW_GIFGURU_MYSTUDIO = "show_gifguru_mystudio";

	/**
	 * Reads and advances the counter in one call. Trace on fresh data: the first call sees 0,
	 * returns true and stores "1"; the second sees 1, returns true and stores "2"; the third sees
	 * 2, returns false and writes nothing. Because even a check uses up a showing, call it only
	 * when the tip will actually be displayed.
	 */
	public static boolean getCameraMusicVideoTip() {
		int popCount = 0;
		boolean popDialog = false;
		final String popCountKey = CAMERA_MUSIC_VIDEO_TIP;
		try {
			String popString = getStringPref(popCountKey);
			// An empty value means the counter was never stored. Non-numeric text lands in the
			// empty catch with popCount still 0, so the tip shows and the text is overwritten with
			// "1".
			if (!popString.equals("")) {
				popCount = Integer.parseInt(popString);
			}
		} catch (Exception e) {
		}
		EdLog.i(TAG, "pop count=" + popCount);
		if (popCount < POPHINT_COUNT) {
			popDialog = true;
		}
		if (popDialog) {
			popCount = popCount + 1;
			// The counter is written back as decimal text. It stops growing once the limit is
			// reached, so it stays small.
			putPref(popCountKey, "" + popCount);
		}
		return popDialog;
	}

	/**
	 * 控制评论tips出现频率
	 */
	public static boolean getExportEvaluateTips() {
		// This check has no side effect. With PEXPORT_EVALUATE_COUNT at 1, it returns true until
		// putExportEvaluateTips has been called once. Keeping the check and the recording apart
		// lets the caller record only after the tip was really shown.
		int storePEcount = 0;
		final String popCountKey = EXPORT_EVALUATE_TIPS;
		try {
			String popString = getStringPref(popCountKey);
			if (!"".equals(popString)) {
				storePEcount = Integer.parseInt(popString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (storePEcount < PEXPORT_EVALUATE_COUNT) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 出现评论tips后记录
	 */
	public static void putExportEvaluateTips() {
		// Increments the evaluate counter without an upper bound. If the stored text cannot be
		// parsed, counting restarts from 0, so "1" is written.
		int storePEcount = 0;
		final String popCountKey = EXPORT_EVALUATE_TIPS;
		try {
			String popString = getStringPref(popCountKey);
			if (!popString.equals("")) {
				storePEcount = Integer.parseInt(popString);
			}
		} catch (Exception e) {
		}
		storePEcount = storePEcount + 1;
		putPref(popCountKey, "" + storePEcount);
	}

	/**
	 * 主页第2次启动出现评论tips，之后每逢5的倍数次出现一次
	 */
	public static boolean getMainLaunchTips() {
		// Counts every main launch. The very first call only seeds the counter, and later calls
		// advance it and decide whether the tip appears.
		int storePEcount = 0;
		final String mainLaunchTipsKey = MAIN_LAUNCH_TIPS;
		try {
			String mainLaunchTipsText = getStringPref(mainLaunchTipsKey);
			if ("".equals(mainLaunchTipsText)) {
				// Seeds the counter with PROEDIT_POPBUTTTONHINT_COUNT (1) and returns false. The
				// next launch then increments it to 2.
				putMainLaunchTips(PROEDIT_POPBUTTTONHINT_COUNT);
				return false;
			} else {
				storePEcount = Integer.parseInt(mainLaunchTipsText);
				storePEcount = storePEcount + 1;
				putMainLaunchTips(storePEcount);
				// Trace on fresh data: the seed call stores 1 and returns false. The following
				// calls store 2 (true, equal to PROEDIT_POPHINT_COUNT), then 3 and 4 (false), 5
				// (true, multiple of 5), 6 to 9 (false) and 10 (true). The counter grows on every
				// call.
				if (storePEcount == PROEDIT_POPHINT_COUNT || storePEcount % 5 == 0) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse or store failure makes the tip show.
			return true;
		}
	}

	/**
	 * Lets a caller reset the launch schedule. For example, storing 1 makes the next
	 * getMainLaunchTips call reach 2 and return true.
	 */
	public static boolean putMainLaunchTips(int mainLaunchTipsCount) {
		final String mainLaunchTipsKey = MAIN_LAUNCH_TIPS;
		return putPref(mainLaunchTipsKey, "" + mainLaunchTipsCount);
	}

	private static final String IS_EVALUATE_TIPS_POPUP = "is_evaluate_tips_popup";

	/**
	 * Typed boolean. When it has never been written, getIsEvaluateTipsPopup returns true.
	 */
	public static boolean putIsEvaluateTipsPopup(boolean isWithPopUp) {
		return putBooleanPref(IS_EVALUATE_TIPS_POPUP, isWithPopUp);
	}

	public static boolean getIsEvaluateTipsPopup() {
		return getBooleanPref(IS_EVALUATE_TIPS_POPUP, true);
	}

	/**
	 * Each index has its own key. For example, index 0 reads "capture_select_video_dpi0". The
	 * result is the stored text, or "" when unset or when the read throws.
	 */
	public static String getCaptureSelectVideoDpi(int index) {
		try {
			return getStringPref(CAPTURE_SELECT_VIDEO_DPI + index);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Writes to the same index-suffixed key that getCaptureSelectVideoDpi reads.
	 */
	public static boolean putCaptureSelectVideoDpi(String value, int index) {
		return putPref(CAPTURE_SELECT_VIDEO_DPI + index, value);
	}

	/**
	 * Photo counterpart of the video DPI getter: same per-index key scheme, same fallback to "".
	 */
	public static String getCaptureSelectPhotoDpi(int index) {
		try {
			return getStringPref(CAPTURE_SELECT_PHOTO_DPI + index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static boolean putCaptureSelectPhotoDpi(String value, int index) {
		return putPref(CAPTURE_SELECT_PHOTO_DPI + index, value);
	}
	/**
	 * 主页我的空间界面，出现gifguru提示层处理，记录出现次数
	 * @return
	 */
	public static boolean getMyStudioShowGifGuruFlag() {
		// One-showing tip, because the limit is POPHINT_GIFGURU_COUNT (1). The first call stores
		// "1" and returns true, and every later call returns false.
		int popCount = 0;
		boolean popDialog = false;
		final String popCountKey = SHOW_GIFGURU_MYSTUDIO;
		try {
			String popString = getStringPref(popCountKey);
			if (!popString.equals("")) {
				popCount = Integer.parseInt(popString);
			}
		} catch (Exception e) {
		}
		EdLog.i(TAG, "pop count=" + popCount);
		if (popCount < POPHINT_GIFGURU_COUNT) {
			popDialog = true;
		}
		if (popDialog) {
			popCount = popCount + 1;
			putPref(popCountKey, "" + popCount);
		}
		return popDialog;
	}

	private static final String CLICK_GLOBAL_SETTING_WITH_FLAG = "click_globalSetting_with_flag";
	private static final String CLICK_FAST_SETTING_WITH_FLAG = "click_fastSetting_with_first_flag";
	private static final String CLICK_GLOBALSETTING_WITH_filter_FLAG = "click_globalSetting_with_filter_flag";
	private static final String CLICK_GLOBALSETTING_WITH_trans_FLAG = "click_globalSetting_with_trans_flag";

	/**
	 * PROEDIT_POPHINT_COUNT and PROEDIT_POPBUTTTONHINT_COUNT drive the launch schedule in
	 * getMainLaunchTips.
	 */
	private static final int PROEDIT_POPHINT_COUNT = 2;
	private static final int PROEDIT_POPHINT_COUNT_ONE = 1;
	private static final int PROEDIT_POPBUTTTONHINT_COUNT = 1;

	/**
	 * 判断设置图片时长是否提示
	 *
	 * @return
	 */
	public static boolean getClickToSetImageDurationFlag() {
		// Two-showing tip with the same read-then-increment steps as getCameraMusicVideoTip.
		// Unparseable text is treated as 0.
		int popCount = 0;
		boolean popDialog = false;
		final String popCountKey = CLICK_TO_SET_IMAGE_DURATION;
		try {
			String popString = getStringPref(popCountKey);
			if (!popString.equals("")) {
				popCount = Integer.parseInt(popString);
			}
		} catch (Exception e) {
		}
		EdLog.i(TAG, "pop count=" + popCount);
		if (popCount < POPHINT_COUNT) {
			popDialog = true;
		}
		if (popDialog) {
			popCount = popCount + 1;
			putPref(popCountKey, "" + popCount);
		}
		return popDialog;
	}

	/**
	 * Two-showing tip. Here the parse is not wrapped in a try, so stored non-numeric text throws
	 * NumberFormatException out to the caller instead of resetting the count.
	 */
	public static boolean getEditorClipShowVideoSpeedTipFlag() {
		int popCount = 0;
		boolean popDialog = false;
		final String popCountKey = EDITOR_CLIP_SHOW_VIDEO_SPEED_PREVIEW_TIP_FLAG;
		String popString = getStringPref(popCountKey);
		if (!popString.equals("")) {
			popCount = Integer.parseInt(popString);
		}
		EdLog.i(TAG, "pop count=" + popCount);
		if (popCount < POPHINT_COUNT) {
			popDialog = true;
		}
		if (popDialog) {
			popCount = popCount + 1;
			putPref(popCountKey, "" + popCount);
		}
		return popDialog;
	}

	/**
	 * 首页点击设置视频静音提示
	 *
	 * @return
	 */
	public static boolean getClickToVideoMuteFlag() {
		// Two-showing tip on CLICK_TO_VIDEO_MUTE_FLAG. Unparseable stored text propagates a
		// NumberFormatException to the caller.
		int popCount = 0;
		boolean popDialog = false;
		String popString = getStringPref(CLICK_TO_VIDEO_MUTE_FLAG);
		if (!popString.equals("")) {
			popCount = Integer.parseInt(popString);
		}
		EdLog.i(TAG, "pop count=" + popCount);
		if (popCount < POPHINT_COUNT) {
			popDialog = true;
		}
		if (popDialog) {
			popCount = popCount + 1;
			putPref(CLICK_TO_VIDEO_MUTE_FLAG, "" + popCount);
		}
		return popDialog;
	}
	/**
	 * 配置配置滤镜特效，进入选择一个片段操作后，规SFX编辑界面出现提示toast，记录出现次数
	 * @return
	 */
	public static boolean getConfigFilterSelectAClipFlag() {
		// One-showing tip using POPHINT_GIFGURU_COUNT. Parse errors propagate because there is no
		// try.
		int popCount = 0;
		boolean popDialog = false;
		final String popCountKey = CONFIG_FILTER_SELECT_A_CLIP_FLAG;
		String popString = getStringPref(popCountKey);
		if (!popString.equals("")) {
			popCount = Integer.parseInt(popString);
		}
		EdLog.i(TAG, "pop count=" + popCount);
		if (popCount < POPHINT_GIFGURU_COUNT) {
			popDialog = true;
		}
		if (popDialog) {
			popCount = popCount + 1;
			putPref(popCountKey, "" + popCount);
		}
		return popDialog;
	}
	/**
	 * 裁剪界面缩放放大状态，展示选中时间段的拖动调节按钮⭕️首先提示，提示调整，记录出现次数
	 * @return
	 */
	public static boolean getPreviewTrimAddDragAxisFlag() {
		// Two-showing tip with no logging. Parse errors propagate because there is no try.
		int popCount = 0;
		boolean popDialog = false;
		final String popCountKey = PREVIEW_TRIM_ADD_DRAG_AXIS_FLAG;
		String popString = getStringPref(popCountKey);
		if (!popString.equals("")) {
			popCount = Integer.parseInt(popString);
		}
		if (popCount < POPHINT_COUNT) {
			popDialog = true;
		}
		if (popDialog) {
			popCount = popCount + 1;
			putPref(popCountKey, "" + popCount);
		}
		return popDialog;
	}
	/**
	 *
	 * 编辑后重新保存相机拍摄文件，是否保留音乐声音
	 */

	public static boolean setIsSaveMusicThemeRawFlag(boolean flag,int defaultValue) {
		return putPref(IS_SAVE_MUSIC_THEME_RAW_FLAG + defaultValue, flag + "");
	}

	/**
	 * Reads the same suffixed key. A missing or empty entry returns false, and otherwise the text
	 * goes through Boolean.parseBoolean.
	 */
	public static boolean getIsSaveMusicThemeRawFlag(int defaultValue) {
		try {
			String flagString = getStringPref(IS_SAVE_MUSIC_THEME_RAW_FLAG + defaultValue);
			if (!flagString.equals("")) {
				return Boolean.parseBoolean(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Stores the int as decimal text. getSquareModeFlag parses it back.
	 */
	public static boolean setSquareModeFlag(int flag) {
		return putPref(SQUARE_MODE_FLAG, flag + "");
	}

	/**
	 * Integer.valueOf produces a boxed value that is unboxed on return. Missing text, null or
	 * non-numeric text all give 0, because the catch swallows NumberFormatException.
	 */
	public static int getSquareModeFlag() {
		int defaultValue = 0;// 0默认为剪切，1为pad
		// ，直接赋值1:1
		try {
			String flagString = getStringPref(SQUARE_MODE_FLAG);
			if (flagString != null && !flagString.equals("")) {
				return Integer.valueOf(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	/**
	 * Same parse pattern with a fixed default of 0.
	 */
	public static int getTrimVideoWay() {
		int defaultValue = 0;// 0默认为手动拦截
		// ，自动通过进行写文件，拷贝操作
		try {
			String flagString = getStringPref(TRIM_VIDEO_WAY);
			if (flagString != null && !flagString.equals("")) {
				return Integer.valueOf(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean putTrimVideoWay(int flag) {
		return putPref(TRIM_VIDEO_WAY, flag + "");
	}

	/**
	 * Returns the stored int, or 0 when the value is missing or not a number.
	 */
	public static int getTrimExportVideoWay() {
		int defaultValue = 0;// 0默认为主导出
		// 1后台导出
		// 2小屏转码导出
		// 3导出时秒收拾
		try {
			String flagString = getStringPref(TRIM_EXPORT_VIDEO_WAY);
			if (flagString != null && !flagString.equals("")) {
				return Integer.valueOf(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean putTrimExportVideoWay(int flag) {
		return putPref(TRIM_EXPORT_VIDEO_WAY, flag + "");
	}

	/**
	 * The caller supplies the fallback. It is returned when the key was never written or when its
	 * text is not an integer.
	 */
	public static int getExportType(int defaultValue) {
		try {
			String flagString = getStringPref(EXPORT_TYPE);
			if (flagString != null && !flagString.equals("")) {
				return Integer.valueOf(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean putExportType(int flag) {
		return putPref(EXPORT_TYPE, flag + "");
	}

	/**
	 * Same shape as getExportType, with the caller's default used for missing or bad text.
	 */
	public static int getFaceResolutionType(int defaultValue) {
		// 0为开启，使用检测cpu进行的分辨率选择适配 1为关闭，使用cpif分辨率
		try {
			String flagString = getStringPref(FACE_RESOLUTION_TYPE);
			if (flagString != null && !flagString.equals("")) {
				return Integer.valueOf(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean putFaceResolutionType(int flag) {
		return putPref(FACE_RESOLUTION_TYPE, flag + "");
	}

	/**
	 * The int is stored as text. getOutputBackgroudType parses it back with the caller's default.
	 */
	public static boolean putOutputBackgroudType(int flag) {
		return putPref(OUTPUT_BACKGROUND_TYPE, flag + "");
	}

	public static int getOutputBackgroudType(int defaultValue) {
		try {
			String flagString = getStringPref(OUTPUT_BACKGROUND_TYPE);
			if (flagString != null && !flagString.equals("")) {
				return Integer.valueOf(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean putForeOrBgExportCheckState(int state) {
		return putPref(FORE_BG_EXPORT_CHECK_STATE, state + "");
	}

	/**
	 * Parses the stored state, or returns the caller's default when the value is missing or
	 * invalid.
	 */
	public static int getForeOrBgExportCheckState(int defaultValue) {
		try {
			String flagString = getStringPref(FORE_BG_EXPORT_CHECK_STATE);
			if (flagString != null && !flagString.equals("")) {
				return Integer.valueOf(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	/**
	 * Reads the decoder format state as an int, using the caller's default for missing or invalid
	 * text.
	 */
	public static int getVidDecRgbFmtCheckState(int defaultValue) {
		try {
			String flagString = getStringPref(VID_DEC_RGB_FMT_CHECK_STATE);
			if (flagString != null && !flagString.equals("")) {
				return Integer.valueOf(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean putVidDecRgbFmtCheckState(int state) {
		return putPref(VID_DEC_RGB_FMT_CHECK_STATE, state + "");
	}

	public static boolean putOutputPathType(int value) {
		return putPref(OUTPUT_PATH_TYPE, value + "");
	}

	/**
	 * Output path type, parsed as an int with the caller's fallback.
	 */
	public static int getOutputPathType(int defaultValue) {
		try {
			String flagString = getStringPref(OUTPUT_PATH_TYPE);
			if (flagString != null && !flagString.equals("")) {
				return Integer.valueOf(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean putVideoBackground(int value) {
		return putPref(VIDEO_BACKGROUND, value + "");
	}

	/**
	 * Parsed from VIDEO_BACKGROUND, with the caller's default for missing or invalid text.
	 */
	public static int getVideoBackground(int defaultValue) {
		try {
			String flagString = getStringPref(VIDEO_BACKGROUND);
			if (flagString != null && !flagString.equals("")) {
				return Integer.valueOf(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean setWaterMarkFlag(int flag) {
		return putPref(WATERMARK_FLAG, flag + "");
	}

	/**
	 * Fixed default 0 when the value is missing or unparseable.
	 */
	public static int getWaterMarkFlag() {
		int defaultValue = 0;// 0默认不加，1为加水印
		try {
			String flagString = getStringPref(WATERMARK_FLAG);
			if (flagString != null && !flagString.equals("")) {
				return Integer.valueOf(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean setNewTextTipFlag(boolean flag) {
		return putPref(NEW_TEXT_TIP_FLAG, flag + "");
	}

	/**
	 * Boolean.valueOf treats any stored text other than "true" (in any case) as false. Only a
	 * missing or empty entry keeps the default of true.
	 */
	public static boolean getNewTextTipFlag() {
		boolean defaultValue = true;// 默认使用3.0字幕
		try {
			String flagString = getStringPref(NEW_TEXT_TIP_FLAG);
			if (flagString != null && !flagString.equals("")) {
				defaultValue = Boolean.valueOf(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	/**
	 * A missing entry reads as true. Stored text other than "true" reads as false.
	 */
	public static boolean getVoiceTipFlag() {
		boolean defaultValue = true;
		try {
			String flagString = getStringPref(VOICE_TIP_FLAG);
			if (flagString != null && !flagString.equals("")) {
				defaultValue = Boolean.valueOf(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	/**
	 * 设置是否使用3.0语音变声模板
	 *
	 * @param flag
	 * @return
	 */
	public static boolean setVoiceTipFlag(boolean flag) {
		// The result of putPref is ignored and true is returned directly. Since putPref itself
		// always returns true, the outcome is the same.
		putPref(VOICE_TIP_FLAG, flag + "");
		return true;
	}

	public static boolean setNewThemeTipFlag(boolean flag) {
		return putPref(NEW_THEME_TIP_FLAG, flag + "");
	}

	/**
	 * Defaults to true until a value is written. After that, it parses the text with
	 * Boolean.valueOf.
	 */
	public static boolean getNewThemeTipFlag() {
		boolean defaultValue = true;// 3.0主题
		try {
			String flagString = getStringPref(NEW_THEME_TIP_FLAG);
			if (flagString != null && !flagString.equals("")) {
				defaultValue = Boolean.valueOf(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	private static final String NEW_HOME_MATERIAL_TIP_FLAG = "set_home_material_tip_flag";

	public static boolean setNewHomeMaterialTipFlag(boolean flag) {
		return putPref(NEW_HOME_MATERIAL_TIP_FLAG, flag + "");
	}

	/**
	 * Same pattern as getNewThemeTipFlag, for the home material tip key.
	 */
	public static boolean getNewHomeMaterialTipFlag() {
		boolean defaultValue = true;
		try {
			String flagString = getStringPref(NEW_HOME_MATERIAL_TIP_FLAG);
			if (flagString != null && !flagString.equals("")) {
				defaultValue = Boolean.valueOf(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	private static final String THEME_RECOMMEND_MATERIAL_LIST_STR = "theme_recommend_material_list_str";

	/**
	 * null is turned into "" so that the stored value is never null. A later read then sees "",
	 * which cannot be told apart from a key that was never set.
	 */
	public static boolean setThemeRecommendMaterialListStr(String value) {
		if (null == value) {
			value = "";
		}
		return putPref(THEME_RECOMMEND_MATERIAL_LIST_STR, value);
	}

	/**
	 * Returns null only when the store read throws. Otherwise it returns the stored text, or ""
	 * when nothing was stored.
	 */
	public static String getThemeRecommendMaterialListStr() {
		try {
			return getStringPref(THEME_RECOMMEND_MATERIAL_LIST_STR);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static final String FX_TYPE_RECOMMEND_MATERIAL_LIST_STR = "fx_type_recommend_material_list_str";

	public static boolean setFxTypeRecommendMaterialListStr(String value) {
		if (null == value) {
			value = "";
		}
		return putPref(FX_TYPE_RECOMMEND_MATERIAL_LIST_STR, value);
	}

	/**
	 * When the read throws, this getter and the subtitle-type getter return "", while most sibling
	 * recommend-list getters return null. Callers should handle both.
	 */
	public static String getFxTypeRecommendMaterialListStr() {
		try {
			return getStringPref(FX_TYPE_RECOMMEND_MATERIAL_LIST_STR);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private static final String SUBTITLE_TYPE_RECOMMEND_MATERIAL_LIST_STR = "subtitle_type_recommend_material_list_str";

	public static boolean setSubtitleTypeRecommendMaterialListStr(String value) {
		if (null == value) {
			value = "";
		}
		return putPref(SUBTITLE_TYPE_RECOMMEND_MATERIAL_LIST_STR, value);
	}

	public static String getSubtitleTypeRecommendMaterialListStr() {
		try {
			return getStringPref(SUBTITLE_TYPE_RECOMMEND_MATERIAL_LIST_STR);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private static final String FX_RECOMMEND_MATERIAL_LIST_STR = "fx_recommend_material_list_str";

	/**
	 * Null input is stored as "". The paired getter returns null only when the read throws.
	 */
	public static boolean setFxRecommendMaterialListStr(String value) {
		if (null == value) {
			value = "";
		}
		return putPref(FX_RECOMMEND_MATERIAL_LIST_STR, value);
	}

	public static String getFxRecommendMaterialListStr() {
		try {
			return getStringPref(FX_RECOMMEND_MATERIAL_LIST_STR);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static final String SUBTITLE_RECOMMEND_MATERIAL_LIST_STR = "subtitle_recommend_material_list_str";

	/**
	 * Stores the subtitle recommend list, turning null into "".
	 */
	public static boolean setSubtitleRecommendMaterialListStr(String value) {
		if (null == value) {
			value = "";
		}
		return putPref(SUBTITLE_RECOMMEND_MATERIAL_LIST_STR, value);
	}

	public static String getSubtitleRecommendMaterialListStr() {
		try {
			return getStringPref(SUBTITLE_RECOMMEND_MATERIAL_LIST_STR);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static final String TRANS_RECOMMEND_MATERIAL_LIST_STR = "trans_recommend_material_list_str";

	/**
	 * Stores the transition recommend list, turning null into "".
	 */
	public static boolean setTransRecommendMaterialListStr(String value) {
		if (null == value) {
			value = "";
		}
		return putPref(TRANS_RECOMMEND_MATERIAL_LIST_STR, value);
	}

	public static String getTransRecommendMaterialListStr() {
		try {
			return getStringPref(TRANS_RECOMMEND_MATERIAL_LIST_STR);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static final String BACKGROUND_RECOMMEND_MATERIAL_LIST_STR = "background_recommend_material_list_str";

	/**
	 * Stores the background recommend list, turning null into "".
	 */
	public static boolean setBackgroundRecommendMaterialListStr(String value) {
		if (null == value) {
			value = "";
		}
		return putPref(BACKGROUND_RECOMMEND_MATERIAL_LIST_STR, value);
	}

	public static String getBackgroundRecommendMaterialListStr() {
		try {
			return getStringPref(BACKGROUND_RECOMMEND_MATERIAL_LIST_STR);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static final String FILTER_RECOMMEND_MATERIAL_LIST_STR = "filter_recommend_material_list_str";

	/**
	 * Stores the filter recommend list, turning null into "".
	 */
	public static boolean setFilterRecommendMaterialListStr(String value) {
		if (null == value) {
			value = "";
		}
		return putPref(FILTER_RECOMMEND_MATERIAL_LIST_STR, value);
	}

	public static String getFilterRecommendMaterialListStr() {
		try {
			return getStringPref(FILTER_RECOMMEND_MATERIAL_LIST_STR);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static final String STICKER_RECOMMEND_MATERIAL_LIST_STR = "sticker_recommend_material_list_str";

	/**
	 * Stores the sticker recommend list, turning null into "".
	 */
	public static boolean setStickerRecommendMaterialListStr(String value) {
		if (null == value) {
			value = "";
		}
		return putPref(STICKER_RECOMMEND_MATERIAL_LIST_STR, value);
	}

	public static String getStickerRecommendMaterialListStr() {
		try {
			return getStringPref(STICKER_RECOMMEND_MATERIAL_LIST_STR);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static final String STICKER_RECOMMEND_RESOURCE_URL = "sticker_recommend_resource_url";

	/**
	 * Stores the resource URL text as given, with null turned into "".
	 */
	public static boolean setStickerRecommendResourceUrl(String value) {
		if (null == value) {
			value = "";
		}
		return putPref(STICKER_RECOMMEND_RESOURCE_URL, value);
	}

	public static String getStickerRecommendResourceUrl() {
		try {
			return getStringPref(STICKER_RECOMMEND_RESOURCE_URL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static final String VIDEO_HW_ENCODE_ENABLE_FLAG = "set_video_hw_encode_enable_flag";

	public static boolean setVideoHwEncodeFlag(boolean flag) {
		return putPref(VIDEO_HW_ENCODE_ENABLE_FLAG, flag + "");
	}

	/**
	 * Reads true when unset and true when the read fails. Only stored text that is not "true"
	 * turns it off.
	 */
	public static boolean getVideoHwEncodeFlag() {
		try {
			String temp = getStringPref(VIDEO_HW_ENCODE_ENABLE_FLAG);
			if ("".equals(temp)) {
				return true;
			}
			return Boolean.parseBoolean(temp);
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}

	public static boolean setAutoNoBgcolorModeCutClipFlag(boolean flag) {
		return putPref(AUTO_NOBGCOLOR_MODE_CUT_CLIP, flag + "");
	}

	/**
	 * Defaults to false until the flag is set.
	 */
	public static boolean getAutoNoBgcolorModeCutClipFlag() {
		try {
			String flag = getStringPref(AUTO_NOBGCOLOR_MODE_CUT_CLIP);
			if ("".equals(flag)) {
				return false;
			}
			return Boolean.parseBoolean(flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean setAppRuningFlag(String value) {
		return putPref(SHOW_APP_RUNING_FLAG, value);
	}

	/**
	 * The fallback "false" is used only when the read returns null or throws. Otherwise the stored
	 * text is returned unchanged, even when it is empty.
	 */
	public static String getAppRuningFlag() {
		String defaultValue = "false";

		try {
			String flagString = getStringPref(SHOW_APP_RUNING_FLAG);
			if (flagString != null) {
				defaultValue = flagString;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return defaultValue;
	}

	private static final String SORT_TYPE = "sort_type";

	public static boolean putSortType(int pvalue) {
		return putPref(SORT_TYPE, pvalue + "");
	}

	/**
	 * Sort type as an int, or 0 when the value is missing or not a number.
	 */
	public static int getSortType() {
		int defaultValue = 0;
		try {
			String flagString = getStringPref(SORT_TYPE);
			if (flagString != null && !flagString.equals("")) {
				return Integer.parseInt(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	/**
	 * Only NumberFormatException is caught here. Any other exception thrown by the store read
	 * propagates to the caller.
	 */
	public static int getSetPhotoOption() {
		int defaultValue = 0;
		try {
			String flagString = getStringPref(SET_PHOTO_OPTION);
			if (flagString != null && !flagString.equals("")) {
				return Integer.parseInt(flagString);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean putSetPhotoOption(int pvalue) {
		return putPref(SET_PHOTO_OPTION, "" + pvalue);
	}

	/**
	 * Same narrow catch as getSetPhotoOption, with a default of 0.
	 */
	public static int getSetQualityOption() {
		int defaultValue = 0;
		try {
			String flagString = getStringPref(SET_QUALITY_OPTION);
			if (flagString != null && !flagString.equals("")) {
				return Integer.parseInt(flagString);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean putSetQualityOption(int pvalue) {
		return putPref(SET_QUALITY_OPTION, "" + pvalue);
	}

	/**
	 * Reads env, the bundled properties, not the store. Properties.getProperty without a default
	 * returns null for a key that is absent.
	 */
	public static String getPrefValue(String key) {
		return env.getProperty(key);
	}

	/**
	 * Writes to the index-suffixed key built from SETTING_UPDATE_VER_MAIN.
	 */
	public static boolean setSettingUpdateVerFlag(int pindex, boolean flag) {
		return putPref(SETTING_UPDATE_VER_MAIN + pindex, flag + "");
	}

	/**
	 * Returns true for an index that was never written. Stored text other than "true" reads as
	 * false.
	 */
	public static boolean getSettingUpdateVerFlag(int pindex) {
		boolean defaultValue = true;
		try {
			String flagString = getStringPref(SETTING_UPDATE_VER_MAIN + pindex);
			if (flagString != null && !flagString.equals("")) {
				defaultValue = Boolean.parseBoolean(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	/**
	 * Fast-forward speed as an int, defaulting to 0. Only NumberFormatException is caught.
	 */
	public static int getSetFFSpeed() {
		int defaultValue = 0;
		try {
			String flagString = getStringPref(SET_FF_SPEED);
			if (flagString != null && !flagString.equals("")) {
				return Integer.parseInt(flagString);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean putSetFFSpeed(int pvalue) {
		return putPref(SET_FF_SPEED, "" + pvalue);
	}

	/**
	 * 自定义导出文件分辨率
	 */
	private static final String SELF_EXPORT_SIZE_TEST_VALUE = "self_export_size_test_value";

	/**
	 * 自定义导出文件分辨率
	 *
	 * @param pvalue
	 * @return
	 */
	public static boolean setSelfExportSizeTestValue(String pvalue) {
		return putPref(SELF_EXPORT_SIZE_TEST_VALUE, pvalue);
	}

	/**
	 * 自定义导出文件分辨率
	 *
	 * @return test value
	 */
	public static String getSelfExportSizeTestValue() {
		// Returns the custom export size text, "" when unset, or null when the read throws.
		try {
			return getStringPref(SELF_EXPORT_SIZE_TEST_VALUE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static final String BACKGROUND_EXPORT_TIPS = "background_export_tips";

	/**
	 * Counts calls to decide when the background-export tip appears. Trace on fresh data: the
	 * first call stores 0 and returns false; calls two to five store 1 to 4 and return false; the
	 * sixth stores 5 and returns true. Every later call returns true until a caller stores -1.
	 */
	public static boolean getBackgroundExportTips() {
		try {
			String temp = getStringPref(BACKGROUND_EXPORT_TIPS);
			if ("".equals(temp)) {
				putBackgroundTips(0);
				return false;
			} else {
				int count = Integer.parseInt(temp);
				// -1 works as an off switch. Once putBackgroundTips(-1) has run, this getter
				// returns false and no longer counts.
				if (count == -1) {
					return false;
				}
				count = count + 1;
				putBackgroundTips(count);
				if (count >= 5) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Callers can write -1 to disable the tip or 0 to restart the count.
	 */
	public static boolean putBackgroundTips(int count) {
		return putPref(BACKGROUND_EXPORT_TIPS, "" + count);
	}

	/**
	 * A missing entry reads as false. Otherwise the stored text is parsed as a boolean.
	 */
	public static boolean getNewThemeDownload() {
		try {
			String temp = getStringPref(NEW_THEME_DOWNLOAD);
			if ("".equals(temp)) {
				return false;
			} else {
				return Boolean.parseBoolean(temp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads NEW_SUBTITLE_DOWNLOAD with the same missing-means-false rule.
	 */
	public static boolean getNewSubtitleEffectDownload() {
		try {
			String temp = getStringPref(NEW_SUBTITLE_DOWNLOAD);
			if ("".equals(temp)) {
				return false;
			} else {
				return Boolean.parseBoolean(temp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean putNewThemeDownload(boolean isDownload) {
		return putPref(NEW_THEME_DOWNLOAD, "" + isDownload);
	}

	/** VideoDecodeActivity中进入拖动条，进入片段提示 **/
	private static final String DURATION_ADJUST_TIPS = "duration_adjust_tips";

	/**
	 * Trace on fresh data: the first call stores 0 and returns false; the second stores 1 and
	 * returns true. Every later call also returns true, because the count stays at or above 1.
	 * Storing -1 stops the tip and freezes the counter.
	 */
	public static boolean getDurationAdjustTips() {
		try {
			String temp = getStringPref(DURATION_ADJUST_TIPS);
			if ("".equals(temp)) {
				putDurationAdjustTips(0);
				return false;
			} else {
				int count = Integer.parseInt(temp);
				if (count == -1) {
					return false;
				}
				count = count + 1;
				putDurationAdjustTips(count);
				if (count >= 1) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Used to seed the counter, to disable it with -1, or to restart it from any value.
	 */
	public static boolean putDurationAdjustTips(int count) {
		return putPref(DURATION_ADJUST_TIPS, "" + count);
	}

	private static final String HW_ENCODER_SUCC_FLAG = "hw_encoder_successful";

	public static boolean setHWEncoderSuccessfulFlag(boolean flag) {
		return putPref(HW_ENCODER_SUCC_FLAG, flag + "");
	}

	/**
	 * Boolean.parseBoolean maps an unset or empty entry to false.
	 */
	public static boolean getHWEncoderSuccessfulFlag() {
		try {
			return Boolean.parseBoolean(getStringPref(HW_ENCODER_SUCC_FLAG));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// HWEncodeErr
	private static final String HW_ENCODER_ERR_FLAG = "hw_encoder_err";

	public static boolean setHWEncoderFlag(boolean flag) {
		return putPref(HW_ENCODER_ERR_FLAG, flag + "");
	}

	/**
	 * Error flag read as false unless "true" was stored.
	 */
	public static boolean getHWEncoderFlag() {
		try {
			return Boolean.parseBoolean(getStringPref(HW_ENCODER_ERR_FLAG));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static final String HW_ENCODER_ERRTIP_COUNTER = "hw_encoder_err_tip_counter";

	/**
	 * Error-tip counter, defaulting to 0. Only NumberFormatException is caught.
	 */
	public static int getHWEncoderErrTipCounter() {
		int defaultValue = 0;
		try {
			String flagString = getStringPref(HW_ENCODER_ERRTIP_COUNTER);
			if (flagString != null && !flagString.equals("")) {
				return Integer.parseInt(flagString);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	private static final String HW_ENCODER_ERR_RESET_COUNTER = "hw_encoder_err_reset_counter";

	public static boolean setHWEncoderErrResetCounter(int pvalue) {
		return putPref(HW_ENCODER_ERR_RESET_COUNTER, pvalue + "");
	}

	/**
	 * Reset counter, defaulting to 0. Non-numeric text is logged and falls back to 0.
	 */
	public static int getHWEncoderErrResetCounter() {
		int defaultValue = 0;
		try {
			String flagString = getStringPref(HW_ENCODER_ERR_RESET_COUNTER);
			if (flagString != null && !flagString.equals("")) {
				return Integer.parseInt(flagString);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean setHWEncoderErrTipCounter(int pvalue) {
		return putPref(HW_ENCODER_ERRTIP_COUNTER, pvalue + "");
	}

	/**
	 * Two-showing tip. The store read sits outside the try, so a store exception propagates, while
	 * a parse failure is swallowed and counted from 0.
	 */
	public static boolean getRemoveOriginalVoiceCntFlag() {
		int popCount = 0;
		boolean popDialog = false;
		final String popCountKey = REMOVE_ORIGINAL_VOICE_FLAG;
		String popString = getStringPref(popCountKey);
		try {
			if (!popString.equals("")) {
				popCount = Integer.parseInt(popString);
			}
		} catch (Exception e) {
		}
		EdLog.i(TAG, "pop count=" + popCount);
		if (popCount < POPHINT_COUNT) {
			popDialog = true;
		}
		if (popDialog) {
			popCount = popCount + 1;
			putPref(popCountKey, "" + popCount);
		}
		return popDialog;
	}

	/**
	 * 第一次打开快速设置，返回true,然后保存相关状态不为第一次
	 *
	 * @return
	 */
	public static boolean isFirstClickFastSetting() {
		// Typed-boolean one-shot. The first call sees the default true, writes false and returns
		// true; every later call returns false.
		boolean isFirst = getBooleanPref(CLICK_FAST_SETTING_WITH_FLAG, true);
		if (isFirst) {
			putBooleanPref(CLICK_FAST_SETTING_WITH_FLAG, false);
		}
		return isFirst;
	}

	/**
	 * One-showing tip using POPHINT_GIFGURU_COUNT.
	 */
	public static boolean getClickGlobalSettingWithFlag() {
		int popCount = 0;
		boolean popDialog = false;
		final String popCountKey = CLICK_GLOBAL_SETTING_WITH_FLAG;
		String popString = getStringPref(popCountKey);
		try {
			if (!popString.equals("")) {
				popCount = Integer.parseInt(popString);
			}
		} catch (Exception e) {
		}
		EdLog.i(TAG, "pop count=" + popCount);
		if (popCount < POPHINT_GIFGURU_COUNT) {
			popDialog = true;
		}
		if (popDialog) {
			popCount = popCount + 1;
			putPref(popCountKey, "" + popCount);
		}
		return popDialog;
	}

	/**
	 * One-showing tip for the text switch hint.
	 */
	public static boolean getSwitchTextTipFlag() {
		int popCount = 0;
		boolean popDialog = false;
		final String popCountKey = SWITCH_TEXT_TIP_FLAG;
		String popString = getStringPref(popCountKey);
		try {
			if (!popString.equals("")) {
				popCount = Integer.parseInt(popString);
			}
		} catch (Exception e) {
		}
		EdLog.i(TAG, "pop count=" + popCount);
		if (popCount < POPHINT_GIFGURU_COUNT) {
			popDialog = true;
		}
		if (popDialog) {
			popCount = popCount + 1;
			putPref(popCountKey, "" + popCount);
		}
		return popDialog;
	}

	/**
	 * Two-showing tip for the filter entry.
	 */
	public static boolean getClickGlobalSettingWithFilterFlag() {
		int popCount = 0;
		boolean popDialog = false;
		final String popCountKey = CLICK_GLOBALSETTING_WITH_filter_FLAG;
		String popString = getStringPref(popCountKey);
		try {
			if (!popString.equals("")) {
				popCount = Integer.parseInt(popString);
			}
		} catch (Exception e) {
		}
		EdLog.i(TAG, "pop count=" + popCount);
		if (popCount < POPHINT_COUNT) {
			popDialog = true;
		}
		if (popDialog) {
			popCount = popCount + 1;
			putPref(popCountKey, "" + popCount);
		}
		return popDialog;
	}

	/**
	 * Two-showing tip for the transition entry.
	 */
	public static boolean getClickGlobalSettingWithTransFlag() {
		int popCount = 0;
		boolean popDialog = false;
		final String popCountKey = CLICK_GLOBALSETTING_WITH_trans_FLAG;
		String popString = getStringPref(popCountKey);
		try {
			if (!popString.equals("")) {
				popCount = Integer.parseInt(popString);
			}
		} catch (Exception e) {
		}
		EdLog.i(TAG, "pop count=" + popCount);
		if (popCount < POPHINT_COUNT) {
			popDialog = true;
		}
		if (popDialog) {
			popCount = popCount + 1;
			putPref(popCountKey, "" + popCount);
		}
		return popDialog;
	}

	/**
	 * One-shot backed by the GIF typed-boolean key. It is independent of the FX variant, so each
	 * guide shows once.
	 */
	public static boolean isFirstShowScaleTrackGuidePop() {
		boolean isFirst = getBooleanPref(GIF_STR_DRAW_TEXT_POPBTN_WINDOW_FLAG, true);
		EdLog.i(TAG, "pop isFirst=" + isFirst);
		if (isFirst) {
			putBooleanPref(GIF_STR_DRAW_TEXT_POPBTN_WINDOW_FLAG, false);
		}
		return isFirst;
	}

	/**
	 * Same one-shot logic as the previous method, but on the FX key.
	 */
	public static boolean isFxFirstShowScaleTrackGuidePop() {
		boolean isFirst = getBooleanPref(FX_STR_DRAW_TEXT_POPBTN_WINDOW_FLAG, true);
		EdLog.i(TAG, "pop isFirst=" + isFirst);
		if (isFirst) {
			putBooleanPref(FX_STR_DRAW_TEXT_POPBTN_WINDOW_FLAG, false);
		}
		return isFirst;
	}

	private static final String COVER_ZOOM_POPBTN_WINDOW_FLAG = "cover_zoom_window_first_flag";

	/**
	 * One-shot for the cover zoom guide. It does not log.
	 */
	public static boolean isCoverFirstShowScaleTrackGuidePop() {
		boolean isFirst = getBooleanPref(COVER_ZOOM_POPBTN_WINDOW_FLAG, true);
		if (isFirst) {
			putBooleanPref(COVER_ZOOM_POPBTN_WINDOW_FLAG, false);
		}
		return isFirst;
	}

	private static final String VIDEO_OVERLAY_POP_GUIDE = "video_overlay_pop_guide";

	/**
	 * One-shot for the overlay guide, stored as a typed boolean.
	 */
	public static boolean isFirstShowVideoOverlayGuidePop() {
		boolean isFirst = getBooleanPref(VIDEO_OVERLAY_POP_GUIDE, true);
		if (isFirst) {
			putBooleanPref(VIDEO_OVERLAY_POP_GUIDE, false);
		}
		return isFirst;
	}

	/**
	 * One-showing counter tip for the editor pop window.
	 */
	public static boolean getEditorPopBtnWindowFlag() {
		int popCount = 0;
		boolean popDialog = false;
		final String popCountKey = EDITOR_POPBTN_WINDOW_FLAG;
		String popString = getStringPref(popCountKey);
		try {
			if (!popString.equals("")) {
				popCount = Integer.parseInt(popString);
			}
		} catch (Exception e) {
		}
		EdLog.i(TAG, "pop count=" + popCount);
		if (popCount < POPHINT_GIFGURU_COUNT) {
			popDialog = true;
		}
		if (popDialog) {
			popCount = popCount + 1;
			putPref(popCountKey, "" + popCount);
		}
		return popDialog;
	}

	/**
	 * One-showing counter tip for the theme page.
	 */
	public static boolean getEditorThemePopBtnWindowFlag() {
		int popCount = 0;
		boolean popDialog = false;
		final String popCountKey = EDITOR_THEME_POPBTN_WINDOW_FULLSCREEN_FLAG;
		String popString = getStringPref(popCountKey);
		try {
			if (!popString.equals("")) {
				popCount = Integer.parseInt(popString);
			}
		} catch (Exception e) {
		}
		EdLog.i(TAG, "pop count=" + popCount);
		if (popCount < POPHINT_GIFGURU_COUNT) {
			popDialog = true;
		}
		if (popDialog) {
			popCount = popCount + 1;
			putPref(popCountKey, "" + popCount);
		}
		return popDialog;
	}

	/**
	 * One-showing counter tip for the material tab.
	 */
	public static boolean getMaterialTabPopBtnWindowFlag() {
		int popCount = 0;
		boolean popDialog = false;
		final String popCountKey = MATERIAL_TAB_POPBTN_WINDOW_FULLSCREEN_FLAG;
		String popString = getStringPref(popCountKey);
		try {
			if (!popString.equals("")) {
				popCount = Integer.parseInt(popString);
			}
		} catch (Exception e) {
		}
		EdLog.i(TAG, "pop count=" + popCount);
		if (popCount < POPHINT_GIFGURU_COUNT) {
			popDialog = true;
		}
		if (popDialog) {
			popCount = popCount + 1;
			putPref(popCountKey, "" + popCount);
		}
		return popDialog;
	}

	/**
	 * One-showing counter tip for the voice change page.
	 */
	public static boolean getConfigVoiceChangePopBtnWindowFlag() {
		int popCount = 0;
		boolean popDialog = false;
		final String popCountKey = CONFIG_VOICE_CHANGE_POPBTN_WINDOW_FULLSCREEN_FLAG;
		String popString = getStringPref(popCountKey);
		try {
			if (!popString.equals("")) {
				popCount = Integer.parseInt(popString);
			}
		} catch (Exception e) {
		}
		EdLog.i(TAG, "pop count=" + popCount);
		if (popCount < POPHINT_GIFGURU_COUNT) {
			popDialog = true;
		}
		if (popDialog) {
			popCount = popCount + 1;
			putPref(popCountKey, "" + popCount);
		}
		return popDialog;
	}

	/**
	 * 编辑草稿进入编辑界面，时长按钮提示
	 *
	 * @return
	 */
	public static boolean getEditorClipDurationPopBtnWindowFlag() {
		// One-showing counter tip for the clip duration button.
		int popCount = 0;
		boolean popDialog = false;
		final String popCountKey = EDITORCLIP_POPBTN_DURATION_WINDOW_FLAG;
		String popString = getStringPref(popCountKey);
		try {
			if (!popString.equals("")) {
				popCount = Integer.parseInt(popString);
			}
		} catch (Exception e) {
		}
		EdLog.i(TAG, "pop count=" + popCount);
		if (popCount < POPHINT_GIFGURU_COUNT) {
			popDialog = true;
		}
		if (popDialog) {
			popCount = popCount + 1;
			putPref(popCountKey, "" + popCount);
		}
		return popDialog;
	}

	/**
	 * 编辑草稿进入编辑界面，trim按钮提示
	 *
	 * @return
	 */
	public static boolean getEditorClipTrimPopBtnWindowFlag() {
		// One-showing counter tip for the trim button.
		int popCount = 0;
		boolean popDialog = false;
		final String popCountKey = EDITORCLIP_POPBTN_TRIM_WINDOW_FLAG;
		String popString = getStringPref(popCountKey);
		try {
			if (!popString.equals("")) {
				popCount = Integer.parseInt(popString);
			}
		} catch (Exception e) {
		}
		EdLog.i(TAG, "pop count=" + popCount);
		if (popCount < POPHINT_GIFGURU_COUNT) {
			popDialog = true;
		}
		if (popDialog) {
			popCount = popCount + 1;
			putPref(popCountKey, "" + popCount);
		}
		return popDialog;
	}

	/**
	 * 编辑草稿进入编辑界面，缩放按钮提示
	 *
	 * @return
	 */
	public static boolean getEditorClipZoomPopBtnWindowFlag() {
		// One-showing counter tip for the zoom button.
		int popCount = 0;
		boolean popDialog = false;
		final String popCountKey = EDITORCLIP_POPBTN_ZOOM_WINDOW_FLAG;
		String popString = getStringPref(popCountKey);
		try {
			if (!popString.equals("")) {
				popCount = Integer.parseInt(popString);
			}
		} catch (Exception e) {
		}
		EdLog.i(TAG, "pop count=" + popCount);
		if (popCount < POPHINT_GIFGURU_COUNT) {
			popDialog = true;
		}
		if (popDialog) {
			popCount = popCount + 1;
			putPref(popCountKey, "" + popCount);
		}
		return popDialog;
	}
	/**
	 * 判断编辑草稿进入clip,进入逆转提示
	 *
	 * @param context
	 * @return
	 */
	public static boolean getEditorClipReversePopBtnWindowFlag(Context context) {
		// One-showing counter tip for the reverse button, keyed by
		// EDITORCLIP_POPBTN_REVERSE_WINDOW_FLAG.
		int popCount = 0;
		boolean popDialog = false;
		final String popCountKey = EDITORCLIP_POPBTN_REVERSE_WINDOW_FLAG;
		String popString = getStringPref(popCountKey);
		try {
			if (!popString.equals("")) {
				popCount = Integer.parseInt(popString);
			}
		} catch (Exception e) {
		}
		EdLog.i(TAG, "pop count=" + popCount);
		if (popCount < POPHINT_GIFGURU_COUNT) {
			popDialog = true;
		}
		if (popDialog) {
			popCount = popCount + 1;
			putPref(popCountKey, "" + popCount);
		}
		return popDialog;
	}

	private static final String EASY_THEME_RECOMMEND_MATERIAL_LIST_STR = "easy_theme_recommend_material_list_str";

	/**
	 * Returns the stored list text, "" when unset, or null when the read throws.
	 */
	public static String getEasyThemeRecommendMaterialListStr() {
		try {
			return getStringPref(EASY_THEME_RECOMMEND_MATERIAL_LIST_STR);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * null is stored as "", which keeps the entry non-null.
	 */
	public static boolean setEasyThemeRecommendMaterialListStr(String value) {
		if (null == value) {
			value = "";
		}
		return putPref(EASY_THEME_RECOMMEND_MATERIAL_LIST_STR, value);
	}

	private static String FU_CAMERA_MAX_PREVIEW_HEIGHT = "fu_camera_max_preview_height";

	/**
	 * Returns the caller's default when nothing is stored. Non-numeric text is caught, but other
	 * exceptions propagate.
	 */
	public static int getFuCameraMaxPreviewHeight(int defaultValue) {
		// 720：使用视频的宽高 <0：使用xml宽高
		try {
			String flagString = getStringPref(FU_CAMERA_MAX_PREVIEW_HEIGHT);
			if (flagString != null && !flagString.equals("")) {
				return Integer.parseInt(flagString);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean setFuCameraMaxPreviewHeight(int value) {
		return putPref(FU_CAMERA_MAX_PREVIEW_HEIGHT, "" + value);
	}

	private static String FU_CAMERA_PREVIEW_MODE = "fu_camera_preview_mode";

	/**
	 * Stores the mode as "true"/"false" text. getFuCameraPreviewMode reads a missing entry as
	 * false.
	 */
	public static boolean putFuCameraPreviewMode(boolean mode) {
		return putPref(FU_CAMERA_PREVIEW_MODE, "" + mode);
	}

	public static boolean getFuCameraPreviewMode() {
		try {
			String temp = getStringPref(FU_CAMERA_PREVIEW_MODE);
			if ("".equals(temp)) {
				return false;
			} else {
				return Boolean.parseBoolean(temp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static String FU_CAMERA_PREVIEW_INDEX = "fu_camera_preview_index";

	/**
	 * Stores the boolean as text under the FU_CAMERA_PREVIEW_INDEX key. The getter reads a missing
	 * entry as false.
	 */
	public static boolean putFuCameraPreviewBackground(boolean mode) {
		return putPref(FU_CAMERA_PREVIEW_INDEX, "" + mode);
	}

	public static boolean getFuCameraPreviewBackground() {
		try {
			String temp = getStringPref(FU_CAMERA_PREVIEW_INDEX);
			if ("".equals(temp)) {
				return false;
			} else {
				return Boolean.parseBoolean(temp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static final String SHARE_RESULT_BEAUTIFY_FLAG = "share_result_beautify_flag";

	/**
	 * Stored as text. The getter returns false when the value is missing or when the read fails.
	 */
	public static boolean setShareResultBeautifyFlag(boolean flag) {
		return putPref(SHARE_RESULT_BEAUTIFY_FLAG, flag + "");
	}

	public static boolean getShareResultBeautifyFlag() {
		try {
			return Boolean.parseBoolean(getStringPref(SHARE_RESULT_BEAUTIFY_FLAG));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static final String SHARE_RESULT_SHARE_FLAG = "share_result_share_flag";

	public static boolean setShareResultShareFlag(boolean flag) {
		return putPref(SHARE_RESULT_SHARE_FLAG, flag + "");
	}

	public static boolean getShareResultShareFlag() {
		try {
			return Boolean.parseBoolean(getStringPref(SHARE_RESULT_SHARE_FLAG));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static final String CLIP_ADJUST_APPLY_ALL = "clip_adjust_apply_all";

	/**
	 * Typed boolean. getCheckApplyAllClip reads it with a default of false.
	 */
	public static void setCheckApplyAllClip(boolean flag) {
		putBooleanPref(CLIP_ADJUST_APPLY_ALL, flag);
	}

	public static boolean getCheckApplyAllClip() {
		return getBooleanPref(CLIP_ADJUST_APPLY_ALL, false);
	}

	/**
	 * Same result as calling isFirstShowTips(FIRST_SHOW_TRANS_PIN_TOP): true on the first call,
	 * false afterwards.
	 */
	public static boolean isFirstShowPinTopTips() {
		boolean isFirst = getBooleanPref(FIRST_SHOW_TRANS_PIN_TOP, true);
		if (isFirst) {
			putBooleanPref(FIRST_SHOW_TRANS_PIN_TOP, false);
		}
		return isFirst;
	}

	/**
	 * Generic one-shot on any caller key in PREFER_NAME. The first call returns true and stores
	 * false. The key should be one that is only ever written as a typed boolean.
	 */
	public static boolean isFirstShowTips(String key) {
		boolean isFirst = getBooleanPref(key, true);
		if (isFirst) {
			putBooleanPref(key, false);
		}
		return isFirst;
	}

	private static final String CHECK_4K_VIDEO_PLAY_NUMBER_FLAG = "check_4k_video_play_number_flag";

	/**
	 * The default of -1 marks a count that was never recorded, so a stored 0 stays distinguishable
	 * from one that is missing.
	 */
	public static int getCheck4KVideoPlayNumber() {
		int defaultValue = -1;
		try {
			String flagString = getStringPref(CHECK_4K_VIDEO_PLAY_NUMBER_FLAG);
			if (flagString != null && !flagString.equals("")) {
				return Integer.valueOf(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean setCheck4KVideoPlayNumber(int number) {
		return putPref(CHECK_4K_VIDEO_PLAY_NUMBER_FLAG, number + "");
	}

	private static final String CHECK_1080P_VIDEO_PLAY_NUMBER_FLAG = "check_1080P_video_play_number_flag";

	/**
	 * Same -1 sentinel for the 1080p play count.
	 */
	public static int getCheck1080pVideoPlayNumber() {
		int defaultValue = -1;
		try {
			String flagString = getStringPref(CHECK_1080P_VIDEO_PLAY_NUMBER_FLAG);
			if (flagString != null && !flagString.equals("")) {
				return Integer.valueOf(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean setCheck1080pVideoPlayNumber(int number) {
		return putPref(CHECK_1080P_VIDEO_PLAY_NUMBER_FLAG, number + "");
	}

	private static final String CHECK_4K_VIDEO_DECODE_NUMBER_FLAG = "check_4k_video_decode_number_flag";

	/**
	 * Same -1 sentinel for the 4K decode count.
	 */
	public static int getCheck4KVideoDecodeNumber() {
		int defaultValue = -1;
		try {
			String flagString = getStringPref(CHECK_4K_VIDEO_DECODE_NUMBER_FLAG);
			if (flagString != null && !flagString.equals("")) {
				return Integer.valueOf(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean setCheck4KVideoDecodeNumber(int number) {
		return putPref(CHECK_4K_VIDEO_DECODE_NUMBER_FLAG, number + "");
	}

	private static final String CHECK_1080P_VIDEO_DECODE_NUMBER_FLAG = "check_1080P_video_decode_number_flag";

	/**
	 * Same -1 sentinel for the 1080p decode count.
	 */
	public static int getCheck1080pVideoDecodeNumber() {
		int defaultValue = -1;
		try {
			String flagString = getStringPref(CHECK_1080P_VIDEO_DECODE_NUMBER_FLAG);
			if (flagString != null && !flagString.equals("")) {
				return Integer.valueOf(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean setCheck1080pVideoDecodeNumber(int number) {
		return putPref(CHECK_1080P_VIDEO_DECODE_NUMBER_FLAG, number + "");
	}

	private static final String USE_PICTURE_ANIMATION_FLAG = "use_picture_animation_flag";

	/**
	 * Only "true" or "false" (ignoring case) override the caller's default. Other stored text,
	 * such as "1", keeps the default instead of turning into false.
	 */
	public static boolean getUsePictureAnimationState(boolean defaultValue) {
		try {
			String flagString = getStringPref(USE_PICTURE_ANIMATION_FLAG);
			if (flagString != null && (flagString.equalsIgnoreCase("true") || flagString.equalsIgnoreCase("false"))) {
				defaultValue = Boolean.parseBoolean(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static void setUsePictureAnimationState(boolean usePA) {
		putPref(USE_PICTURE_ANIMATION_FLAG, usePA + "");
	}

	private static final String FORCE_VIDEO_SELF_CHECK_FLAG = "force_video_self_check_flag_cn";

	/**
	 * Same strict true/false check as getUsePictureAnimationState, on the self-check key.
	 */
	public static boolean getForceVideoSelfCheckState(boolean defaultValue) {
		try {
			String flagString = getStringPref(FORCE_VIDEO_SELF_CHECK_FLAG);
			if (flagString != null && (flagString.equalsIgnoreCase("true") || flagString.equalsIgnoreCase("false"))) {
				defaultValue = Boolean.parseBoolean(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static void setForceVideoSelfCheckState(boolean usePA) {
		putPref(FORCE_VIDEO_SELF_CHECK_FLAG, usePA + "");
	}

	private static final String PROTECT_WATER_MARK_FLAG = "protect_water_mark_flag";

	public static boolean setProtectWaterMarkInfo(String info) {
		return putPref(PROTECT_WATER_MARK_FLAG, info);
	}

	/**
	 * Returns the stored text, or null when the read throws.
	 */
	public static String getProtectWaterMarkInfo() {
		try {
			return getStringPref(PROTECT_WATER_MARK_FLAG);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Orientation as an int, using the caller's default when the value is missing or invalid.
	 */
	public static int getVideoOrientation(int defaultValue) {
		try {
			String flagString = getStringPref(VIDEO_ORIENTATION);
			if (flagString != null && !flagString.equals("")) {
				return Integer.valueOf(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean setVideoOrientation(int vOrientation) {
		return putPref(VIDEO_ORIENTATION, vOrientation + "");
	}

	/**
	 * Resolution index as an int, using the caller's default.
	 */
	public static int getVideoResolution(int defaultValue) {
		try {
			String flagString = getStringPref(VIDEO_RESOLUTION);
			if (flagString != null && !flagString.equals("")) {
				return Integer.valueOf(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean setVideoResolution(int vResolution) {
		return putPref(VIDEO_RESOLUTION, vResolution + "");
	}

	private static final String VIDEO_RESOLUTION_STR = "video_resolution_str";

	/**
	 * An empty or null entry returns the label "720P". null is returned only when the read throws.
	 */
	public static String getVideoResolutionStr() {
		try {
			String resolutionStr = getStringPref(VIDEO_RESOLUTION_STR);
			if (resolutionStr == null || resolutionStr.isEmpty()) {
				return "720P";
			}
			return resolutionStr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Writing null stores "", so the next getVideoResolutionStr call returns the "720P" label
	 * again.
	 */
	public static boolean setVideoResolutionStr(String vResolutionStr) {
		if (null == vResolutionStr) {
			vResolutionStr = "";
		}
		return putPref(VIDEO_RESOLUTION_STR, vResolutionStr);
	}

	private static final String VIDEO_QUALITY = "video_quality";

	/**
	 * Quality as an int, using the caller's default.
	 */
	public static int getVideoQuality(int defaultValue) {
		try {
			String flagString = getStringPref(VIDEO_QUALITY);
			if (flagString != null && !flagString.equals("")) {
				return Integer.valueOf(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean setVideoQuality(int vQuality) {
		return putPref(VIDEO_QUALITY, vQuality + "");
	}

	private static final String VIDEO_QUALITY_STR = "video_quality_str";

	/**
	 * An empty entry returns the label "5 Mbps". Storing null or "" through the setter brings that
	 * label back.
	 */
	public static String getVideoQualityStr() {
		try {
			String qualityStr = getStringPref(VIDEO_QUALITY_STR);
			if (qualityStr == null || qualityStr.isEmpty()) {
				return "5 Mbps";
			}
			return qualityStr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean setVideoQualityStr(String vQualityStr) {
		if (null == vQualityStr) {
			vQualityStr = "";
		}
		return putPref(VIDEO_QUALITY_STR, vQualityStr);
	}

	/**
	 * Reads VIDEO_FPS from PREFER_NAME, using the caller's default when the value is missing or
	 * invalid.
	 */
	public static int getVideoFPS(Context context, int defaultValue) {
		try {
			String flagString = getStringPref(VIDEO_FPS);
			if (flagString != null && !flagString.equals("")) {
				return Integer.valueOf(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean setVideoFPS(Context context, int vFPS) {
		return putPref(VIDEO_FPS, vFPS + "");
	}

	private static final String VIDEO_FPS_STR = "video_fps_str";

	/**
	 * An empty entry returns the label "30 FPS".
	 */
	public static String getVideoFPSStr() {
		try {
			String fpsStr = getStringPref(VIDEO_FPS_STR);
			if (fpsStr == null || fpsStr.isEmpty()) {
				return "30 FPS";
			}
			return fpsStr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean setVideoFPSStr(String vFPSStr) {
		if (null == vFPSStr) {
			vFPSStr = "";
		}
		return putPref(VIDEO_FPS_STR, vFPSStr);
	}

	public static boolean setIsVideoAudio(boolean isVideoAudio) {
		return putPref(IS_VIDEO_AUDIO, isVideoAudio + "");
	}

	/**
	 * Reads true when unset or when the read fails.
	 */
	public static boolean getIsVideoAudio() {
		try {
			String temp = getStringPref(IS_VIDEO_AUDIO);
			if ("".equals(temp)) {
				return true;
			}
			return Boolean.parseBoolean(temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Stores under IS_FIRST_INSTALL. getAppIsNotfirstInstall reads a missing entry as false.
	 */
	public static boolean setAppIsNotfirstInstall(boolean isFirstInstall) {
		return putPref(IS_FIRST_INSTALL, isFirstInstall + "");
	}

	/**
	 * 设置是否启动我的空间常驻后台录像
	 *
	 * @param isRecorderFloatMode
	 * @return
	 */
	public static boolean setIsRecorderFloatMode(boolean isRecorderFloatMode) {
		return putPref(RECORDER_FLOAT_MODE, isRecorderFloatMode + "");
	}

	/**
	 * 判断是否我的空间后台录像开关打开
	 *
	 * @return
	 */
	public static boolean getIsRecorderFloatMode() {
		// A missing entry reads as false, but a failed read falls through to true.
		try {
			String temp = getStringPref(RECORDER_FLOAT_MODE);
			if ("".equals(temp)) {
				return false;
			}
			return Boolean.parseBoolean(temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public static boolean getAppIsNotfirstInstall() {
		try {
			String temp = getStringPref(IS_FIRST_INSTALL);
			if ("".equals(temp)) {
				return false;
			}
			return Boolean.parseBoolean(temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean setSmallLocationFloatWindow(boolean smallLocationFloatWindow) {
		return putPref(SMALL_LOCATION_FLOAT_WINDOW, smallLocationFloatWindow + "");
	}

	/**
	 * A missing entry and a failed read both give true.
	 */
	public static boolean getSmallLocationFloatWindow() {
		try {
			String temp = getStringPref(SMALL_LOCATION_FLOAT_WINDOW);
			if ("".equals(temp)) {
				return true;
			}
			return Boolean.parseBoolean(temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public static boolean setLandscape(boolean isLandscape) {
		return putPref(SCREEN_LANDSCAPE, isLandscape + "");
	}

	/**
	 * Landscape defaults to true when unset or when the read fails.
	 */
	public static boolean getLandscape() {
		try {
			String temp = getStringPref(SCREEN_LANDSCAPE);
			if ("".equals(temp)) {
				return true;
			}
			return Boolean.parseBoolean(temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Countdown mode as an int, using the caller's default.
	 */
	public static int getVideoCountdownMode(int defaultValue) {
		try {
			String flagString = getStringPref(VIDEO_COUNTDOWN_MODE);
			if (flagString != null && !flagString.equals("")) {
				return Integer.valueOf(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean setVideoCountdownMode(int val) {
		return putPref(VIDEO_COUNTDOWN_MODE, val + "");
	}

	/**
	 * Countdown value as an int, using the caller's default.
	 */
	public static int getVideoCountdown(int defaultValue) {
		try {
			String flagString = getStringPref(VIDEO_COUNTDOWN);
			if (flagString != null && !flagString.equals("")) {
				return Integer.valueOf(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean setVideoCountdown(int val) {
		return putPref(VIDEO_COUNTDOWN, val + "");
	}

	public static boolean setIsVideoFloatWindow(boolean isVideoFloatWindowSelection) {
		return putPref(IS_VIDEO_FLOAT_WINDOW, isVideoFloatWindowSelection + "");
	}

	/**
	 * Missing or failed reads give false.
	 */
	public static boolean getIsVideoFloatWindow() {
		try {
			String temp = getStringPref(IS_VIDEO_FLOAT_WINDOW);
			if ("".equals(temp)) {
				return false;
			}
			return Boolean.parseBoolean(temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean setIsVideoCount(boolean isVideoCount) {
		return putPref(IS_VIDEO_COUNT, isVideoCount + "");
	}

	/**
	 * Missing or failed reads give false.
	 */
	public static boolean getIsVideoCount() {
		try {
			String temp = getStringPref(IS_VIDEO_COUNT);
			if ("".equals(temp)) {
				return false;
			}
			return Boolean.parseBoolean(temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean setIsStopByShakePhone(boolean isStopByPhone) {
		return putPref(IS_STOP_BY_SHAKE_PHONE, isStopByPhone + "");
	}

	/**
	 * Missing or failed reads give false.
	 */
	public static boolean getIsStopByShakePhone() {
		try {
			String temp = getStringPref(IS_STOP_BY_SHAKE_PHONE);
			if ("".equals(temp)) {
				return false;
			}
			return Boolean.parseBoolean(temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/* firebase remote config param -- SUB_TEST_AB  A/B检测*/
	public static boolean getFirebaseRemoteSubSingle() {
		// Calls EnToolMmkv directly with PREFER_NAME instead of going through the Prefs helpers.
		// An empty or null value gives true. Otherwise the result is true only for exactly "A",
		// case-sensitive, so "a" or "B" give false.
		boolean onOff = true;
		String subSingle = EnToolMmkv.INSTANCE.get(Prefs.PREFER_NAME, Prefs.FIREBASE_REMOTE_CONFIG_PARA, "");
		if (TextUtils.isEmpty(subSingle)) {
			return onOff;
		}
		return TextUtils.equals("A", subSingle);
	}

	public static boolean getFirebaseRemotePurchaseValue() {
		boolean onOff = false;
		// Reads the AD_SHOW entry. Empty or null gives false, and otherwise only the exact text
		// "A" gives true.
		String purchaseValue = EnToolMmkv.INSTANCE.get(Prefs.PREFER_NAME, Prefs.FIREBASE_REMOTE_CONFIG_AD_SHOW, "");
		if (TextUtils.isEmpty(purchaseValue)) {
			return onOff;
		}
		return TextUtils.equals("A", purchaseValue);
	}
	private static final String PIP_STENCIL_RECOMMEND_MATERIAL_LIST_STR = "pip_stencil_recommend_material_list_str";

	/**
	 * null is stored as "".
	 */
	public static boolean setPipStencilRecommendMaterialListStr(String value) {
		if (null == value) {
			value = "";
		}
		return putPref(PIP_STENCIL_RECOMMEND_MATERIAL_LIST_STR, value);
	}

	/**
	 * Returns the stored text, "" when unset, or null when the read throws.
	 */
	public static String getPipStencilRecommendMaterialListStr() {
		try {
			return getStringPref(PIP_STENCIL_RECOMMEND_MATERIAL_LIST_STR);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public static final String NEW_LOCAL_PUSH_MSG_SHOW_DATE = "new_local_push_msg_show_date";

	/**
	 * Stores today's day as yyyy-MM-dd text, in the default time zone and locale.
	 * isShowGoogleRetain compares against exactly this format.
	 */
	public static void putShowGoogleRetainTime() {
		putPref("showGoogleRetainTime",
				new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
	}

	/**
	 * Returns false only on the same calendar day as the stored stamp. A stamp written one day
	 * gives false for the rest of that day and true from the next day on. A missing stamp or any
	 * other text gives true.
	 */
	public static boolean isShowGoogleRetain() {
		String date = getStringPref("showGoogleRetainTime", "");
		boolean result = true;
		// A fresh SimpleDateFormat is created on every call. SimpleDateFormat is not thread-safe,
		// so a shared instance could produce wrong strings under concurrent calls.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String now_date = format.format(new Date());

		if (date.equals("")) {
			result = true;
		} else {
			if (now_date.equals(date)) {
				result = false;
			} else {
				result = true;
			}
		}
		return result;
	}
	/*用户的手机,是否需要把json 写在新的路径*/
	private static final String DRAFT_BOX_JSON_UP_FLAG = "draft_box_json_up_flag";

	public static boolean setDraftBoxJsonFlag(boolean flag) {
		return putPref(DRAFT_BOX_JSON_UP_FLAG, flag + "");
	}

	/**
	 * Defaults to true until false is stored.
	 */
	public static boolean getDraftBoxJsonFlag() {
		boolean defaultValue = true;
		try {
			String flagString = getStringPref(DRAFT_BOX_JSON_UP_FLAG);
			if (flagString != null && !flagString.equals("")) {
				defaultValue = Boolean.parseBoolean(flagString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}
	/** 音乐拼接功能 **/
	private static final String NEW_MULTI_MUSIC = "new_multi_music";
	/**
	 * A missing entry reads as false. Otherwise the stored text is parsed as a boolean.
	 */
	public static boolean getNewMultiMusic() {
		try {
			String temp = getStringPref(NEW_MULTI_MUSIC);
			if ("".equals(temp)) {
				return false;
			} else {
				return Boolean.parseBoolean(temp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Stores the flag as "true"/"false" text for getNewMultiMusic.
	 */
	public static boolean putNewMultiMusic(boolean isDownload) {
		return putPref(NEW_MULTI_MUSIC, "" + isDownload);
	}
}
