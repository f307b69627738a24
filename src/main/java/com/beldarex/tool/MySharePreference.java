/*
 * Keeps the app's persisted settings, one-time flags, cached server data, version codes, and
 * purchase and session values behind static get/set pairs, each bound to a key constant declared
 * here. Every method except the last three passes USER_INFO as the group to EnToolMmkv.INSTANCE,
 * along with a key and, for reads, a default, so the defaults chosen in these getters decide what
 * a fresh install sees. Several pairs store a flag next to System.currentTimeMillis() so the
 * getter can compare the elapsed time against 24 or 72 hours. Some keys get a version-code or
 * language suffix, and some methods take the key name from the caller. The only in-memory state is
 * the showAdsInToast cache, and the three AT music methods use a separate SharedPreferences file
 * instead.
 */
package com.beldarex.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.EditorApp;
import com.beldarex.utils.DeviceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavel.libgeneral.EnToolMmkv;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every member is static and the class declares no instance fields, so callers use the class name
 * directly. Each key constant names one entry inside the USER_INFO group. The public constants can
 * also be handed to the generic key-taking methods further down, and those methods land on the
 * same entry as the dedicated accessor.
 */
public class MySharePreference {
    public static final String WX_IS_PAYDE = "wx_id_payed";
    private static final String INVITE_CODE = "invite_code";
    private static final String INVITE_USERS = "invite_users";
    public static final String IS_EXITAPP_CHOPSE_STATUS = "is_exitapp_choose_status";
    private static final String IS_START_SCREEN_OPEN = "is_start_screen_status";
    /**
     * This key is not final, so reassigning it would send later setUserPromotion writes to a
     * different entry. No getter in this class reads the value stored under it.
     */
    private static String USER_IS_PROMOTION = "user_is_promotion";
    public static final String GDPR_EU_AUTHORIZED = "gdpr_eu_authorized";
    public static final String GDPR_REFUSE_NUMBER = "gdpr_refuse_number";
    public static final String APP_LAST_LANGUAGE = "app_last_language";
    public static final String APP_LAST_UUID = "app_last_uuid";
    public static final String GDPR_COUNTRT_CODE = "gdpr_country_code";
    public static final String TOPIC_VERSION_NAME = "topic_version";
    public static final String TOPIC_LANG = "topic_lang";

    private static final String OPEN_DATE = "open_date";
    private static final String OPEN_SPLASH_AD_TIMES = "open_splash_ad_times";
    public static final String GOOGLE_VIP_RETENTION_DIALOG_STATUS = "google_vip_retention_dialog_status";
    public static final String TOPIC_LANG_COUNTRY = "topic_lang_country";
    private static final String SCREEN_HAS_CUTOUT = "screen_has_cutout";
    public static final String FACE_DIALOG_LAST_TAB = "face_dialog_last_tab";

    private static final String VIDEOSHOW_ACCOUNT = "videoshow_account";
    public static final String ALIPAY_PAY_SUCCESS = "alipay_pay_success";
    public static final String WX_PAY_PRICE = "wx_pay_price";
    public static final String WX_PAY_OUTTRADENO = "wx_pay_outtradeno";
    public static final String WX_PAY_OPEN = "wx_pay_open";
    /**
     * Holds the same text as the literal passed by the pay-state setter and getter further down,
     * so the constant and the literal reach one entry.
     */
    public static final String WX_PAY_STATE = "wx_pay_state";
    private static final String SPLASH_AD_DATE = "insert_ad_date";
    private static final String VIDEOSHOW_USER_PHONE = "videoshow_user_phone";

    private static final String REGISTER_DEVICE_UUID = "register_device_uuid";
    private static final String REGISTER_DEVICE_UUID_DEBUG = "register_device_uuid_debug";
    public static final String IS_CLICK_VIDEO_SETTING = "is_click_video_setting";
    private static final String CN_USER_FORCE_LOGIN_STATUS = "cn_user_force_login_status_status";

    public static final String IS_FIRST_INTO_TRIMQUICK_PAGE = "is_first_into_trimquick_page";
    public static final String IS_FIRST_CLICK_EDITOR_TAB = "is_first_click_editor_tab";
    public static final String IS_FIRST_INTO_EDITOR_PAGE = "is_first_into_editor_page";

    public static final String IS_AD_URL = "is_ad_url";

    /**
     * Passed as the first argument of every EnToolMmkv call here, so all keys share one group. A
     * caller-supplied key (setVipPrice, setOutTradeNo, putCacheCode and similar) whose text equals
     * one of these constants reads and writes that same entry.
     */
    public static final String USER_INFO = "user_info";
    /**
     * Never stored under this bare text. setIsFirstRun and getIsFirstRun append the current app
     * version code to it, so each app version keeps its own first-run flag.
     */
    public static final String IS_FIRST_RUN = "is_first_run";
    public static final String VIDEO_TITILE = "video_title";
    public static final String APP_AD_CHANNEL = "appAdChannel";
    public static final String GOOGLE_SUBSCRIBE_COUNTRY_CONFIG_DATA = "google_subscribe_country_config_data";
    public static final String IS_FIRST_LOAD_FONTCN = "is_first_load_fontcn";//是否加载完cn字体
    public static final String IS_FIRST_LOAD_FONTJA = "is_first_load_fontja";//是否加载完ja字体
    public static final String IS_FIRST_LOAD_FONTRU = "is_first_load_fontru";//是否加载完ru字体
    public static final String IS_FIRST_LOAD_FONTKO = "is_first_load_fontko";//是否加载完Ko字体
    public static final String THEME_VERCODE = "themeVerCode";//主题的verCode
    public static final String PIP_VERCODE = "pipVerCode";//画中画的verCode
    public static final String STICKER_VERCODE = "stickerVerCode";//贴纸的verCode
    public static final String SOUND_VERCODE = "soundVerCode";//声音的verCode
    public static final String FX_VERCODE = "fxVerCode";//fx的verCode
    public static final String MUSIC_VERCODE = "musicVerCode";//音乐的verCode
    public static final String SUBTITLE_VERCODE = "subtitleVerCode";//字体的verCode
    public static final String FILTER_VERCODE = "filter_vercode";//色彩滤镜的verCode

    /**
     * These filter and transition keys have no dedicated accessor in this class. The generic
     * putCacheCode/getCacheCode and putFirstPageCacheList/getFirstPageCacheList pairs accept any
     * key name, including these.
     */
    public static final String FILTER_CACHE_CODE = "filter_cache";//滤镜缓存code
    public static final String FILTER_CATEGORY_LIST = "filter_category_list";//滤镜一行多个分类
    public static final String FILTER_MATERIAL_FIRST_PAGE_LIST = "filter_material_first_page_list"; //滤镜每个分类的第一页

    public static final String FILTE_CATEGORY_CACHE_CODE = "filter_category_cache_code"; //滤镜一行多个分类的code

    private static final String SPLASH_AD_TIMES = "splash_ad_times";
    public static final String USER_INVITE_VIP_OPEN = "user_invite_status";
    /**
     * AT_DOWNLOAD_MUSIC is the only key the three AT music methods write, read and clear. It lives
     * inside the SharedPreferences file named by AT_MUSIC_INFO, not in the EnToolMmkv group.
     */
    private static final String AT_DOWNLOAD_MUSIC = "at_download_music";
    private static final String AT_MUSIC_INFO = "at_music_info";


    public static final String TRANSITION_VERCODE = "TRANSITION_VERCODE";//全局转场code
    public static final String TRANSITION_CACHE_FIRST_PAGE_LIST = "trans_cache_first_page";
    public static final String TRANSITION_CATEGORY_LIST = "transition_category_list";

    public static final String TRANSITION_CATEGORY_CACHE_CODE = "transition_category_cache_code";

    public static final String TRANSITION_CACHE_CODE = "transition_cache_code";
    public static final String HOME_BANNER_CACHECODE = "homeBannerCacheCode";
    public static final String HOME_RECOMMEND_MATERIAL_CACHECODE = "homeRecommendMaterialCacheCode";
    public static final String HOME_RECOMMEND_MATERIAL_LIST = "home_recommend_material_list";

    public static final String LOCAL_FONT_LIST = "local_font_list";

    public static final String VIP_POSTER_LIST = "vip_poster_list";
    public static final String VIP_POSTER_CACHECODE = "vipPosterCacheCode";

    public static final String NEW_USER_VIP_POSTER_LIST = "new_user_vip_poster_list";

    public static final String HOMEBANNER_LIST = "homebanner_list";

    public static final String MY_SELF_AD_DATA = "MySelfAdData";
    public static final String MY_SELF_AD_CACHECODE = "MySelfAdCacheCode";


    public static final String DISCOVER_CACHECODE = "discoverCacheCode";

    public static final String MATERIAL_LOCK = "material_lock";
    public static final String MATERIAL_AD_WALL = "material_ad_wall";
    public static final String SCREEN_AD_UNLOCK_PRO_MATERIAL = "screen_ad_unlock_pro_material";

    public static final String IS_CLICK_CLIP_ADJUST = "is_click_clip_adjust";
    public static final String IS_CLICK_EDITOR_WATER_MARK = "is_click_editor_water_mark";
    public static final String IS_CLICK_EDITOR_MOSAIC = "is_click_editor_mosaic";
    public static final String IS_CLICK_EDITOR_COVER = "is_click_editor_cover";
    public static final String IS_CLICK_STICKER_AD = "is_click_sticker_ad";
    public static final String STICKER_CLICK_NUMBER = "sticker_click_number";
    public static final String STICKER_CLICK_SUPPORT_ADCHANNELSFLOWVAL = "sticker_click_support_adchannelsflowval";
    public static final String IS_CLICK_EDITOR_OVERLAY = "is_click_editor_overlay";
    private static final String MY_VIDEO_DATA_IS_INIT = "my_video_data_is_init";
    public static final String GOOGLE_RATE_US_STATUS = "google_rate_us_status";
    private static final String IS_NEW_USER = "is_new_user";
    public static final String DIY_MARK_ADD_FRIST = "diy_mark_add_frist";
    public static final String IS_FIRST_INTO_PROMOTIONS_VIP = "is_first_into_promotions_vip";//第一次进入会员分享界面
    public static final String IS_PROMOTIONS_VIP_OPEN = "is_promotions_vip_open";//是否开启会员分享

    public static final String CN_IS_FIRST_REFUSE_STORAGE_PERMISSION_AND_NO_QUERY = "IsFirstRefuseStoragePermissionAndNoQuery";

    public static final String CN_IS_FIRST_REFUSE_PHONE_PERMISSION_AND_NO_QUERY = "IsFirstRefusePhonePermissionAndNoQuery";

    public static final String FONT_COLOR_PROGRESS = "fontColorProgress";
    public static final String IS_SHOW_MAIN_GUIDE = "is_show_main_guide";
    public static final String CN_POLICY_DIALOG_SHOW = "CnPolicyDialogShow";
    public static final String EDITOR_ACTIVITY_SETTINGS_MUSIC_FADE_FLAG = "edtior_activity_settings_music_fade_flag";
    public static final String AD_INIT_SUCCESS = "ad_init_success";
    public static final String ADVANCE_EDIT_SORT_LIST = "advance_edit_sort_list_new";
    public static final String APP_UPLOAD_DATA_MOVE_FINISHED = "app_upload_data_move_finished";
    public static final String CN_VIP_SUB_PAY_OPENID = "cn_vip_sub_pay_openid";
    public static final String CN_VIP_SUB_PAY_DATE = "cn_vip_sub_pay_date";
    public static final String CN_VIP_SUB_PAY_TYPE = "cn_vip_sub_pay_type";
    public static final String CN_VIP_SUB_PAY_INFO = "cn_vip_sub_pay_info";
    public static final String CN_VIP_SUB_PRODUCT_INFO = "cn_vip_sub_product_info";
    /**
     * In-memory copy of the IS_AD_SHOW_NAME flag. It stays null until getIsShowAdName or
     * setIsShowAdName runs. After that, getIsShowAdName answers from this field without reading
     * storage again.
     */
    private static Boolean showAdsInToast;
    public static final String IS_CLICK_MAIN_EFFECTS = "is_click_main_effects";
    public static final String IS_CLICK_MAIN_SHOOT = "is_click_main_shoot";
    public static final String IS_CLICK_MAIN_FEEDBACK = "is_click_main_feedback";
    public static final String IS_CLICK_MAIN_FAQ = "is_click_main_faq";
    public static final String IS_CLICK_EDITOR_SORT = "is_click_editor_sort";
    public static final String SPLASH_CACHE_CODE = "splash_cache_code";
    public static final String SPLASH_SCREEN_TYPE = "splash_screen_type";
    public static final String SPLASH_SCREEN_VALUE = "splash_screen_value";
    public static final String SPLASH_SCREEN_IMAGE_URL = "splash_screen_image_url";
    public static final String SPLASH_SCREEN_IMPLANT_AD_TYPE = "splash_screen_implant_ad_type";
    public static final String SPLASH_SCREEN_ID = "splash_screen_id";
    public static final String IS_CLICK_NEW_INFORMATION = "is_click_new_information";
    public static final String IS_CLICK_MAIN_EDIT_VIP = "Is_Click_Main_Edit_Vip";
    public static final String ALIPAY_PAY_FINISH = "alipay_pay_finish";
    public static final String ALIPAY_OUT_TRADE_NO = "alipay_out_trade_no";
    public static final String EXCHANGE_CODE_STATUS = "exchange_code_status";

    public static final String IS_APP_FIRST_RUN = "is_app_first_run_v2";
    /**
     * getAppLastVersion and setAppLastVersion keep an int version code under this key, whatever
     * its text suggests.
     */
    public static final String IS_APP_NEED__DECOMPRESSSION = "is_app_need__decompresssion";
    public static final String VIP_PAY_OPEN_ID = "vip_pay_open_id";
    public static final String EXPORT_AD_IS_SHOW = "export_ad_is_show";
    private static final String VIP_RETENTION_DIALOG_IS_SHOW_TIME = "vip_retention_dialog_is_show_time";
    private static final String IS_LOGOUT_SUCCESS = "is_logout_success";
    private static final String IS_FROM_LOGOUT = "is_from_logout";
    private static final String BAIDU_API_TOKEN = "baidu_api_token";

    private static final String EXPORT_SUCCESS_SHOW_GOOGLE_VIP_SHOW_TIME = "export_success_google_vip_show_time";
    private static final String GOOGLE_VIP_NEW_USER_IS_SHOW_TIME = "google_vip_new_user_is_show_time";
    private static final String CONNECTION_PLAY_STORE = "connection_play_store";
    public static final String OLD_VERSION_ROOT_USELESS_FILE_CLEARED = "old_version_root_useless_file_cleared";

    public static final String WECHAT_WATERMARK_UNLOCK = "wechat_watermark_unlock";
    public static final String WECHAT_WATERMARK_UNLOCK_TIME = "wechat_watermark_unlock_time";
    public static final String SORT_LIST_CLICK = "sort_list_click";
    /**
     * setIsShowOperationDialog and getIsShowOperationDialog append a language string to this text,
     * giving one independent flag per language.
     */
    public static final String IS_SHOW_OPERATION_DIALOG = "is_show_operation_dialog";
    public static final String IS_FIRST_SHOW_OPERATION_DIALOG = "is_first_show_operation_dialog";
    public static final String OPERATION_CACHE_CODE = "operation_cache_code";
    public static final String OPERATION_DIALOG_DATA = "operation_dialog_data";
    public static final String OPERATION_LIST = "operation_list";
    public static final String BEFORE_OPERATION_MAD5_STRING = "before_operation_md5_string";
    public static final String IS_SHOW_AD_TOAST = "is_show_ad_toast";
    public static final String HOME_APP_AD_ICON_STATUS = "home_app_ad_icon_status";
    public static final String IS_HELP_FEEDBACK = "is_help_feedback";
    /**
     * Same text as the literal used by getLiteHelpBackFeedOpen and setLiteHelpBackFeedOpen, so the
     * constant and the literal name one entry.
     */
    public static final String LITE_IS_HELP_FEEDBACK = "lite_is_help_feedback";
    public static final String FULL_AD_DATA = "full_ad_data";
    private static final String IS_FIRST_INIT_HOME_AD = "is_first_init_home_ad";

    public static final String SUBSCRIBE_CONFIG_STATUS = "subscribe_config_status";
    private static final String AD_CLICK_DATA = "ad_click_data";

    private static final String START_SCREEN_CHANNELS = "start_screen_channels";
    public static final String SPLASH_SCREEN_IMAGE_AD = "splash_screen_image_ad";
    public static final String SPLASH_SCREEN_IMAGE_LOCAL_PATH = "splash_screen_image_local_path";
    public static final String IS_SUPPORT_4K_EXPORT = "is_support_4k_export";
    public static final String IS_SUPPORT_4K_DECODE = "is_support_4k_decode";

    public static final String IS_AD_SHOW_NAME = "is_ad_show_name";
    public static final String WX_OPEN_ID = "wx_open_id";
    public static final String SPLASH_DEEPLINK = "splash_deeplink";
    public static final String WX_ACCESS_TOKEN = "wx_access_token";
    public static final String WX_REFRESH_TOKEN = "wx_refresh_token";
    private static final String FIREBASE_MESSAGE_TOKEN = "firebase_message_token";
    private static final String FIREBASE_MESSAGE_TOKEN_SUC = "firebase_message_token_suc";
    public static final String IS_CLICK_AUTO_CREAT_TEXT = "is_click_auto_creat_text";
    public static final String IS_STT_FUN_OPEN = "IS_STT_FUN_OPEN";

    /**
     * Writes the constant key with no version suffix. Unlike setIsFirstRun, a single false written
     * here stays in effect across later app versions.
     */
    public static void setIsAppFirstRun(Boolean isFirst) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_APP_FIRST_RUN, isFirst);
    }

    /**
     * True is the default argument, so a store that has never received this key reports a first
     * run.
     */
    public static Boolean getIsAppFirstRun() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_APP_FIRST_RUN, true);
    }

    /**
     * 0 is the default. If nothing has been stored yet, any positive current version code compares
     * as newer than the stored one.
     */
    public static int getAppLastVersion() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_APP_NEED__DECOMPRESSSION, 0);
    }

    /**
     * Overwrites the stored code unconditionally. There is no check that the new code is larger
     * than the old one.
     */
    public static void setAppLastVersion(int currentCode) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_APP_NEED__DECOMPRESSSION, currentCode);
    }

    /**
     * The key is IS_FIRST_RUN followed by whatever DeviceUtil.getCurAppVerCode() returns. If that
     * were 120, the entry would be is_first_run120, and a later version would start from the
     * getter's default again.
     */
    public static void setIsFirstRun(Boolean isFirstRun) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_FIRST_RUN + DeviceUtil.getCurAppVerCode(), isFirstRun);
    }

    /**
     * Builds the same version-suffixed key as setIsFirstRun, with true as the default. The Context
     * argument takes no part in the lookup.
     */
    public static Boolean getIsFirstRun(Context mContext) {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_FIRST_RUN + DeviceUtil.getCurAppVerCode(),true);
    }

    /**
     * Stores the title text as given. There is no trimming or length limit.
     */
    public static void setVideoTitle(String title) {
        EnToolMmkv.INSTANCE.set(USER_INFO, VIDEO_TITILE, title);
    }

    /**
     * Returns an empty string rather than null when nothing has been stored, so callers should
     * test for emptiness.
     */
    public static String getVideoTitle() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, VIDEO_TITILE, "");
    }

    /**
     * Overwrites any previous channel string. An empty string written here is indistinguishable
     * from the getter's default.
     */
    public static void setAppAdChannel(String channel) {
        EnToolMmkv.INSTANCE.set(USER_INFO, APP_AD_CHANNEL, channel);
    }

    public static String getAppAdChannel() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, APP_AD_CHANNEL, "");
    }
    /**
     * Keeps the raw config text. Parsing it is left to whoever reads it back through
     * getSubscribeCountryConfigData.
     */
    public static void setSubscribeCountryConfigData(String data) {
        EnToolMmkv.INSTANCE.set(USER_INFO, GOOGLE_SUBSCRIBE_COUNTRY_CONFIG_DATA, data);
    }

    public static String getSubscribeCountryConfigData() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, GOOGLE_SUBSCRIBE_COUNTRY_CONFIG_DATA, "");
    }

    /**
     * Any int is accepted; no range check is applied to the progress value before it is stored.
     */
    public static void setFontColorProgress(int progress) {
        EnToolMmkv.INSTANCE.set(USER_INFO, FONT_COLOR_PROGRESS, progress);
    }

    /**
     * Falls back to 0x6FF when nothing has been stored under FONT_COLOR_PROGRESS.
     */
    public static int getFontColorProgress() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, FONT_COLOR_PROGRESS, 0x6FF);
    }

    /**
     * The four font flags (CN, JA, RU, KO) each live under their own key and each defaults to
     * false in its getter. Setting one leaves the other three unchanged.
     */
    public static void setIsFirstLoadFontCN(Boolean isFirstRun) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_FIRST_LOAD_FONTCN, isFirstRun);
    }

    /**
     * False by default, so a caller sees "not loaded" until setIsFirstLoadFontCN(true) has been
     * written.
     */
    public static Boolean getIsFirstLoadFontCN() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_FIRST_LOAD_FONTCN, false);
    }

    public static void setIsFirstLoadFontJA(Boolean isFirstRun) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_FIRST_LOAD_FONTJA, isFirstRun);
    }

    public static Boolean getIsFirstLoadFontJA() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_FIRST_LOAD_FONTJA, false);
    }

    public static void setIsFirstLoadFontRU(Boolean isFirstRun) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_FIRST_LOAD_FONTRU, isFirstRun);
    }

    public static Boolean getIsFirstLoadFontRU() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_FIRST_LOAD_FONTRU, false);
    }

    public static void setIsFirstLoadFontKO(Boolean isFirstRun) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_FIRST_LOAD_FONTKO, isFirstRun);
    }

    public static Boolean getIsFirstLoadFontKO() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_FIRST_LOAD_FONTKO, false);
    }

    /**
     * The version-code pairs from here down to setTransVerCode each store one int per material
     * type, and each getter reads back 0 as its default.
     */
    public static void setThemeVerCode(int verCode) {
        EnToolMmkv.INSTANCE.set(USER_INFO, THEME_VERCODE, verCode);
    }

    /**
     * Returns 0 until setThemeVerCode has stored something, so 0 stands for "no code recorded".
     */
    public static int getThemeVerCode() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, THEME_VERCODE, 0);
    }

    /**
     * Writes PIP_VERCODE. Like the other version-code setters, it does no comparison with the
     * previous value.
     */
    public static void setPIPVerCode(int verCode) {
        EnToolMmkv.INSTANCE.set(USER_INFO, PIP_VERCODE, verCode);
    }

    public static int getPIPVerCode() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, PIP_VERCODE, 0);
    }

    public static void setStickerVerCode(int verCode) {
        EnToolMmkv.INSTANCE.set(USER_INFO, STICKER_VERCODE, verCode);
    }

    public static int getStickerVerCode() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, STICKER_VERCODE, 0);
    }

    public static void setSoundVerCode(int verCode) {
        EnToolMmkv.INSTANCE.set(USER_INFO, SOUND_VERCODE, verCode);
    }

    public static int getSoundVerCode() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, SOUND_VERCODE, 0);
    }


    /**
     * Stores the int as given under FX_VERCODE; the getter below defaults to 0.
     */
    public static void setFXVerCode(int verCode) {
        EnToolMmkv.INSTANCE.set(USER_INFO, FX_VERCODE, verCode);
    }

    public static int getFXVerCode() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, FX_VERCODE, 0);
    }

    public static void setMusicVerCode(int verCode) {
        EnToolMmkv.INSTANCE.set(USER_INFO, MUSIC_VERCODE, verCode);
    }

    public static int getMusicVerCode() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, MUSIC_VERCODE, 0);
    }

    /**
     * Writes SUBTITLE_VERCODE, which is independent of the font-loading flags above.
     */
    public static void setSubtitleVerCode(int verCode) {
        EnToolMmkv.INSTANCE.set(USER_INFO, SUBTITLE_VERCODE, verCode);
    }

    public static int getSubtitleVerCode() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, SUBTITLE_VERCODE, 0);
    }


    /**
     * Declared before its setter, but reads the same FILTER_VERCODE entry that setFilterVerCode
     * writes.
     */
    public static int getFilterVerCode(){
        return EnToolMmkv.INSTANCE.get(USER_INFO, FILTER_VERCODE, 0);
    }

    public static void setFilterVerCode(int verCode){
        EnToolMmkv.INSTANCE.set(USER_INFO,FILTER_VERCODE,verCode);
    }

    /**
     * Paired with setTransVerCode below. Both use TRANSITION_VERCODE, whose stored text is the
     * upper-case key name itself.
     */
    public static int getTransitionVerCode(){
        return EnToolMmkv.INSTANCE.get(USER_INFO, TRANSITION_VERCODE, 0);
    }

    public static void setTransVerCode(int verCode){
        EnToolMmkv.INSTANCE.set(USER_INFO,TRANSITION_VERCODE,verCode);
    }

    /**
     * Cache-code pairs like this one default to 0. The same int can also be written through
     * putCacheCode(HOME_BANNER_CACHECODE, code), because that method uses the same group.
     */
    public static void setHomeBannerCacheCode(int code) {
        EnToolMmkv.INSTANCE.set(USER_INFO, HOME_BANNER_CACHECODE, code);
    }

    public static int getHomeBannerCacheCode() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, HOME_BANNER_CACHECODE, 0);
    }

    /**
     * Overwrites DISCOVER_CACHECODE; getDiscoverCacheCode reads 0 until this has run.
     */
    public static void setDiscoverCacheCode(int code) {
        EnToolMmkv.INSTANCE.set(USER_INFO, DISCOVER_CACHECODE, code);
    }

    public static int getDiscoverCacheCode() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, DISCOVER_CACHECODE, 0);
    }

    /**
     * The data string is stored exactly as passed. The getter returns an empty string by default,
     * and decoding is left to the caller.
     */
    public static void setMySelfAdData(String data) {
        EnToolMmkv.INSTANCE.set(USER_INFO, MY_SELF_AD_DATA, data);

    }

    public static String getMySelfAdData() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, MY_SELF_AD_DATA, "");
    }

    /**
     * Companion to setMySelfAdData. The code and the data are separate entries and are not written
     * together.
     */
    public static void setMySelfAdCacheCode(int code) {
        EnToolMmkv.INSTANCE.set(USER_INFO, MY_SELF_AD_CACHECODE, code);
    }

    public static int getMySelfAdCacheCode() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, MY_SELF_AD_CACHECODE, 0);
    }

    /**
     * Writes the flag and then the current time on every call, so even a false write moves the
     * timestamp. The time key is a plain literal with no matching constant.
     */
    public static void setMaterialUnLocked(Boolean isFirstRun) {
        EnToolMmkv.INSTANCE.set(USER_INFO, MATERIAL_LOCK, isFirstRun);
        EnToolMmkv.INSTANCE.set(USER_INFO, "MaterialUnLockedTime",System.currentTimeMillis());
    }

    /**
     * Both entries are read before the flag is tested. A stored false returns false without
     * looking at the time.
     */
    public static Boolean getMaterialUnLocked() {
        Boolean isAdUnLock = EnToolMmkv.INSTANCE.get(USER_INFO, MATERIAL_LOCK, false);
        long unlockTime = EnToolMmkv.INSTANCE.get(USER_INFO, "MaterialUnLockedTime",0l);
        if(!isAdUnLock){
            return false;
        }

        // unlock lasts one day
        if((System.currentTimeMillis()-unlockTime) >= 86400000L){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Always stores true plus the current time. Calling it again restarts the 86400000 ms window
     * that isAddInstall checks.
     */
    public static void setAddInstall() {
        EnToolMmkv.INSTANCE.set(USER_INFO,"isAdInstall",true);
        EnToolMmkv.INSTANCE.set(USER_INFO, "AdInstallTime",System.currentTimeMillis());
    }

    /**
     * Same rule as getMaterialUnLocked: true only while the isAdInstall flag is set and less than
     * 86400000 ms have passed since AdInstallTime.
     */
    public static boolean isAddInstall() {
        boolean isAdInstall = EnToolMmkv.INSTANCE.get(USER_INFO,"isAdInstall",false);
        long adInstallData = EnToolMmkv.INSTANCE.get(USER_INFO, "AdInstallTime",0l);
        if(!isAdInstall){
            return false;
        }

        if((System.currentTimeMillis()-adInstallData) >= 86400000L){
            return false;
        }else{
            return true;
        }
    }


    /**
     * Reads the AdInstallTime entry that setAddInstall fills with a long value, but passes an int
     * default of 0. The result is true only when that int read yields 0.
     */
    public static boolean isRemoveWater() {
        int AdInstallTime = EnToolMmkv.INSTANCE.get(USER_INFO, "AdInstallTime", 0);
        if (AdInstallTime == 0) {
            return true;
        }
        return false;
    }

    /**
     * Stored under the literal key isMarkRemove, which has no constant in this class.
     */
    public static void setMarkRemoveShowed(boolean shoewd){
        EnToolMmkv.INSTANCE.set(USER_INFO,"isMarkRemove",shoewd);
    }
    /**
     * False by default, so the remove prompt reads as not yet shown on a fresh store.
     */
    public static boolean isMarkRemoveShowed(){
        return EnToolMmkv.INSTANCE.get(USER_INFO,"isMarkRemove",false);
    }

    /**
     * Overwrites IS_NEW_USER. The getter defaults to false, so a user counts as new only after
     * this stores true.
     */
    public static void setNewUser(Boolean isNewUser) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_NEW_USER, isNewUser);
    }

    public static Boolean getNewUser() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_NEW_USER, false);
    }

    /**
     * Records whether the video data has been initialised; the getter reads false until this
     * stores true.
     */
    public static void setMyVideoDataIsInit(Boolean isInit) {
        EnToolMmkv.INSTANCE.set(USER_INFO, MY_VIDEO_DATA_IS_INIT, isInit);
    }

    public static Boolean getMyVideoDataIsInit() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, MY_VIDEO_DATA_IS_INIT, false);
    }

    /**
     * Keeps the font list as a single string. The format is whatever the caller serialised, and
     * the getter's default is empty.
     */
    public static void setLocalFontList(String data) {
        EnToolMmkv.INSTANCE.set(USER_INFO, LOCAL_FONT_LIST, data);
    }

    public static String getLocalFontList() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, LOCAL_FONT_LIST, "");
    }

    /**
     * Stores the banner list text under HOMEBANNER_LIST, separate from the HOME_BANNER_CACHECODE
     * int.
     */
    public static void setHomeBannerList(String data) {
        EnToolMmkv.INSTANCE.set(USER_INFO, HOMEBANNER_LIST, data);
    }

    public static String getHomeBannerList() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, HOMEBANNER_LIST, "");
    }

    /**
     * Returns true while the MATERIAL_AD_WALL flag is set and less than 86400000 ms have passed
     * since the MaterialAdWallLockedTime stamp. The logic mirrors getMaterialUnLocked: at exactly
     * 24 h it returns false.
     */
    public static Boolean getMaterialAdWallLocked() {
        Boolean isAdUnLock = EnToolMmkv.INSTANCE.get(USER_INFO, MATERIAL_AD_WALL, false);
        long unlockTime = EnToolMmkv.INSTANCE.get(USER_INFO, "MaterialAdWallLockedTime",0l);
        if(!isAdUnLock){
            return false;
        }

        if((System.currentTimeMillis()-unlockTime) >= 86400000L){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Like setMaterialUnLocked, stamps MaterialAdWallLockedTime on every call regardless of the
     * flag's value.
     */
    public static void setMaterialAdWallLocked(Boolean isFirstRun) {
        EnToolMmkv.INSTANCE.set(USER_INFO, MATERIAL_AD_WALL, isFirstRun);
        EnToolMmkv.INSTANCE.set(USER_INFO, "MaterialAdWallLockedTime",System.currentTimeMillis());
    }


    /**
     * Records that the video settings entry was clicked; the getter defaults to false.
     */
    public static void setIsClickVideoSetting(Boolean isClick) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_CLICK_VIDEO_SETTING, isClick);
    }

    public static Boolean getIsClickVideoSetting() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_CLICK_VIDEO_SETTING, false);
    }

    /**
     * Defaults to true, so the first visit reads as first until setIsFirstIntoTrimQucikPage(false)
     * is stored.
     */
    public static Boolean getIsFirstIntoTrimQucikPage() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_FIRST_INTO_TRIMQUICK_PAGE, true);
    }

    public static void setIsFirstIntoTrimQucikPage(Boolean isFirst) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_FIRST_INTO_TRIMQUICK_PAGE, isFirst);
    }

    /**
     * Same default of true as the trim page flag, but under a separate key, so each page's first
     * visit is tracked independently.
     */
    public static Boolean getIsFirstIntoEditorPage() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_FIRST_INTO_EDITOR_PAGE, true);
    }

    public static void setIsFirstIntoEditorPage(Boolean isFirst) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_FIRST_INTO_EDITOR_PAGE, isFirst);
    }

    /**
     * Defaults to false, unlike the two first-visit page flags above, which default to true.
     */
    public static Boolean getIsClickEditorTab() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_FIRST_CLICK_EDITOR_TAB, false);
    }

    public static void setIsClickEditorTab(Boolean isFirst) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_FIRST_CLICK_EDITOR_TAB, isFirst);
    }

    /**
     * Stores the flag under IS_AD_URL; the getter returns false when nothing has been written.
     */
    public static void setIsAdUrl(Boolean isClick) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_AD_URL, isClick);
    }

    public static Boolean getIsAdUrl() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_AD_URL, false);
    }

    /**
     * Updates the in-memory copy before storage, so getIsShowAdName in this process sees the new
     * value at once. Passing null leaves the cache null, and the next getter call reads storage
     * again.
     */
    public static void setIsShowAdName(Boolean isShowToast) {
        showAdsInToast = isShowToast;
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_AD_SHOW_NAME, showAdsInToast);
    }

    /**
     * Reads storage only while the cache is null. Once it is filled, a value written under
     * IS_AD_SHOW_NAME by any path other than setIsShowAdName is not picked up by this getter.
     */
    public static Boolean getIsShowAdName() {
        if(showAdsInToast == null){
            showAdsInToast = EnToolMmkv.INSTANCE.get(USER_INFO, IS_AD_SHOW_NAME, false);
        }
        return showAdsInToast;
    }

    /**
     * Stores a primitive boolean; the getter below defaults to true, so fading reads as enabled
     * until this writes false.
     */
    public static void setEditorActivitySettingsMusicFadeStatus(boolean musicFadeFlag) {
        EnToolMmkv.INSTANCE.set(USER_INFO,
                EDITOR_ACTIVITY_SETTINGS_MUSIC_FADE_FLAG,
                musicFadeFlag);
    }

    public static boolean getEditorActivitySettingsMusicFadeStatus() {
        return EnToolMmkv.INSTANCE.get(USER_INFO,
                EDITOR_ACTIVITY_SETTINGS_MUSIC_FADE_FLAG,
                true);
    }

    /**
     * Keeps the last selected tab index as given. No bounds are checked against the number of
     * tabs.
     */
    public static void setFaceDialogLastTab(int lastTabIndex) {
        EnToolMmkv.INSTANCE.set(USER_INFO, FACE_DIALOG_LAST_TAB, lastTabIndex);
    }

    /**
     * Returns tab 0 when no index has been stored.
     */
    public static int getFaceDialogLastTab() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, FACE_DIALOG_LAST_TAB, 0);
    }

    /**
     * The language is concatenated directly onto the key, so "en" gives
     * is_show_operation_dialogen. A null language appends the text null, per Java string
     * concatenation.
     */
    public static void setIsShowOperationDialog(String languge,
                                                Boolean isShow) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_SHOW_OPERATION_DIALOG + languge, isShow);
    }

    /**
     * Must be given the same language string as the setter to reach its entry. Each language
     * defaults to true independently.
     */
    public static Boolean getIsShowOperationDialog(String languge) {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_SHOW_OPERATION_DIALOG+languge, true);
    }

    /**
     * A single flag with no language suffix, unlike setIsShowOperationDialog.
     */
    public static void setIsFirstShowOperationDialog(Boolean isFirst) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_FIRST_SHOW_OPERATION_DIALOG, isFirst);
    }

    public static Boolean getIsFirstShowOperationDialog() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_FIRST_SHOW_OPERATION_DIALOG, true);
    }

    /**
     * The getter for this key is getOperationThemeCacheCode; despite the different name, both use
     * OPERATION_CACHE_CODE.
     */
    public static void setOperationCacheCode(int code) {
        EnToolMmkv.INSTANCE.set(USER_INFO, OPERATION_CACHE_CODE, code);
    }

    /**
     * Reads the value that setOperationCacheCode writes, or 0 when none exists.
     */
    public static int getOperationThemeCacheCode() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, OPERATION_CACHE_CODE, 0);
    }

    /**
     * Raw dialog data text; an empty string from the getter means nothing has been stored.
     */
    public static void setOperationDialogData(String data) {
        EnToolMmkv.INSTANCE.set(USER_INFO, OPERATION_DIALOG_DATA, data);
    }

    public static String getOperationDialogData() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, OPERATION_DIALOG_DATA, "");
    }

    public static void setOperationList(String data) {
        EnToolMmkv.INSTANCE.set(USER_INFO, OPERATION_LIST, data);
    }

    public static String getOperationList() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, OPERATION_LIST, "");
    }

    /**
     * Stores the given text as is; no digest is computed here.
     */
    public static void setBeforeOperationMad5String(String data) {
        EnToolMmkv.INSTANCE.set(USER_INFO, BEFORE_OPERATION_MAD5_STRING, data);
    }

    public static String getBeforeOperationMad5String() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, BEFORE_OPERATION_MAD5_STRING, "");
    }
    /**
     * Narrows the double to float before storing, so extra precision is lost. For example, 0.1 is
     * kept as the nearest float, about 0.100000001.
     */
    public static void setStickerClickSupportAdChannelsFlowVal(double flowVal){
        EnToolMmkv.INSTANCE.set(USER_INFO, STICKER_CLICK_SUPPORT_ADCHANNELSFLOWVAL, (float) flowVal);
    }

    /**
     * The default is 50 as a float when nothing has been stored.
     */
    public static float getStickerClickSupportAdChannelsFlowVal() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, STICKER_CLICK_SUPPORT_ADCHANNELSFLOWVAL, (float) (50));
    }

    /**
     * Reads the current count, adds one and writes it back. From an empty store, the first call
     * writes 1 and the second writes 2. The caller passes nothing.
     */
    public static void setStickerClickNumber() {
        int number = EnToolMmkv.INSTANCE.get(USER_INFO, STICKER_CLICK_NUMBER, 0);
        EnToolMmkv.INSTANCE.set(USER_INFO, STICKER_CLICK_NUMBER, ++number);
    }

    /**
     * Returns the count accumulated by setStickerClickNumber, or 0 if it has never been called.
     */
    public static int getStickerClickNumber() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, STICKER_CLICK_NUMBER, 0);
    }

    /**
     * The main-screen click flags from here on each have their own key and default to false in
     * their getters.
     */
    public static void setIsClickMainEffects(Boolean isFirst) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_CLICK_MAIN_EFFECTS, isFirst);
    }

    public static Boolean getIsClickMainEffects() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_CLICK_MAIN_EFFECTS, false);
    }

    public static void setIsClickMainShoot(Boolean isFirst) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_CLICK_MAIN_SHOOT, isFirst);
    }

    public static Boolean getIsClickMainShoot() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_CLICK_MAIN_SHOOT, false);
    }

    /**
     * Writes IS_CLICK_MAIN_FEEDBACK even though the method name mentions a new mark; the getter
     * reads the same key.
     */
    public static void setIsClickNewMarkFeedBack(Boolean isFirst) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_CLICK_MAIN_FEEDBACK, isFirst);
    }

    public static Boolean getIsClickNewMarkFeedBack() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_CLICK_MAIN_FEEDBACK, false);
    }

    /**
     * Writes IS_CLICK_MAIN_FAQ, independent of the feedback flag above.
     */
    public static void setIsClickNewMarkFAQ(Boolean isFirst) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_CLICK_MAIN_FAQ, isFirst);
    }

    public static Boolean getIsClickNewMarkFAQ() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_CLICK_MAIN_FAQ, false);
    }

    public static void setIsClickEditorSort(Boolean isFirst) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_CLICK_EDITOR_SORT, isFirst);
    }

    public static Boolean getIsClickEditorSort() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_CLICK_EDITOR_SORT, false);
    }

    /**
     * Splash cache code, 0 by default, like the other cache-code pairs.
     */
    public static void setSplashCacheCode(int code) {
        EnToolMmkv.INSTANCE.set(USER_INFO, SPLASH_CACHE_CODE, code);
    }

    public static int getSplashCacheCode() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, SPLASH_CACHE_CODE, 0);
    }

    public static void setSplashDataType(int type) {
        EnToolMmkv.INSTANCE.set(USER_INFO, SPLASH_SCREEN_TYPE, type);
    }

    /**
     * Defaults to -1 rather than 0. The implant ad type and splash id getters do the same, so an
     * unset value differs from a stored zero.
     */
    public static int getSplashDataType() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, SPLASH_SCREEN_TYPE, -1);
    }

    /**
     * Splash value text; the getter returns empty when nothing is stored.
     */
    public static void setSplashDataValue(String value) {
        EnToolMmkv.INSTANCE.set(USER_INFO, SPLASH_SCREEN_VALUE, value);
    }

    public static String getSplashDataValue() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, SPLASH_SCREEN_VALUE, "");
    }

    /**
     * Stores the image address string without checking it.
     */
    public static void setSplashDataImageUrl(String imageUrl) {
        EnToolMmkv.INSTANCE.set(USER_INFO, SPLASH_SCREEN_IMAGE_URL, imageUrl);
    }

    public static String getSplashDataImageUrl() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, SPLASH_SCREEN_IMAGE_URL, "");
    }

    public static void setSplashImplantAd(int type) {
        EnToolMmkv.INSTANCE.set(USER_INFO, SPLASH_SCREEN_IMPLANT_AD_TYPE, type);
    }

    /**
     * -1 is returned when no implant ad type has been stored.
     */
    public static int getSplashImplantAd() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, SPLASH_SCREEN_IMPLANT_AD_TYPE, -1);
    }

    public static void setSplashId(int id) {
        EnToolMmkv.INSTANCE.set(USER_INFO, SPLASH_SCREEN_ID, id);
    }

    /**
     * -1 is returned when no splash id has been stored.
     */
    public static int getSplashId() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, SPLASH_SCREEN_ID, -1);
    }

    /**
     * Records the clip adjust click; the getter defaults to false.
     */
    public static void setIsClickClipAdjust(Boolean isClick) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_CLICK_CLIP_ADJUST, isClick);
    }

    public static Boolean getIsClickClipAdjust() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_CLICK_CLIP_ADJUST, false);
    }

    public static void setIsFirstAddMark(Boolean isFist) {
        EnToolMmkv.INSTANCE.set(USER_INFO, DIY_MARK_ADD_FRIST, isFist);
    }

    /**
     * Defaults to true, so the first custom mark addition is reported as first until the setter
     * stores false.
     */
    public static Boolean getIsFirstAddMark() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, DIY_MARK_ADD_FRIST, true);
    }

    /**
     * Serialises the list with Gson. For example, [3, 1, 2] is stored as the text [3,1,2], and a
     * null list is written as the text null.
     */
    public static void setAdvanceEditSortList(List<Integer> sortList) {
        String sortListJson = new Gson().toJson(sortList);
        EnToolMmkv.INSTANCE.set(USER_INFO, ADVANCE_EDIT_SORT_LIST, sortListJson);
    }

    /**
     * An empty stored string returns a new empty ArrayList. Otherwise Gson parses the JSON; stored
     * text null yields null, and malformed JSON makes Gson throw.
     */
    public static List<Integer> getAdvanceEditSortList() {
        List<Integer> sortList = new ArrayList<>();
        String advanceEditSortList = EnToolMmkv.INSTANCE.get(USER_INFO, ADVANCE_EDIT_SORT_LIST, "");
        if (TextUtils.isEmpty(advanceEditSortList)) {
            return sortList;
        }

        // The anonymous TypeToken carries the generic type List<Integer>, so Gson builds Integer
        // elements rather than the Double it would use for an untyped list.
        return new Gson().fromJson(advanceEditSortList, new TypeToken<List<Integer>>() {
        }.getType());
    }

    /**
     * The editor click flags for water mark, mosaic and cover each have their own key and default
     * to false.
     */
    public static void setIsClickEditorWaterMark(Boolean isClick) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_CLICK_EDITOR_WATER_MARK, isClick);
    }

    public static Boolean getIsClickEditorWaterMark() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_CLICK_EDITOR_WATER_MARK, false);
    }

    public static void setIsClickEditorMosaic(Boolean isClick) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_CLICK_EDITOR_MOSAIC, isClick);
    }

    public static Boolean getIsClickEditorMosaic() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_CLICK_EDITOR_MOSAIC, false);
    }

    public static void setIsClickEditorCover(Boolean isClick) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_CLICK_EDITOR_COVER, isClick);
    }

    public static Boolean getIsClickEditorCover() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_CLICK_EDITOR_COVER, false);
    }

    /**
     * The key carries the current version code as a suffix, like the first-run flag, so a new app
     * version reads the default true again.
     */
    public static Boolean getIsFirstIntoPromotionsVip() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_FIRST_INTO_PROMOTIONS_VIP + DeviceUtil.getCurAppVerCode(), true);
    }

    /**
     * Builds the same version-suffixed key as the getter above; writing under one version does not
     * affect another.
     */
    public static void setIsFirstIntoPromotionsVip(Boolean isFirst) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_FIRST_INTO_PROMOTIONS_VIP + DeviceUtil.getCurAppVerCode(), isFirst);
    }

    /**
     * False by default, so the feature reads as closed until an int setter stores a non-zero
     * value.
     */
    public static Boolean getIsPromotionsVipOpen() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_PROMOTIONS_VIP_OPEN, false);
    }

    /**
     * Any non-zero int stores true: 1, 2 and -1 all become true, and only 0 becomes false.
     */
    public static void setIsPromotionsVipOpen(int isOpen) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_PROMOTIONS_VIP_OPEN, isOpen != 0);
    }

    /**
     * Defaults to false when no value has been received.
     */
    public static Boolean getIsStartScreenOpen() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_START_SCREEN_OPEN, false);
    }

    /**
     * Same conversion as setIsPromotionsVipOpen: non-zero becomes true and 0 becomes false.
     */
    public static void setIsStartScreenOpen(int isOpen) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_START_SCREEN_OPEN, isOpen != 0);
    }

    /**
     * Plain int counter with a default of 0; no increment logic lives here.
     */
    public static int getSplashAdTime() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, SPLASH_AD_TIMES, 0);
    }

    public static void setSplashAdTime(int time) {
        EnToolMmkv.INSTANCE.set(USER_INFO, SPLASH_AD_TIMES, time);
    }

    /**
     * Returns the channel list text, or empty when nothing is stored.
     */
    public static String getStartScreenChannels() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, START_SCREEN_CHANNELS, "");
    }

    public static void setStartScreenChannels(String channels) {
        EnToolMmkv.INSTANCE.set(USER_INFO, START_SCREEN_CHANNELS, channels);
    }

    /**
     * The date is whatever string the caller stored. No format is imposed, so comparisons depend
     * on callers agreeing on one.
     */
    public static String getOpenSplashAdDate() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, OPEN_DATE, "");
    }

    public static void setOpenSplashAdDate(String date) {
        EnToolMmkv.INSTANCE.set(USER_INFO, OPEN_DATE, date);
    }

    /**
     * Defaults to 0; callers set the value with setSplashOpenTimes, since nothing here increments
     * it.
     */
    public static int getSplashOpenTimes() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, OPEN_SPLASH_AD_TIMES, 0);
    }

    public static void setSplashOpenTimes(int openAd) {
        EnToolMmkv.INSTANCE.set(USER_INFO, OPEN_SPLASH_AD_TIMES, openAd);
    }

    /**
     * False until setUserInviteStatus stores a non-zero int.
     */
    public static Boolean getUserInviteStatus() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, USER_INVITE_VIP_OPEN, false);
    }

    /**
     * Converts the int with != 0, so 0 is the only value that stores false.
     */
    public static void setUserInviteStatus(int isOpen) {
        EnToolMmkv.INSTANCE.set(USER_INFO, USER_INVITE_VIP_OPEN, isOpen != 0);
    }

    public static Boolean getExchangeCodeStatus() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, EXCHANGE_CODE_STATUS, false);
    }

    /**
     * Same != 0 conversion as the other status setters.
     */
    public static void setExchangeCodeStatus(int isOpen) {
        EnToolMmkv.INSTANCE.set(USER_INFO, EXCHANGE_CODE_STATUS, isOpen != 0);
    }

    /**
     * Country code text, empty by default.
     */
    public static String getCountryCode() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, GDPR_COUNTRT_CODE, "");
    }

    public static void setCountryCode(String code) {
        EnToolMmkv.INSTANCE.set(USER_INFO, GDPR_COUNTRT_CODE, code);
    }

    public static Boolean getAppAdIconStatus() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, HOME_APP_AD_ICON_STATUS, false);
    }

    /**
     * Stores true for any non-zero input.
     */
    public static void setAppAdIconStatus(int isOpen) {
        EnToolMmkv.INSTANCE.set(USER_INFO, HOME_APP_AD_ICON_STATUS, isOpen != 0);
    }

    public static Boolean getIsExitappChooseStatus() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_EXITAPP_CHOPSE_STATUS, false);
    }

    /**
     * 0 stores false; any other int stores true.
     */
    public static void setIsExitappChooseStatus(int isOpen) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_EXITAPP_CHOPSE_STATUS, isOpen != 0);
    }

    /**
     * Defaults to 1, unlike the boolean status getters, which default to false. The int is
     * returned unconverted.
     */
    public static int getSubscribeConfigStatus() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, SUBSCRIBE_CONFIG_STATUS, 1);
    }

    /**
     * Stores the int as given, not converted to a boolean like the other status setters.
     */
    public static void setSubscribeConfigStatus(int isOpen) {
        EnToolMmkv.INSTANCE.set(USER_INFO, SUBSCRIBE_CONFIG_STATUS, isOpen);
    }

    /**
     * Reads false when nothing has been stored.
     */
    public static boolean getEUAuthorized() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, GDPR_EU_AUTHORIZED, false);
    }

    public static void setEUAuthorized(boolean authorized) {
        EnToolMmkv.INSTANCE.set(USER_INFO, GDPR_EU_AUTHORIZED, authorized);
    }

    /**
     * True while the stored refusal count is zero
     * or negative, including when it has never been set.
     */
    public static boolean hasNoRefusals() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, GDPR_REFUSE_NUMBER, 0) <= 0;
    }

    /**
     * Any int is stored. hasNoRefusals treats zero and negative values alike, so setting -1 reads
     * as no refusals.
     */
    public static void setRefuseNumber(int number) {
        EnToolMmkv.INSTANCE.set(USER_INFO, GDPR_REFUSE_NUMBER, number);
    }

    /**
     * Recommended material list text; the matching cache code is kept under a separate key.
     */
    public static void setHomeRecommendMaterialList(String data) {
        EnToolMmkv.INSTANCE.set(USER_INFO, HOME_RECOMMEND_MATERIAL_LIST, data);
    }

    public static String getHomeRecommendMaterialList() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, HOME_RECOMMEND_MATERIAL_LIST, "");
    }

    /**
     * Default 0 on read, like the other cache codes.
     */
    public static void setHomeRecommendMaterialCacheCode(int code) {
        EnToolMmkv.INSTANCE.set(USER_INFO, HOME_RECOMMEND_MATERIAL_CACHECODE, code);
    }

    public static int getHomeRecommendMaterialCacheCode() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, HOME_RECOMMEND_MATERIAL_CACHECODE, 0);
    }

    /**
     * Defaults to true, so the guide reads as due until setIsShowMainGuide(false) is stored.
     */
    public static boolean getIsShowMainGuide() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_SHOW_MAIN_GUIDE, true);
    }

    public static void setIsShowMainGuide(boolean isShow) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_SHOW_MAIN_GUIDE, isShow);
    }

    /**
     * Poster list text; the new-user poster list below is a separate entry.
     */
    public static void setVipPosterList(String data) {
        EnToolMmkv.INSTANCE.set(USER_INFO, VIP_POSTER_LIST, data);
    }

    public static String getVipPosterList() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, VIP_POSTER_LIST, "");
    }

    /**
     * Cache code for the poster list, 0 by default.
     */
    public static void setVipPosterCacheCode(int code) {
        EnToolMmkv.INSTANCE.set(USER_INFO, VIP_POSTER_CACHECODE, code);
    }

    public static int getVipPosterCacheCode() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, VIP_POSTER_CACHECODE, 0);
    }

    public static void setNewUserVipPosterList(String data) {
        EnToolMmkv.INSTANCE.set(USER_INFO, NEW_USER_VIP_POSTER_LIST, data);
    }

    public static String getNewUserVipPosterList() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, NEW_USER_VIP_POSTER_LIST, "");
    }

    /**
     * Stores the boxed flag; the getter unboxes to a primitive with false as the default.
     */
    public static void setIsWxpayed(Boolean pay) {
        EnToolMmkv.INSTANCE.set(USER_INFO, WX_IS_PAYDE, pay);
    }

    public static boolean getIsWxpayed() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, WX_IS_PAYDE, false);
    }


    public static void setWxpayPrice(String price) {
        EnToolMmkv.INSTANCE.set(USER_INFO, WX_PAY_PRICE, price);
    }

    /**
     * The default is the string 25.00, returned as text; no parsing or currency handling happens
     * here.
     */
    public static String getWxpayPrice() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, WX_PAY_PRICE, "25.00");
    }

    /**
     * Stores the int unchanged. The getter converts it, treating only 1 as open.
     */
    public static void setWxpayOpen(int open) {
        EnToolMmkv.INSTANCE.set(USER_INFO, WX_PAY_OPEN, open);
    }

    /**
     * Only a stored 1 yields true. 0, 2 or any other value returns false, which differs from the
     * != 0 setters elsewhere.
     */
    public static boolean getWxpayOpen() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, WX_PAY_OPEN, 0) == 1 ? true : false;
    }

    /**
     * Order number text; the getter returns empty when none has been stored.
     */
    public static void setWxpayOutTradeNo(String outTradeNo) {
        EnToolMmkv.INSTANCE.set(USER_INFO, WX_PAY_OUTTRADENO, outTradeNo);
    }

    public static String getWxpayOutTradeNo() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, WX_PAY_OUTTRADENO, "");
    }

    /**
     * Uses a literal key whose text matches the pay-state constant declared above.
     */
    public static void setWxpayState(int state) {
        EnToolMmkv.INSTANCE.set(USER_INFO, "wx_pay_state", state);
    }

    /**
     * Reads the same literal key as the setter, with 0 as the default.
     */
    public static int getWxpayState() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, "wx_pay_state", 0);
    }

    /**
     * String values such as this one are stored verbatim, with an empty string as the getter
     * default.
     */
    public static void setWxOpenId(String open_id) {
        EnToolMmkv.INSTANCE.set(USER_INFO, WX_OPEN_ID, open_id);
    }

    public static String getWxOpenId() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, WX_OPEN_ID, "");
    }

    /**
     * Overwrites the previous token text; no expiry is tracked here.
     */
    public static void setWxAccessToken(String access_token) {
        EnToolMmkv.INSTANCE.set(USER_INFO, WX_ACCESS_TOKEN, access_token);
    }

    public static String getWxAccessToken() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, WX_ACCESS_TOKEN, "");
    }
    public static void setWxRefreshToken(String refresh_token) {
        EnToolMmkv.INSTANCE.set(USER_INFO, WX_REFRESH_TOKEN, refresh_token);
    }

    public static String getWxRefreshToken() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, WX_REFRESH_TOKEN, "");
    }
    /**
     * A separate order number key, distinct from the one kept by setWxpayOutTradeNo.
     */
    public static void setAlipayOutTradeNo(String outTradeNo) {
        EnToolMmkv.INSTANCE.set(USER_INFO, ALIPAY_OUT_TRADE_NO, outTradeNo);
    }

    public static String getAlipayOutTradeNo() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, ALIPAY_OUT_TRADE_NO, "");
    }

    /**
     * Finish and success are separate flags with separate keys; each defaults to false.
     */
    public static void setAlipayPayFinish(Boolean pay) {
        EnToolMmkv.INSTANCE.set(USER_INFO, ALIPAY_PAY_FINISH, pay);
    }

    public static boolean getAlipayPayFinish() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, ALIPAY_PAY_FINISH, false);
    }

    public static void setAlipayPaySuccess(Boolean pay) {
        EnToolMmkv.INSTANCE.set(USER_INFO, ALIPAY_PAY_SUCCESS, pay);
    }

    public static boolean getAlipayPaySuccess() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, ALIPAY_PAY_SUCCESS, false);
    }

    /**
     * Open id text under VIP_PAY_OPEN_ID, separate from the CN_VIP_SUB_PAY_OPENID entry used by
     * setOpenId.
     */
    public static void setVIPPayOpenId(String open_id) {
        EnToolMmkv.INSTANCE.set(USER_INFO, VIP_PAY_OPEN_ID, open_id);
    }

    public static String getVIPPayOpenId() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, VIP_PAY_OPEN_ID, "");
    }

    /**
     * The caller's priceType is the key itself, so every price shares the USER_INFO group with the
     * fixed keys.
     */
    public static void setVipPrice(String priceType, String vipPrice) {
        EnToolMmkv.INSTANCE.set(USER_INFO, priceType, vipPrice);
    }

    /**
     * The caller supplies both the key and the default, so a missing price comes back as
     * defaultPrice.
     */
    public static String getVipPrice(String priceType, String defaultPrice) {
        return EnToolMmkv.INSTANCE.get(USER_INFO, priceType, defaultPrice);
    }

    /**
     * buyType is used directly as the key. setPayFinish also writes a Boolean under a buyType key,
     * so one name must not be used for both an order number and a finish flag.
     */
    public static void setOutTradeNo(String buyType, String outTradeNo) {
        EnToolMmkv.INSTANCE.set(USER_INFO, buyType, outTradeNo);
    }

    public static String getOutTradeNo(String buyType) {
        return EnToolMmkv.INSTANCE.get(USER_INFO, buyType, "");
    }

    public static void setPayFinish(String buyType, Boolean payFinish) {
        EnToolMmkv.INSTANCE.set(USER_INFO, buyType, payFinish);
    }

    /**
     * False by default for any buyType that has no stored flag.
     */
    public static boolean getPayFinish(String buyType) {
        return EnToolMmkv.INSTANCE.get(USER_INFO, buyType, false);
    }

    /**
     * Writes CN_VIP_SUB_PAY_OPENID; getOpenId reads it back with an empty default.
     */
    public static void setOpenId(String open_id) {
        EnToolMmkv.INSTANCE.set(USER_INFO, CN_VIP_SUB_PAY_OPENID, open_id);
    }

    public static String getOpenId() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, CN_VIP_SUB_PAY_OPENID, "");
    }

    public static void setPayDate(String payDate) {
        EnToolMmkv.INSTANCE.set(USER_INFO, CN_VIP_SUB_PAY_DATE, payDate);
    }

    public static String getPayDate() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, CN_VIP_SUB_PAY_DATE, "");
    }

    public static void setPayType(String payType) {
        EnToolMmkv.INSTANCE.set(USER_INFO, CN_VIP_SUB_PAY_TYPE, payType);
    }

    /**
     * Defaults to the string "0", not an empty string, unlike most text getters here.
     */
    public static String getPayType() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, CN_VIP_SUB_PAY_TYPE, "0");
    }

    /**
     * priceType serves as the key, as in setVipPrice, so a success flag must not share a key name
     * with a stored price.
     */
    public static void setPurchaseSuccess(String priceType, Boolean success) {
        EnToolMmkv.INSTANCE.set(USER_INFO, priceType, success);
    }

    public static boolean getPurchaseSuccess(String priceType) {
        return EnToolMmkv.INSTANCE.get(USER_INFO, priceType, false);
    }

    /**
     * Records the unlock result with no timestamp, so unlike the timed unlock pairs it does not
     * expire.
     */
    public static void setScreenAdUnlockProMaterialSuccess(Boolean success) {
        EnToolMmkv.INSTANCE.set(USER_INFO, SCREEN_AD_UNLOCK_PRO_MATERIAL, success);
    }

    public static boolean getScreenAdUnlockProMaterialSuccess() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, SCREEN_AD_UNLOCK_PRO_MATERIAL, false);
    }

    /**
     * Generic writer: the caller names the key, and the value lands in the same group as every
     * named cache-code pair.
     */
    public static void putCacheCode(String cacheCodeName, int cacheCode) {
        EnToolMmkv.INSTANCE.set(USER_INFO, cacheCodeName, cacheCode);
    }

    /**
     * Generic reader with a 0 default. Passing HOME_BANNER_CACHECODE, for example, returns the
     * same value as getHomeBannerCacheCode.
     */
    public static int getCacheCode(String cacheCodeName) {
        return EnToolMmkv.INSTANCE.get(USER_INFO, cacheCodeName, 0);
    }

    /**
     * Generic string reader keyed by the caller; it returns empty when the list has never been
     * cached.
     */
    public static String getFirstPageCacheList(String cacheListName) {
        return EnToolMmkv.INSTANCE.get(USER_INFO, cacheListName, "");
    }

    /**
     * Writes the list text under the caller's key and overwrites any previous page cache there.
     */
    public static void putFirstPageCacheList(String cacheListName, String cacheListDatas) {
        EnToolMmkv.INSTANCE.set(USER_INFO, cacheListName, cacheListDatas);
    }

    /**
     * Overlay click flag; the getter defaults to false.
     */
    public static void setIsClickEditorOverlay(Boolean isClick) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_CLICK_EDITOR_OVERLAY, isClick);
    }

    public static Boolean getIsClickEditorOverlay() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_CLICK_EDITOR_OVERLAY, false);
    }

    /**
     * Stamps the unlock time on every call, even when isUnlock is false.
     */
    public static void setWeChatWaterMarkUnLocked(Boolean isUnlock) {
        EnToolMmkv.INSTANCE.set(USER_INFO, WECHAT_WATERMARK_UNLOCK, isUnlock);
        EnToolMmkv.INSTANCE.set(USER_INFO, WECHAT_WATERMARK_UNLOCK_TIME,System.currentTimeMillis());
    }

    /**
     * Returns false at once when the flag is not set, before the time is considered.
     */
    public static Boolean getWeChatWaterMarkUnLocked() {
        Boolean isAdUnLock = EnToolMmkv.INSTANCE.get(USER_INFO, WECHAT_WATERMARK_UNLOCK, false);
        long isAdUnLockTime = EnToolMmkv.INSTANCE.get(USER_INFO, WECHAT_WATERMARK_UNLOCK_TIME,0l);
        if(!isAdUnLock){
            return false;
        }

        // unlock lasts three days
        if((System.currentTimeMillis()-isAdUnLockTime) >= 259200000L){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Ad toast flag, separate from the ad name flag cached in showAdsInToast.
     */
    public static void setIsShowAdToast(Boolean isShowToast) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_SHOW_AD_TOAST, isShowToast);
    }

    public static Boolean getIsShowAdToast() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_SHOW_AD_TOAST, false);
    }

    /**
     * Takes a primitive boolean; the getter returns it boxed, defaulting to false.
     */
    public static void setIsSortlistClick(boolean isClick) {
        EnToolMmkv.INSTANCE.set(USER_INFO, SORT_LIST_CLICK, isClick);
    }

    public static Boolean getIsSortlistClick() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, SORT_LIST_CLICK, false);
    }

    public static void setAdInitSu(Boolean isSu) {
        EnToolMmkv.INSTANCE.set(USER_INFO, AD_INIT_SUCCESS, isSu);
    }

    /**
     * Defaults to true, so a read before any setAdInitSu call reports success.
     */
    public static Boolean getAdInitSu() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, AD_INIT_SUCCESS, true);
    }


    /**
     * Stores whether the policy dialog should still show; the getter defaults to true.
     */
    public static void setCnPolicyDialogShowed(Boolean isShow) {
        EnToolMmkv.INSTANCE.set(USER_INFO, CN_POLICY_DIALOG_SHOW, isShow);
    }

    /**
     * Returns the stored flag; the if only turns the boxed Boolean into a literal true or false.
     */
    public static Boolean getCnPolicyDialogShow() {
        Boolean cnPolicy = EnToolMmkv.INSTANCE.get(USER_INFO, CN_POLICY_DIALOG_SHOW, true);
        if (cnPolicy) {
            return true;
        }
        return false;
    }


    /**
     * Both permission flags default to true in their getters and are kept under separate keys.
     */
    public static void setIsFirstStoragePermissionRefuseAndNoQuery(Boolean isFirst) {
        EnToolMmkv.INSTANCE.set(USER_INFO, CN_IS_FIRST_REFUSE_STORAGE_PERMISSION_AND_NO_QUERY, isFirst);
    }

    public static Boolean getIsFirstStoragePermissionRefuseAndNoQuery() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, CN_IS_FIRST_REFUSE_STORAGE_PERMISSION_AND_NO_QUERY, true);
    }

    public static void setIsFirstPhonePermissionRefuseAndNoQuery(Boolean isFirst) {
        EnToolMmkv.INSTANCE.set(USER_INFO, CN_IS_FIRST_REFUSE_PHONE_PERMISSION_AND_NO_QUERY, isFirst);
    }

    public static Boolean getIsFirstPhonePermissionRefuseAndNoQuery() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, CN_IS_FIRST_REFUSE_PHONE_PERMISSION_AND_NO_QUERY, true);
    }

    /**
     * Defaults to true in the getter, so the export ad reads as due until false is stored.
     */
    public static void setExportAdIsShow(Boolean isShow) {
        EnToolMmkv.INSTANCE.set(USER_INFO, EXPORT_AD_IS_SHOW, isShow);
    }

    public static Boolean getExportAdIsShow() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, EXPORT_AD_IS_SHOW, true);
    }

    /**
     * Pay info text kept separately from the product info below.
     */
    public static void setCnVipSubPayInfo(String vipInfo) {
        EnToolMmkv.INSTANCE.set(USER_INFO, CN_VIP_SUB_PAY_INFO, vipInfo);
    }

    public static String getCnVipSubPayInfo() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, CN_VIP_SUB_PAY_INFO, "");
    }

    public static void setCnVipSubProductInfo(String vipInfo) {
        EnToolMmkv.INSTANCE.set(USER_INFO, CN_VIP_SUB_PRODUCT_INFO, vipInfo);
    }

    public static String getCnVipSubProductInfo() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, CN_VIP_SUB_PRODUCT_INFO, "");
    }

    /**
     * Defaults to true; the setter below stores false once the information item has been clicked.
     */
    public static Boolean getIsFirstClickInformation() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_CLICK_NEW_INFORMATION, true);
    }

    public static void setIsFirstClickInformation(Boolean isFirstCliecked) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_CLICK_NEW_INFORMATION, isFirstCliecked);
    }

    /**
     * The normal and debug device ids use different keys, so setting one never overwrites the
     * other.
     */
    public static void setRegisterDeviceUuid(String str) {
        EnToolMmkv.INSTANCE.set(USER_INFO, REGISTER_DEVICE_UUID, str);
    }

    public static String getRegisterDeviceUuid() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, REGISTER_DEVICE_UUID, "");
    }

    public static void setRegisterDeviceUuidDebug(String str) {
        EnToolMmkv.INSTANCE.set(USER_INFO, REGISTER_DEVICE_UUID_DEBUG, str);
    }

    public static String getRegisterDeviceUuidDebug() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, REGISTER_DEVICE_UUID_DEBUG, "");
    }

    /**
     * True whenever the value written by setAccountId is null or empty, because TextUtils.isEmpty
     * treats both alike. It reads the same VIDEOSHOW_ACCOUNT entry as getAccountId.
     */
    public static boolean isCommonAuthInvalid(){
        String token = EnToolMmkv.INSTANCE.get(USER_INFO,VIDEOSHOW_ACCOUNT,"");
        if (TextUtils.isEmpty(token)){
            return true;
        }
        return false;
    }

    /**
     * Writing an empty string here makes isCommonAuthInvalid return true.
     */
    public static void setAccountId(String accountId){
        EnToolMmkv.INSTANCE.set(USER_INFO,VIDEOSHOW_ACCOUNT,accountId);
    }

    public static String getAccountId(){
        return EnToolMmkv.INSTANCE.get(USER_INFO,VIDEOSHOW_ACCOUNT,"");
    }

    /**
     * Phone text stored verbatim; the getter returns empty when none is stored.
     */
    public static void setUserPhone(String userPhone){
        EnToolMmkv.INSTANCE.set(USER_INFO,VIDEOSHOW_USER_PHONE,userPhone);
    }

    public static String getUserPhone(){
        return EnToolMmkv.INSTANCE.get(USER_INFO,VIDEOSHOW_USER_PHONE,"");
    }

    /**
     * The logout origin and logout success flags are independent keys, both defaulting to false.
     */
    public static void setIsFromLogout(boolean isSuccess) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_FROM_LOGOUT, isSuccess);
    }

    public static boolean getIsFromLogout() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_FROM_LOGOUT, false);
    }

    public static void setIsLogoutSuccess(boolean isSuccess) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_LOGOUT_SUCCESS, isSuccess);
    }

    public static boolean getIsLogoutSuccess() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_LOGOUT_SUCCESS, false);
    }

    /**
     * Token text is stored as given, with no expiry handling in this class.
     */
    public static void setBaiduApiToken(String token) {
        EnToolMmkv.INSTANCE.set(USER_INFO, BAIDU_API_TOKEN, token);
    }

    public static String getBaiduApiToken() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, BAIDU_API_TOKEN, "");
    }

    /**
     * Uses the literal key isdebugurl, which has no constant; the getter defaults to false.
     */
    public static void setIsDebugUrl(Boolean isDebug) {
        EnToolMmkv.INSTANCE.set(USER_INFO, "isdebugurl", isDebug);
    }

    public static Boolean getIsDebugUrl() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, "isdebugurl", false);
    }

    /**
     * Stores the whole set under INVITE_USERS, replacing any previous set rather than merging.
     */
    public static void setInviteUsers(Set<String> set) {
        EnToolMmkv.INSTANCE.set(USER_INFO, INVITE_USERS, set);
    }

    /**
     * A new empty HashSet is built as the default argument on every call.
     */
    public static Set<String> getInviteUsers() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, INVITE_USERS, new HashSet<String>());
    }

    /**
     * Invite code text, empty by default.
     */
    public static void setInviteCode(String code) {
        EnToolMmkv.INSTANCE.set(USER_INFO, INVITE_CODE, code);
    }

    public static String getInviteCode() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, INVITE_CODE, "");
    }

    /**
     * True by default, so the first home ad initialisation reads as pending until the setter
     * stores false.
     */
    public static Boolean getIsFirstInitHomeAd() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_FIRST_INIT_HOME_AD, true);
    }

    public static void setIsFirstInitHomeAd(Boolean isFirstInitHomeAd) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_FIRST_INIT_HOME_AD, isFirstInitHomeAd);
    }

    /**
     * Stored as an int, not a boolean, so callers can keep more than two states.
     */
    public static void setHasCutout(int hasCutout) {
        EnToolMmkv.INSTANCE.set(USER_INFO, SCREEN_HAS_CUTOUT, hasCutout);
    }

    /**
     * Returns 0 when nothing has been stored.
     */
    public static int hasCutout() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, SCREEN_HAS_CUTOUT, 0);
    }

    /**
     * Splash image ad data text; the local image path is kept under a separate key.
     */
    public static void setSplashScreenImageAd(String data) {
        EnToolMmkv.INSTANCE.set(USER_INFO, SPLASH_SCREEN_IMAGE_AD, data);
    }

    public static String getSplashScreenImageAd() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, SPLASH_SCREEN_IMAGE_AD, "");
    }

    /**
     * Ad click data text, stored verbatim.
     */
    public static void setAdClickData(String data) {
        EnToolMmkv.INSTANCE.set(USER_INFO, AD_CLICK_DATA, data);
    }

    public static String getAdClickData() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, AD_CLICK_DATA, "");
    }

    /**
     * Records only the current time; getIsShowVipRetentionDialog derives its answer from how long
     * ago this ran.
     */
    public static void setIsShowVipRetentionDialog() {
        EnToolMmkv.INSTANCE.set(USER_INFO, VIP_RETENTION_DIALOG_IS_SHOW_TIME,System.currentTimeMillis());
    }

    /**
     * With no stamp, the default 0 makes the gap equal to the whole current epoch time, so the
     * answer is true.
     */
    public static Boolean getIsShowVipRetentionDialog() {
        long isAdUnLockTime =System.currentTimeMillis()-EnToolMmkv.INSTANCE.get(USER_INFO, VIP_RETENTION_DIALOG_IS_SHOW_TIME,0l);
        // Uses > rather than >=: stamped at T, a read at exactly T + 24 h gives false, and one
        // millisecond later it gives true.
        if( isAdUnLockTime > 86400000L){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Defaults to true, so the dialog status reads as enabled until a 0 is stored.
     */
    public static Boolean getVipRetentionDialogStatus() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, GOOGLE_VIP_RETENTION_DIALOG_STATUS, true);
    }

    /**
     * Non-zero stores true and 0 stores false.
     */
    public static void setVipRetentionDialogStatus(int vipRetentionStatus) {
        EnToolMmkv.INSTANCE.set(USER_INFO, GOOGLE_VIP_RETENTION_DIALOG_STATUS, vipRetentionStatus != 0);
    }

    /**
     * Defaults to true when no status has been stored.
     */
    public static Boolean getCnUserForceLoginStatus() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, CN_USER_FORCE_LOGIN_STATUS, true);
    }

    /**
     * Same != 0 conversion as the other int status setters.
     */
    public static void setCnUserForceLoginStatus(int cnUserForceLogin) {
        EnToolMmkv.INSTANCE.set(USER_INFO, CN_USER_FORCE_LOGIN_STATUS, cnUserForceLogin != 0);
    }

    /**
     * Timestamp-only setter; the getter compares the elapsed time against 86400000 ms.
     */
    public static void setIsShowNewUserVip(){
        EnToolMmkv.INSTANCE.set(USER_INFO, GOOGLE_VIP_NEW_USER_IS_SHOW_TIME,System.currentTimeMillis());
    }

    /**
     * Same rule as getIsShowVipRetentionDialog: true once more than 24 h have passed since the
     * stamp, and true when no stamp exists.
     */
    public static Boolean getIsShowNewUserVip(){
        long isAdUnLockTime =System.currentTimeMillis()-EnToolMmkv.INSTANCE.get(USER_INFO, GOOGLE_VIP_NEW_USER_IS_SHOW_TIME,0l);
        if( isAdUnLockTime > 86400000L){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Connection flag; the getter defaults to false.
     */
    public static void setConnectionPlayStore(Boolean isConnect){
        EnToolMmkv.INSTANCE.set(USER_INFO,CONNECTION_PLAY_STORE,isConnect);
    }


    public static Boolean getConnectionPlayStore(){
        return EnToolMmkv.INSTANCE.get(USER_INFO, CONNECTION_PLAY_STORE, false);
    }

    /**
     * Writes under the non-final USER_IS_PROMOTION key; no getter here reads it.
     */
    public static void setUserPromotion(boolean promotion){
        EnToolMmkv.INSTANCE.set(USER_INFO,USER_IS_PROMOTION,promotion);
    }

    /**
     * Stores the current time; the getter below applies the same strict 24-hour test.
     */
    public static void setIsShowExportSuccessToShowVip(){
        EnToolMmkv.INSTANCE.set(USER_INFO, EXPORT_SUCCESS_SHOW_GOOGLE_VIP_SHOW_TIME,System.currentTimeMillis());
    }

    /**
     * A stamp at T yields false until more than 86400000 ms have passed, then true.
     */
    public static Boolean getIsShowExportSuccessToShowVip(){
        long isAdUnLockTime =System.currentTimeMillis()-EnToolMmkv.INSTANCE.get(USER_INFO, EXPORT_SUCCESS_SHOW_GOOGLE_VIP_SHOW_TIME,0l);
        if( isAdUnLockTime > 86400000L){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Defaults to true. The local boolean unboxes the stored value before it is boxed again for
     * the return.
     */
    public static Boolean getIsGoogleRateUsStatus(){
        boolean googleRateStatus = EnToolMmkv.INSTANCE.get(USER_INFO, GOOGLE_RATE_US_STATUS, true);
        return googleRateStatus;
    }

    /**
     * Inverted compared with the other int setters: 0 stores true and any non-zero value stores
     * false.
     */
    public static void setGoogleRateUsStatus(int googleRateUsStatus){
        EnToolMmkv.INSTANCE.set(USER_INFO, GOOGLE_RATE_US_STATUS, googleRateUsStatus==0);
    }

    /**
     * False until setClearRootUselessFile has run once.
     */
    public static Boolean isClearRootUselessFile(){
        return EnToolMmkv.INSTANCE.get(USER_INFO, OLD_VERSION_ROOT_USELESS_FILE_CLEARED, false);
    }

    /**
     * Only ever writes true; no method here sets it back to false.
     */
    public static void setClearRootUselessFile(){
        EnToolMmkv.INSTANCE.set(USER_INFO, OLD_VERSION_ROOT_USELESS_FILE_CLEARED, true);
    }

    /**
     * One-way marker: only true is written, and isDataMoveFinished reads false until then.
     */
    public static void setDataMoveFinished() {
        EnToolMmkv.INSTANCE.set(USER_INFO, APP_UPLOAD_DATA_MOVE_FINISHED, true);
    }

    public static boolean isDataMoveFinished() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, APP_UPLOAD_DATA_MOVE_FINISHED, false);
    }

    /**
     * Main edit click flag; the getter defaults to false.
     */
    public static void setIsClickMainEditVip(Boolean isFirst) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_CLICK_MAIN_EDIT_VIP, isFirst);
    }

    public static Boolean getIsClickMainEditVip() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_CLICK_MAIN_EDIT_VIP, false);
    }

    /**
     * Token text under its own key; whether it was sent is tracked by the separate success flag
     * below.
     */
    public static void setFirebaseMessageToken(String token) {
        EnToolMmkv.INSTANCE.set(USER_INFO, FIREBASE_MESSAGE_TOKEN, token);
    }

    public static String getFirebaseMessageToken() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, FIREBASE_MESSAGE_TOKEN, "");
    }

    /**
     * Success flag for the token above, false by default.
     */
    public static void setFirebaseMessageTokenSuc(boolean isSuc) {
        EnToolMmkv.INSTANCE.set(USER_INFO, FIREBASE_MESSAGE_TOKEN_SUC, isSuc);
    }

    public static boolean getFirebaseMessageTokenSuc() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, FIREBASE_MESSAGE_TOKEN_SUC, false);
    }

    /**
     * Last language text, empty when none has been recorded.
     */
    public static String getAppLastLanguage() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, APP_LAST_LANGUAGE, "");
    }

    public static void setAppLastLanguage(String language) {
        EnToolMmkv.INSTANCE.set(USER_INFO, APP_LAST_LANGUAGE, language);
    }

    /**
     * Last id text, empty when none has been recorded.
     */
    public static String getAppLastUuid() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, APP_LAST_UUID, "");
    }

    public static void setAppLastUuid(String uuid) {
        EnToolMmkv.INSTANCE.set(USER_INFO, APP_LAST_UUID, uuid);
    }

    /**
     * Despite the name, the stored value is an int with a default of 0.
     */
    public static int getTopicVersionName() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, TOPIC_VERSION_NAME, 0);
    }

    public static void setTopicVersionName(int versionNmae) {
        EnToolMmkv.INSTANCE.set(USER_INFO, TOPIC_VERSION_NAME, versionNmae);
    }

    /**
     * The topic language and topic language-country values use separate keys, each defaulting to
     * empty.
     */
    public static String getTopicLang() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, TOPIC_LANG, "");
    }

    public static void setTopicLang(String lang) {
        EnToolMmkv.INSTANCE.set(USER_INFO, TOPIC_LANG, lang);
    }

    public static String getTopicLangCountry() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, TOPIC_LANG_COUNTRY, "");
    }

    public static void setTopicLangCountry(String data) {
        EnToolMmkv.INSTANCE.set(USER_INFO, TOPIC_LANG_COUNTRY, data);
    }

    /**
     * Auto text click flag; the getter defaults to false.
     */
    public static void setIsClickAutoCreatText(Boolean isClick) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_CLICK_AUTO_CREAT_TEXT, isClick);
    }

    public static Boolean getIsClickAutoCreatText() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_CLICK_AUTO_CREAT_TEXT, false);
    }

    /**
     * False until setIsSttFunOpen stores a non-zero int.
     */
    public static Boolean getIsSttFunOpen() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_STT_FUN_OPEN, false);
    }

    /**
     * Any non-zero int stores true, so both 1 and 2 enable it.
     */
    public static void setIsSttFunOpen(int isOpen) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_STT_FUN_OPEN, isOpen != 0);
    }

    /**
     * Local image path text; it is not checked against the file system here.
     */
    public static void setSplashScreenImageLocalPath(String path) {
        EnToolMmkv.INSTANCE.set(USER_INFO, SPLASH_SCREEN_IMAGE_LOCAL_PATH, path);
    }

    public static String getSplashScreenImageLocalPath() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, SPLASH_SCREEN_IMAGE_LOCAL_PATH, "");
    }

    /**
     * False by default.
     */
    public static Boolean getHelpBackFeedOpen() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, IS_HELP_FEEDBACK, false);
    }

    /**
     * Only exactly 1 stores true; 2 or -1 store false, unlike the != 0 setters.
     */
    public static void setHelpBackFeedOpen(int isOpen) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_HELP_FEEDBACK, isOpen == 1);
    }

    /**
     * Reads the literal lite_is_help_feedback, the same text as LITE_IS_HELP_FEEDBACK.
     */
    public static Boolean getLiteHelpBackFeedOpen() {
        return EnToolMmkv.INSTANCE.get(USER_INFO, "lite_is_help_feedback", false);
    }

    /**
     * Same == 1 rule as setHelpBackFeedOpen, applied to the lite key.
     */
    public static void setLiteHelpBackFeedOpen(int isOpen) {
        EnToolMmkv.INSTANCE.set(USER_INFO, "lite_is_help_feedback", isOpen == 1);
    }

    /**
     * Stamps the share dialog time, separate from the plain retention dialog stamp.
     */
    public static void setIsShowVipRetentionShareDialog() {
        EnToolMmkv.INSTANCE.set(USER_INFO, VIP_RETENTION_SHARE_DIALOG_IS_SHOW_TIME,System.currentTimeMillis());
    }

    /**
     * Same strict 86400000 ms test as the other show-time getters: true when no stamp exists or
     * more than 24 h have passed.
     */
    public static Boolean getIsShowVipRetentionShareDialog() {
        long isAdUnLockTime =System.currentTimeMillis()-EnToolMmkv.INSTANCE.get(USER_INFO, VIP_RETENTION_SHARE_DIALOG_IS_SHOW_TIME,0l);
        if( isAdUnLockTime > 86400000L){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Declared after the methods that use it. A static final String constant is available to every
     * method body regardless of where it appears in the class.
     */
    private static final String VIP_RETENTION_SHARE_DIALOG_IS_SHOW_TIME = "vip_retention_share_dialog_is_show_time";


    /**
     * Stores the raw text; getSupport4KExport treats only the exact string support as true.
     */
    public static void setSupport4KExport(String data) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_SUPPORT_4K_EXPORT, data);
    }

    /**
     * Three outcomes: null when the stored text is null or empty, true for exactly support, and
     * false for any other non-empty text such as Support. Callers unboxing the result must check
     * for null first.
     */
    public static Boolean getSupport4KExport() {
        String support = EnToolMmkv.INSTANCE.get(USER_INFO, IS_SUPPORT_4K_EXPORT, "");
        if (support != null && support.length() > 0) {
            return support.equals("support");
        } else {
            return null;
        }
    }

    /**
     * Stores the decode support text; getSupport4KDecode applies the same three-way reading.
     */
    public static void setSupport4KDecode(String data) {
        EnToolMmkv.INSTANCE.set(USER_INFO, IS_SUPPORT_4K_DECODE, data);
    }

    /**
     * Null means nothing is known yet, true means the stored text is exactly support, and anything
     * else non-empty means false.
     */
    public static Boolean getSupport4KDecode() {
        String support = EnToolMmkv.INSTANCE.get(USER_INFO, IS_SUPPORT_4K_DECODE, "");
        if (support != null && support.length() > 0) {
            return support.equals("support");
        } else {
            return null;
        }
    }


    /**
     * Writes to the SharedPreferences file named AT_MUSIC_INFO rather than to EnToolMmkv. The
     * context parameter is not consulted; the application instance from EditorApp is used instead.
     */
    public static void setATMusicDownLoadInfo(Context context,String atDownMusic) {
        // A null value returns early, so the previously stored string stays in place.
        if(atDownMusic==null){
            return;
        }

        if(EditorApp.Companion.getApp().getSharedPreferences(AT_MUSIC_INFO,Context.MODE_PRIVATE)==null){
            return;
        }

        // The file is opened a second time for editing; the value goes under AT_DOWNLOAD_MUSIC.
        SharedPreferences.Editor edit = EditorApp.Companion.getApp().getSharedPreferences(AT_MUSIC_INFO,Context.MODE_PRIVATE).edit();
        edit.putString(AT_DOWNLOAD_MUSIC,atDownMusic);
        // commit writes synchronously and returns whether the write succeeded; the result is
        // ignored here.
        edit.commit();

    }

    /**
     * Any Context of this app resolves the same named file the setter wrote, and the default is an
     * empty string.
     */
    public static String getATMusicDownLoadInfo(Context context) {
        SharedPreferences sp =context.getSharedPreferences(AT_MUSIC_INFO,Context.MODE_PRIVATE);
        return sp.getString(AT_DOWNLOAD_MUSIC, "");
    }

    /**
     * Clears every key in the AT_MUSIC_INFO file, not just AT_DOWNLOAD_MUSIC; within this class,
     * that file holds no other key.
     */
    public static void clearATMusicDownLoadInfo(Context context) {
        SharedPreferences.Editor edit = context.getSharedPreferences(AT_MUSIC_INFO,Context.MODE_PRIVATE).edit();
        edit.clear();
        // Synchronous commit, so the file is empty by the time this method returns, provided the
        // commit succeeds.
        edit.commit();
    }


}
