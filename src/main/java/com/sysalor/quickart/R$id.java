/*
 * Declares one named int constant for each view ID used by the app's layouts and code, with no
 * methods and no mutable state. Any API that takes an @IdRes int accepts these values. There are
 * 1268 fields, and their values rise by exactly one from each field to the next. ALT holds
 * 2131296256 and zero_corner_chip holds 2131297523, so the block spans 2131297523 − 2131296256 + 1
 * = 1268 values with no gaps and no repeats. Field order is plain character-code order of the
 * names: digits sort before uppercase letters, uppercase before the underscore, and the underscore
 * before lowercase letters.
 */
package com.sysalor.quickart;

import androidx.annotation.IdRes;

/**
 * The class is final and holds only static members. Callers read the constants straight off the
 * class and never need an instance. Each field is a static final int set from a literal, so under
 * Java's rules it is a constant variable. The compiler copies its number into every class that
 * references it. If a value here changes, classes built against the old number keep that old
 * number until they are recompiled too.
 */
public final class R$id {
    @IdRes
    public static final int ALT = 2131296256;
    @IdRes
    public static final int BOTTOM_END = 2131296257;
    @IdRes
    public static final int BOTTOM_START = 2131296258;
    @IdRes
    public static final int CTRL = 2131296259;
    @IdRes
    public static final int FUNCTION = 2131296260;
    @IdRes
    public static final int META = 2131296261;
    @IdRes
    public static final int NO_DEBUG = 2131296262;
    @IdRes
    public static final int SHIFT = 2131296263;
    @IdRes
    public static final int SHOW_ALL = 2131296264;
    @IdRes
    public static final int SHOW_PATH = 2131296265;
    @IdRes
    public static final int SHOW_PROGRESS = 2131296266;
    @IdRes
    public static final int SYM = 2131296267;
    @IdRes
    public static final int TOP_END = 2131296268;
    /**
     * TOP_START, at 2131296269, is the last all-uppercase name. The next field, above, follows
     * directly at 2131296270. The case split therefore leaves no gap in the numbering, and the
     * fourteen uppercase fields occupy 2131296256 through 2131296269.
     */
    @IdRes
    public static final int TOP_START = 2131296269;
    @IdRes
    public static final int above = 2131296270;
    @IdRes
    public static final int accelerate = 2131296271;
    /**
     * accessibility_action_clickable_span (2131296272) sits ahead of the
     * accessibility_custom_action group. Its names share the prefix "accessibility_" and then
     * differ at 'a' versus 'c', and 'a' sorts first.
     */
    @IdRes
    public static final int accessibility_action_clickable_span = 2131296272;
    /**
     * The thirty-two accessibility_custom_action fields run from 2131296273 to 2131296304. They
     * are ordered by the text of their suffix, not by its numeric value: _0, _1, then _10 through
     * _19, then _2, and so on. As a result, the suffix is not an offset from _0. For example, _1
     * is 2131296274 but _10 is 2131296275, the very next value. Any code that needs one of these
     * IDs has to name it; it cannot be computed from the suffix.
     */
    @IdRes
    public static final int accessibility_custom_action_0 = 2131296273;
    @IdRes
    public static final int accessibility_custom_action_1 = 2131296274;
    @IdRes
    public static final int accessibility_custom_action_10 = 2131296275;
    @IdRes
    public static final int accessibility_custom_action_11 = 2131296276;
    @IdRes
    public static final int accessibility_custom_action_12 = 2131296277;
    @IdRes
    public static final int accessibility_custom_action_13 = 2131296278;
    @IdRes
    public static final int accessibility_custom_action_14 = 2131296279;
    @IdRes
    public static final int accessibility_custom_action_15 = 2131296280;
    @IdRes
    public static final int accessibility_custom_action_16 = 2131296281;
    @IdRes
    public static final int accessibility_custom_action_17 = 2131296282;
    @IdRes
    public static final int accessibility_custom_action_18 = 2131296283;
    @IdRes
    public static final int accessibility_custom_action_19 = 2131296284;
    /**
     * Worked example of the text ordering: _2 comes after _19, so its value is 2131296285. Adding
     * 2 to the _0 value, 2131296273, would give 2131296275, which is the value of _10.
     */
    @IdRes
    public static final int accessibility_custom_action_2 = 2131296285;
    @IdRes
    public static final int accessibility_custom_action_20 = 2131296286;
    @IdRes
    public static final int accessibility_custom_action_21 = 2131296287;
    @IdRes
    public static final int accessibility_custom_action_22 = 2131296288;
    @IdRes
    public static final int accessibility_custom_action_23 = 2131296289;
    @IdRes
    public static final int accessibility_custom_action_24 = 2131296290;
    @IdRes
    public static final int accessibility_custom_action_25 = 2131296291;
    @IdRes
    public static final int accessibility_custom_action_26 = 2131296292;
    @IdRes
    public static final int accessibility_custom_action_27 = 2131296293;
    @IdRes
    public static final int accessibility_custom_action_28 = 2131296294;
    @IdRes
    public static final int accessibility_custom_action_29 = 2131296295;
    /**
     * _3 is 2131296296, placed after _29 (2131296295). It is followed by _30 and _31, which are
     * the only two-digit suffixes beginning with 3.
     */
    @IdRes
    public static final int accessibility_custom_action_3 = 2131296296;
    @IdRes
    public static final int accessibility_custom_action_30 = 2131296297;
    @IdRes
    public static final int accessibility_custom_action_31 = 2131296298;
    @IdRes
    public static final int accessibility_custom_action_4 = 2131296299;
    @IdRes
    public static final int accessibility_custom_action_5 = 2131296300;
    @IdRes
    public static final int accessibility_custom_action_6 = 2131296301;
    @IdRes
    public static final int accessibility_custom_action_7 = 2131296302;
    @IdRes
    public static final int accessibility_custom_action_8 = 2131296303;
    /**
     * _9, at 2131296304, is the highest of the custom-action group, because "9" sorts after every
     * other leading digit in the suffixes.
     */
    @IdRes
    public static final int accessibility_custom_action_9 = 2131296304;
    /**
     * action0 comes first among the "action" names because the digit '0' sorts before the
     * uppercase 'C' of actionContainer. The resulting order is action0 (2131296305),
     * actionContainer (306), actionDown (307), actionDownUp (308), actionUp (309), and then the
     * underscore names starting at action_bar.
     */
    @IdRes
    public static final int action0 = 2131296305;
    @IdRes
    public static final int actionContainer = 2131296306;
    @IdRes
    public static final int actionDown = 2131296307;
    @IdRes
    public static final int actionDownUp = 2131296308;
    @IdRes
    public static final int actionUp = 2131296309;
    /**
     * action_bar (2131296310) comes after every camel-case "action" name, because the underscore
     * sorts after uppercase letters but before lowercase ones. The names action_bar through
     * action_text take 2131296310 to 2131296327.
     */
    @IdRes
    public static final int action_bar = 2131296310;
    @IdRes
    public static final int action_bar_activity_content = 2131296311;
    @IdRes
    public static final int action_bar_container = 2131296312;
    @IdRes
    public static final int action_bar_root = 2131296313;
    @IdRes
    public static final int action_bar_spinner = 2131296314;
    @IdRes
    public static final int action_bar_subtitle = 2131296315;
    @IdRes
    public static final int action_bar_title = 2131296316;
    @IdRes
    public static final int action_container = 2131296317;
    @IdRes
    public static final int action_context_bar = 2131296318;
    @IdRes
    public static final int action_divider = 2131296319;
    @IdRes
    public static final int action_image = 2131296320;
    @IdRes
    public static final int action_menu_divider = 2131296321;
    @IdRes
    public static final int action_menu_presenter = 2131296322;
    @IdRes
    public static final int action_mode_bar = 2131296323;
    @IdRes
    public static final int action_mode_bar_stub = 2131296324;
    @IdRes
    public static final int action_mode_close_button = 2131296325;
    @IdRes
    public static final int action_share = 2131296326;
    @IdRes
    public static final int action_text = 2131296327;
    /**
     * actions (2131296328) follows action_text (2131296327): comparing "actions" with
     * "action_...", the lowercase 's' sorts after '_'.
     */
    @IdRes
    public static final int actions = 2131296328;
    @IdRes
    public static final int activity_chooser_view_content = 2131296329;
    @IdRes
    public static final int ad_control_button = 2131296330;
    @IdRes
    public static final int ad_controls_view = 2131296331;
    @IdRes
    public static final int ad_presenter_view = 2131296332;
    @IdRes
    public static final int ad_view_container = 2131296333;
    /**
     * A name that is a prefix of another sorts first. add is 2131296334 and the names that extend
     * it follow: addArea (335), addIcon (336), addIconImage (337) and addTip (338).
     */
    @IdRes
    public static final int add = 2131296334;
    @IdRes
    public static final int addArea = 2131296335;
    @IdRes
    public static final int addIcon = 2131296336;
    @IdRes
    public static final int addIconImage = 2131296337;
    @IdRes
    public static final int addTip = 2131296338;
    @IdRes
    public static final int adjust_height = 2131296339;
    @IdRes
    public static final int adjust_width = 2131296340;
    @IdRes
    public static final int alertTitle = 2131296341;
    @IdRes
    public static final int aligned = 2131296342;
    @IdRes
    public static final int all = 2131296343;
    @IdRes
    public static final int allStates = 2131296344;
    @IdRes
    public static final int always = 2131296345;
    @IdRes
    public static final int animateToEnd = 2131296346;
    @IdRes
    public static final int animateToStart = 2131296347;
    @IdRes
    public static final int antiClockwise = 2131296348;
    @IdRes
    public static final int anticipate = 2131296349;
    @IdRes
    public static final int appBarStudio = 2131296350;
    @IdRes
    public static final int app_open_ad_control_button = 2131296351;
    @IdRes
    public static final int app_open_ad_control_view = 2131296352;
    /**
     * The eighteen fields from here through the one at 2131296370 share one prefix and take the
     * consecutive values 2131296353 to 2131296370. No other name falls between them, because all
     * of them begin with the same characters.
     */
    @IdRes
    public static final int applovin_native_ad_badge_and_title_text_view = 2131296353;
    @IdRes
    public static final int applovin_native_ad_content_linear_layout = 2131296354;
    @IdRes
    public static final int applovin_native_ad_view_container = 2131296355;
    @IdRes
    public static final int applovin_native_advertiser_text_view = 2131296356;
    @IdRes
    public static final int applovin_native_badge_text_view = 2131296357;
    @IdRes
    public static final int applovin_native_body_text_view = 2131296358;
    @IdRes
    public static final int applovin_native_cta_button = 2131296359;
    @IdRes
    public static final int applovin_native_guideline = 2131296360;
    @IdRes
    public static final int applovin_native_icon_and_text_layout = 2131296361;
    @IdRes
    public static final int applovin_native_icon_image_view = 2131296362;
    @IdRes
    public static final int applovin_native_icon_view = 2131296363;
    @IdRes
    public static final int applovin_native_inner_linear_layout = 2131296364;
    @IdRes
    public static final int applovin_native_inner_parent_layout = 2131296365;
    @IdRes
    public static final int applovin_native_leader_icon_and_text_layout = 2131296366;
    @IdRes
    public static final int applovin_native_media_content_view = 2131296367;
    @IdRes
    public static final int applovin_native_options_view = 2131296368;
    @IdRes
    public static final int applovin_native_star_rating_view = 2131296369;
    @IdRes
    public static final int applovin_native_title_text_view = 2131296370;
    @IdRes
    public static final int arc = 2131296371;
    @IdRes
    public static final int asConfigured = 2131296372;
    @IdRes
    public static final int async = 2131296373;
    @IdRes
    public static final int audioCard = 2131296374;
    @IdRes
    public static final int audioThumb = 2131296375;
    @IdRes
    public static final int auto = 2131296376;
    @IdRes
    public static final int autoComplete = 2131296377;
    @IdRes
    public static final int autoCompleteToEnd = 2131296378;
    @IdRes
    public static final int autoCompleteToStart = 2131296379;
    @IdRes
    public static final int automatic = 2131296380;
    @IdRes
    public static final int axisRelative = 2131296381;
    @IdRes
    public static final int back = 2131296382;
    @IdRes
    public static final int backButton = 2131296383;
    @IdRes
    public static final int badgeContainer = 2131296384;
    @IdRes
    public static final int badgeNew = 2131296385;
    @IdRes
    public static final int banner = 2131296386;
    @IdRes
    public static final int banner_ad_view_container = 2131296387;
    @IdRes
    public static final int banner_control_button = 2131296388;
    @IdRes
    public static final int banner_control_view = 2131296389;
    /**
     * banner_data_key (2131296390) and banner_pos_key (2131296393) are not adjacent: banner_image
     * and banner_label sort between them by name. Nearby names therefore say nothing about how
     * close their values are.
     */
    @IdRes
    public static final int banner_data_key = 2131296390;
    @IdRes
    public static final int banner_image = 2131296391;
    @IdRes
    public static final int banner_label = 2131296392;
    @IdRes
    public static final int banner_pos_key = 2131296393;
    @IdRes
    public static final int banner_video = 2131296394;
    @IdRes
    public static final int barrier = 2131296395;
    @IdRes
    public static final int baseline = 2131296396;
    @IdRes
    public static final int beginOnFirstDraw = 2131296397;
    @IdRes
    public static final int beginning = 2131296398;
    @IdRes
    public static final int below = 2131296399;
    @IdRes
    public static final int bestChoice = 2131296400;
    @IdRes
    public static final int bgGuide = 2131296401;
    @IdRes
    public static final int blocking = 2131296402;
    @IdRes
    public static final int bottom = 2131296403;
    @IdRes
    public static final int bottomBar = 2131296404;
    @IdRes
    public static final int bottomPanel = 2131296405;
    @IdRes
    public static final int bounce = 2131296406;
    @IdRes
    public static final int bounceBoth = 2131296407;
    @IdRes
    public static final int bounceEnd = 2131296408;
    @IdRes
    public static final int bounceStart = 2131296409;
    @IdRes
    public static final int box_count = 2131296410;
    @IdRes
    public static final int browser_actions_header_text = 2131296411;
    @IdRes
    public static final int browser_actions_menu_item_icon = 2131296412;
    @IdRes
    public static final int browser_actions_menu_item_text = 2131296413;
    @IdRes
    public static final int browser_actions_menu_items = 2131296414;
    @IdRes
    public static final int browser_actions_menu_view = 2131296415;
    /**
     * The camel-case btn names run from btnAllow (2131296416) to btnVideoSound (2131296466), which
     * is 51 consecutive values. The names btn_call_action and button come after all of them.
     */
    @IdRes
    public static final int btnAllow = 2131296416;
    @IdRes
    public static final int btnAtu = 2131296417;
    @IdRes
    public static final int btnBack = 2131296418;
    @IdRes
    public static final int btnCamera = 2131296419;
    @IdRes
    public static final int btnChangeAudio = 2131296420;
    @IdRes
    public static final int btnClearPrompt = 2131296421;
    @IdRes
    public static final int btnClose = 2131296422;
    @IdRes
    public static final int btnCloseManage = 2131296423;
    @IdRes
    public static final int btnConfirm = 2131296424;
    @IdRes
    public static final int btnContinue = 2131296425;
    @IdRes
    public static final int btnCopy = 2131296426;
    @IdRes
    public static final int btnCreate = 2131296427;
    @IdRes
    public static final int btnCreateMv = 2131296428;
    @IdRes
    public static final int btnCreateVideo = 2131296429;
    @IdRes
    public static final int btnCropRequiredImage = 2131296430;
    @IdRes
    public static final int btnCropSelectedImage = 2131296431;
    @IdRes
    public static final int btnDelete = 2131296432;
    @IdRes
    public static final int btnDeleteFirstFrame = 2131296433;
    @IdRes
    public static final int btnDeleteImage = 2131296434;
    @IdRes
    public static final int btnDeleteSecondFrame = 2131296435;
    @IdRes
    public static final int btnDeleteSelected = 2131296436;
    @IdRes
    public static final int btnFrameDone = 2131296437;
    @IdRes
    public static final int btnFrameRecrop = 2131296438;
    @IdRes
    public static final int btnGenerate = 2131296439;
    @IdRes
    public static final int btnGotIt = 2131296440;
    @IdRes
    public static final int btnMoreInspiration = 2131296441;
    @IdRes
    public static final int btnOpenVip = 2131296442;
    @IdRes
    public static final int btnOverlayAction = 2131296443;
    @IdRes
    public static final int btnPrice = 2131296444;
    @IdRes
    public static final int btnPromptAt = 2131296445;
    @IdRes
    public static final int btnPromptHelp = 2131296446;
    @IdRes
    public static final int btnRedoPrompt = 2131296447;
    @IdRes
    public static final int btnReplacePhoto = 2131296448;
    @IdRes
    public static final int btnReport = 2131296449;
    @IdRes
    public static final int btnResultAiEditor = 2131296450;
    @IdRes
    public static final int btnResultRetry = 2131296451;
    @IdRes
    public static final int btnResultSave = 2131296452;
    @IdRes
    public static final int btnResultVideoExtend = 2131296453;
    @IdRes
    public static final int btnRetry = 2131296454;
    @IdRes
    public static final int btnReview = 2131296455;
    @IdRes
    public static final int btnReward = 2131296456;
    @IdRes
    public static final int btnSettings = 2131296457;
    @IdRes
    public static final int btnSlideConfirmCancel = 2131296458;
    @IdRes
    public static final int btnSlideConfirmContinue = 2131296459;
    @IdRes
    public static final int btnSwap = 2131296460;
    @IdRes
    public static final int btnTemplateSound = 2131296461;
    @IdRes
    public static final int btnTry = 2131296462;
    @IdRes
    public static final int btnUndoPrompt = 2131296463;
    @IdRes
    public static final int btnUploadVideo = 2131296464;
    @IdRes
    public static final int btnVideoPlayPause = 2131296465;
    @IdRes
    public static final int btnVideoSound = 2131296466;
    /**
     * btn_call_action (2131296467) follows btnVideoSound (2131296466) because the underscore sorts
     * after uppercase letters. button (2131296468) comes next because the lowercase 'u' sorts
     * after '_'.
     */
    @IdRes
    public static final int btn_call_action = 2131296467;
    @IdRes
    public static final int button = 2131296468;
    @IdRes
    public static final int buttonPanel = 2131296469;
    @IdRes
    public static final int cache_measures = 2131296470;
    @IdRes
    public static final int callMeasure = 2131296471;
    @IdRes
    public static final int cancel = 2131296472;
    @IdRes
    public static final int cancel_action = 2131296473;
    @IdRes
    public static final int cancel_button = 2131296474;
    @IdRes
    public static final int cardBorder = 2131296475;
    @IdRes
    public static final int cardContainer = 2131296476;
    @IdRes
    public static final int cardCover = 2131296477;
    @IdRes
    public static final int cardView = 2131296478;
    @IdRes
    public static final int carryVelocity = 2131296479;
    @IdRes
    public static final int center = 2131296480;
    @IdRes
    public static final int center_horizontal = 2131296481;
    @IdRes
    public static final int center_vertical = 2131296482;
    @IdRes
    public static final int cgSearchHistory = 2131296483;
    @IdRes
    public static final int chain = 2131296484;
    /**
     * chain (2131296484), chain2 (485) and chains (486) are ordered by the character after
     * "chain". Nothing sorts before a longer name, '2' comes before 's', so the bare name comes
     * first.
     */
    @IdRes
    public static final int chain2 = 2131296485;
    @IdRes
    public static final int chains = 2131296486;
    @IdRes
    public static final int checkbox = 2131296487;
    @IdRes
    public static final int checkboxAtu = 2131296488;
    @IdRes
    public static final int checked = 2131296489;
    @IdRes
    public static final int chip = 2131296490;
    /**
     * chip1 through chip3 take 2131296491 to 2131296493, right after chip (2131296490). chip_group
     * (2131296494) follows because '_' sorts after the digits. For these three names only, the
     * digit suffix equals the offset from chip.
     */
    @IdRes
    public static final int chip1 = 2131296491;
    @IdRes
    public static final int chip2 = 2131296492;
    @IdRes
    public static final int chip3 = 2131296493;
    @IdRes
    public static final int chip_group = 2131296494;
    @IdRes
    public static final int chronometer = 2131296495;
    @IdRes
    public static final int circle_center = 2131296496;
    @IdRes
    public static final int clParent = 2131296497;
    @IdRes
    public static final int clSearchPanel = 2131296498;
    @IdRes
    public static final int cl_top_bar = 2131296499;
    @IdRes
    public static final int clear_text = 2131296500;
    @IdRes
    public static final int clipModelOverlay = 2131296501;
    @IdRes
    public static final int clip_horizontal = 2131296502;
    @IdRes
    public static final int clip_vertical = 2131296503;
    @IdRes
    public static final int clockwise = 2131296504;
    @IdRes
    public static final int closeButton = 2131296505;
    @IdRes
    public static final int closest = 2131296506;
    @IdRes
    public static final int collapseActionView = 2131296507;
    @IdRes
    public static final int com_facebook_body_frame = 2131296508;
    @IdRes
    public static final int com_facebook_button_xout = 2131296509;
    @IdRes
    public static final int com_facebook_device_auth_instructions = 2131296510;
    @IdRes
    public static final int com_facebook_fragment_container = 2131296511;
    @IdRes
    public static final int com_facebook_login_fragment_progress_bar = 2131296512;
    @IdRes
    public static final int com_facebook_smart_instructions_0 = 2131296513;
    @IdRes
    public static final int com_facebook_smart_instructions_or = 2131296514;
    @IdRes
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131296515;
    @IdRes
    public static final int com_facebook_tooltip_bubble_view_text_body = 2131296516;
    @IdRes
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131296517;
    @IdRes
    public static final int comboRoot = 2131296518;
    @IdRes
    public static final int compress = 2131296519;
    @IdRes
    public static final int confirm_button = 2131296520;
    @IdRes
    public static final int confirmation_code = 2131296521;
    @IdRes
    public static final int constraint = 2131296522;
    @IdRes
    public static final int container = 2131296523;
    @IdRes
    public static final int content = 2131296524;
    @IdRes
    public static final int contentColumn = 2131296525;
    @IdRes
    public static final int contentContainer = 2131296526;
    @IdRes
    public static final int contentPanel = 2131296527;
    @IdRes
    public static final int contiguous = 2131296528;
    @IdRes
    public static final int continuousVelocity = 2131296529;
    @IdRes
    public static final int coordinator = 2131296530;
    @IdRes
    public static final int cos = 2131296531;
    @IdRes
    public static final int counterclockwise = 2131296532;
    @IdRes
    public static final int cover_image = 2131296533;
    @IdRes
    public static final int createPointsGroup = 2131296534;
    @IdRes
    public static final int cropButton = 2131296535;
    @IdRes
    public static final int cropView = 2131296536;
    @IdRes
    public static final int cropViewFirst = 2131296537;
    @IdRes
    public static final int cropViewSecond = 2131296538;
    @IdRes
    public static final int currentState = 2131296539;
    @IdRes
    public static final int custom = 2131296540;
    @IdRes
    public static final int customPanel = 2131296541;
    @IdRes
    public static final int cut = 2131296542;
    /**
     * cvAddImage1 through cvAddImage4 take 2131296543 to 2131296546, so within this run the ID for
     * slot n is 2131296542 + n. For example, n = 3 gives 2131296545. This only holds while no
     * other name sorts between them.
     */
    @IdRes
    public static final int cvAddImage1 = 2131296543;
    @IdRes
    public static final int cvAddImage2 = 2131296544;
    @IdRes
    public static final int cvAddImage3 = 2131296545;
    @IdRes
    public static final int cvAddImage4 = 2131296546;
    /**
     * cv_image (2131296547) comes straight after cvAddImage4, since '_' sorts after the uppercase
     * 'A'.
     */
    @IdRes
    public static final int cv_image = 2131296547;
    @IdRes
    public static final int dark = 2131296548;
    @IdRes
    public static final int date_picker_actions = 2131296549;
    @IdRes
    public static final int decelerate = 2131296550;
    @IdRes
    public static final int decelerateAndComplete = 2131296551;
    @IdRes
    public static final int decor_content_parent = 2131296552;
    @IdRes
    public static final int default_activity_button = 2131296553;
    @IdRes
    public static final int deleteAreaImageView = 2131296554;
    @IdRes
    public static final int deleteButton = 2131296555;
    @IdRes
    public static final int deltaRelative = 2131296556;
    @IdRes
    public static final int dependency_ordering = 2131296557;
    @IdRes
    public static final int design_bottom_sheet = 2131296558;
    @IdRes
    public static final int design_menu_item_action_area = 2131296559;
    @IdRes
    public static final int design_menu_item_action_area_stub = 2131296560;
    @IdRes
    public static final int design_menu_item_text = 2131296561;
    @IdRes
    public static final int design_navigation_view = 2131296562;
    @IdRes
    public static final int detailImageView = 2131296563;
    @IdRes
    public static final int dialog_button = 2131296564;
    @IdRes
    public static final int dimCover = 2131296565;
    @IdRes
    public static final int dimensions = 2131296566;
    @IdRes
    public static final int direct = 2131296567;
    @IdRes
    public static final int disableHome = 2131296568;
    @IdRes
    public static final int disableIntraAutoTransition = 2131296569;
    @IdRes
    public static final int disablePostScroll = 2131296570;
    @IdRes
    public static final int disableScroll = 2131296571;
    @IdRes
    public static final int disjoint = 2131296572;
    @IdRes
    public static final int display_always = 2131296573;
    /**
     * The dot fields are in alphabetical order, not counting order: dotOne is 2131296574, dotThree
     * is 2131296575 and dotTwo is 2131296576. The value sequence therefore does not match One,
     * Two, Three. dotsContainer (2131296577) follows because lowercase 's' sorts after uppercase
     * 'O' and 'T'.
     */
    @IdRes
    public static final int dotOne = 2131296574;
    @IdRes
    public static final int dotThree = 2131296575;
    @IdRes
    public static final int dotTwo = 2131296576;
    @IdRes
    public static final int dotsContainer = 2131296577;
    /**
     * The drag names from dragAnticlockwise (2131296578) to dragViewGroup (2131296592) are fifteen
     * consecutive values. Prefix names such as dragLeft come before their extensions, as with
     * dragLeft (2131296584) and dragLeftThumb (2131296585).
     */
    @IdRes
    public static final int dragAnticlockwise = 2131296578;
    @IdRes
    public static final int dragClockwise = 2131296579;
    @IdRes
    public static final int dragDown = 2131296580;
    @IdRes
    public static final int dragEnd = 2131296581;
    @IdRes
    public static final int dragImageView = 2131296582;
    @IdRes
    public static final int dragLayout = 2131296583;
    @IdRes
    public static final int dragLeft = 2131296584;
    @IdRes
    public static final int dragLeftThumb = 2131296585;
    @IdRes
    public static final int dragRight = 2131296586;
    @IdRes
    public static final int dragRightThumb = 2131296587;
    @IdRes
    public static final int dragScrollView = 2131296588;
    @IdRes
    public static final int dragStart = 2131296589;
    @IdRes
    public static final int dragTextView = 2131296590;
    @IdRes
    public static final int dragUp = 2131296591;
    @IdRes
    public static final int dragViewGroup = 2131296592;
    @IdRes
    public static final int dropdown_menu = 2131296593;
    @IdRes
    public static final int durationControlView = 2131296594;
    @IdRes
    public static final int easeIn = 2131296595;
    @IdRes
    public static final int easeInOut = 2131296596;
    @IdRes
    public static final int easeOut = 2131296597;
    @IdRes
    public static final int east = 2131296598;
    @IdRes
    public static final int editPanel = 2131296599;
    @IdRes
    public static final int edit_query = 2131296600;
    @IdRes
    public static final int edit_text_id = 2131296601;
    @IdRes
    public static final int editorShowView = 2131296602;
    @IdRes
    public static final int effectShowRecyclerView = 2131296603;
    @IdRes
    public static final int elastic = 2131296604;
    @IdRes
    public static final int email_report_tv = 2131296605;
    @IdRes
    public static final int emptyState = 2131296606;
    @IdRes
    public static final int end = 2131296607;
    @IdRes
    public static final int endTime = 2131296608;
    @IdRes
    public static final int endToStart = 2131296609;
    @IdRes
    public static final int end_padder = 2131296610;
    @IdRes
    public static final int enterAlways = 2131296611;
    @IdRes
    public static final int enterAlwaysCollapsed = 2131296612;
    @IdRes
    public static final int etPrompt = 2131296613;
    @IdRes
    public static final int etTemplateSearch = 2131296614;
    @IdRes
    public static final int exitUntilCollapsed = 2131296615;
    @IdRes
    public static final int expandHeader = 2131296616;
    @IdRes
    public static final int expand_activities_button = 2131296617;
    @IdRes
    public static final int expanded_menu = 2131296618;
    @IdRes
    public static final int faceContainer = 2131296619;
    @IdRes
    public static final int faceItemRoot = 2131296620;
    @IdRes
    public static final int faceListGap = 2131296621;
    @IdRes
    public static final int faceScroll = 2131296622;
    @IdRes
    public static final int fade = 2131296623;
    @IdRes
    public static final int fake_status_bar_view = 2131296624;
    @IdRes
    public static final int fast = 2131296625;
    @IdRes
    public static final int fill = 2131296626;
    @IdRes
    public static final int fill_horizontal = 2131296627;
    @IdRes
    public static final int fill_vertical = 2131296628;
    @IdRes
    public static final int filled = 2131296629;
    @IdRes
    public static final int firstFrameSlot = 2131296630;
    @IdRes
    public static final int fitToContents = 2131296631;
    @IdRes
    public static final int fixed = 2131296632;
    /**
     * flAddImage1 through flAddImage4 are 2131296633 to 2131296636. As with the cv and pb groups,
     * consecutive slots differ by exactly one.
     */
    @IdRes
    public static final int flAddImage1 = 2131296633;
    @IdRes
    public static final int flAddImage2 = 2131296634;
    @IdRes
    public static final int flAddImage3 = 2131296635;
    @IdRes
    public static final int flAddImage4 = 2131296636;
    @IdRes
    public static final int flIconArea = 2131296637;
    @IdRes
    public static final int flListContainer = 2131296638;
    @IdRes
    public static final int flMvBackgroundVideo = 2131296639;
    @IdRes
    public static final int flTemplateContainer = 2131296640;
    @IdRes
    public static final int flTopTip = 2131296641;
    @IdRes
    public static final int flVideoArea = 2131296642;
    /**
     * fl_ad_media_container (2131296643) and fl_skeleton_view (2131296644) come after every
     * camel-case "fl" name, ending with flVideoArea (2131296642), because '_' sorts after
     * uppercase letters.
     */
    @IdRes
    public static final int fl_ad_media_container = 2131296643;
    @IdRes
    public static final int fl_skeleton_view = 2131296644;
    @IdRes
    public static final int flip = 2131296645;
    @IdRes
    public static final int floating = 2131296646;
    @IdRes
    public static final int folderHeader = 2131296647;
    @IdRes
    public static final int folderHeaderPinned = 2131296648;
    @IdRes
    public static final int forever = 2131296649;
    @IdRes
    public static final int fragment_container_view_tag = 2131296650;
    @IdRes
    public static final int frameBar = 2131296651;
    @IdRes
    public static final int frameCropButton = 2131296652;
    @IdRes
    public static final int frost = 2131296653;
    @IdRes
    public static final int fusionEditView = 2131296654;
    @IdRes
    public static final int fusionSwitch = 2131296655;
    @IdRes
    public static final int fusionSwitchThumb = 2131296656;
    @IdRes
    public static final int fusionSwitchTrack = 2131296657;
    @IdRes
    public static final int generateButton = 2131296658;
    @IdRes
    public static final int generateButtonDownload = 2131296659;
    @IdRes
    public static final int generateButtonLoading = 2131296660;
    @IdRes
    public static final int generateButtonTouchArea = 2131296661;
    @IdRes
    public static final int ghost_view = 2131296662;
    @IdRes
    public static final int ghost_view_holder = 2131296663;
    @IdRes
    public static final int glActionBar = 2131296664;
    @IdRes
    public static final int glNavigationBarTop = 2131296665;
    @IdRes
    public static final int glStatusBarBottom = 2131296666;
    @IdRes
    public static final int glide_custom_view_target_tag = 2131296667;
    @IdRes
    public static final int glide_view_tag = 2131296668;
    @IdRes
    public static final int gone = 2131296669;
    @IdRes
    public static final int graph = 2131296670;
    @IdRes
    public static final int graph_wrap = 2131296671;
    @IdRes
    public static final int gridBg = 2131296672;
    @IdRes
    public static final int groupSearchSuggest = 2131296673;
    @IdRes
    public static final int group_divider = 2131296674;
    @IdRes
    public static final int grouping = 2131296675;
    @IdRes
    public static final int groups = 2131296676;
    @IdRes
    public static final int guideline = 2131296677;
    @IdRes
    public static final int hardware = 2131296678;
    @IdRes
    public static final int headerImage = 2131296679;
    @IdRes
    public static final int headerStudio = 2131296680;
    @IdRes
    public static final int headerStudioContent = 2131296681;
    @IdRes
    public static final int header_title = 2131296682;
    @IdRes
    public static final int hide_ime_id = 2131296683;
    @IdRes
    public static final int hideable = 2131296684;
    @IdRes
    public static final int home = 2131296685;
    @IdRes
    public static final int homeAsUp = 2131296686;
    @IdRes
    public static final int honorRequest = 2131296687;
    @IdRes
    public static final int horizontal = 2131296688;
    @IdRes
    public static final int horizontal_only = 2131296689;
    @IdRes
    public static final int icon = 2131296690;
    @IdRes
    public static final int icon_group = 2131296691;
    @IdRes
    public static final int icon_only = 2131296692;
    @IdRes
    public static final int ifRoom = 2131296693;
    @IdRes
    public static final int ignore = 2131296694;
    @IdRes
    public static final int ignoreRequest = 2131296695;
    @IdRes
    public static final int image = 2131296696;
    @IdRes
    public static final int imageView = 2131296697;
    @IdRes
    public static final int image_view = 2131296698;
    @IdRes
    public static final int image_view_crop = 2131296699;
    @IdRes
    public static final int immediateStop = 2131296700;
    @IdRes
    public static final int included = 2131296701;
    @IdRes
    public static final int info = 2131296702;
    @IdRes
    public static final int inline = 2131296703;
    @IdRes
    public static final int interstitial_control_button = 2131296704;
    @IdRes
    public static final int interstitial_control_view = 2131296705;
    @IdRes
    public static final int invisible = 2131296706;
    @IdRes
    public static final int inward = 2131296707;
    @IdRes
    public static final int isAllImage = 2131296708;
    @IdRes
    public static final int isAllTxt = 2131296709;
    @IdRes
    public static final int is_pooling_container_tag = 2131296710;
    @IdRes
    public static final int italic = 2131296711;
    @IdRes
    public static final int itemRoot = 2131296712;
    @IdRes
    public static final int item_touch_helper_previous_elevation = 2131296713;
    /**
     * Each ivAddImage slot has three names in a row: the base name, then Delete, then Retry. This
     * gives the slots a stride of three. Slot n's base is 2131296714 + 3(n − 1); for n = 4 that is
     * 2131296723, followed by Delete at 2131296724 and Retry at 2131296725. ivAddPoint
     * (2131296726) follows because 'I' sorts before 'P'.
     */
    @IdRes
    public static final int ivAddImage1 = 2131296714;
    @IdRes
    public static final int ivAddImage1Delete = 2131296715;
    @IdRes
    public static final int ivAddImage1Retry = 2131296716;
    @IdRes
    public static final int ivAddImage2 = 2131296717;
    @IdRes
    public static final int ivAddImage2Delete = 2131296718;
    @IdRes
    public static final int ivAddImage2Retry = 2131296719;
    @IdRes
    public static final int ivAddImage3 = 2131296720;
    @IdRes
    public static final int ivAddImage3Delete = 2131296721;
    @IdRes
    public static final int ivAddImage3Retry = 2131296722;
    /**
     * ivAddImage4 is 2131296723. It is the last base in the stride-three run, and 2131296714 + 3 ×
     * 3 confirms it.
     */
    @IdRes
    public static final int ivAddImage4 = 2131296723;
    @IdRes
    public static final int ivAddImage4Delete = 2131296724;
    @IdRes
    public static final int ivAddImage4Retry = 2131296725;
    @IdRes
    public static final int ivAddPoint = 2131296726;
    @IdRes
    public static final int ivAiVideo = 2131296727;
    @IdRes
    public static final int ivBack = 2131296728;
    @IdRes
    public static final int ivBackToTop = 2131296729;
    @IdRes
    public static final int ivBackground = 2131296730;
    @IdRes
    public static final int ivBenefitIcon = 2131296731;
    @IdRes
    public static final int ivBg = 2131296732;
    @IdRes
    public static final int ivClose = 2131296733;
    @IdRes
    public static final int ivContinueArrow = 2131296734;
    @IdRes
    public static final int ivCover = 2131296735;
    @IdRes
    public static final int ivCreateMvIcon = 2131296736;
    @IdRes
    public static final int ivCrop = 2131296737;
    @IdRes
    public static final int ivDemoA = 2131296738;
    @IdRes
    public static final int ivDemoB = 2131296739;
    @IdRes
    public static final int ivExampleBlur = 2131296740;
    @IdRes
    public static final int ivExampleGood = 2131296741;
    @IdRes
    public static final int ivExampleGroup = 2131296742;
    @IdRes
    public static final int ivExampleOccluded = 2131296743;
    @IdRes
    public static final int ivFace = 2131296744;
    @IdRes
    public static final int ivFirstFrame = 2131296745;
    @IdRes
    public static final int ivGuideLine = 2131296746;
    @IdRes
    public static final int ivHistory = 2131296747;
    @IdRes
    public static final int ivIcon = 2131296748;
    @IdRes
    public static final int ivLifetimeCardBg = 2131296749;
    @IdRes
    public static final int ivLogo = 2131296750;
    @IdRes
    public static final int ivModelArrow = 2131296751;
    @IdRes
    public static final int ivModelBadge = 2131296752;
    @IdRes
    public static final int ivModelIcon = 2131296753;
    @IdRes
    public static final int ivMore = 2131296754;
    @IdRes
    public static final int ivMvBackgroundCover = 2131296755;
    @IdRes
    public static final int ivMvHelp = 2131296756;
    @IdRes
    public static final int ivNewTag = 2131296757;
    @IdRes
    public static final int ivPageBg = 2131296758;
    @IdRes
    public static final int ivPlay = 2131296759;
    @IdRes
    public static final int ivPlayPause = 2131296760;
    @IdRes
    public static final int ivPointsValueIcon = 2131296761;
    @IdRes
    public static final int ivPreview = 2131296762;
    @IdRes
    public static final int ivProTag = 2131296763;
    @IdRes
    public static final int ivPromptClear = 2131296764;
    @IdRes
    public static final int ivPromptRedo = 2131296765;
    @IdRes
    public static final int ivPromptUndo = 2131296766;
    @IdRes
    public static final int ivRecent = 2131296767;
    @IdRes
    public static final int ivReplace = 2131296768;
    @IdRes
    public static final int ivRequiredImage = 2131296769;
    @IdRes
    public static final int ivResultRetryIcon = 2131296770;
    @IdRes
    public static final int ivReward = 2131296771;
    @IdRes
    public static final int ivRewardNotice = 2131296772;
    @IdRes
    public static final int ivSearchCollapsed = 2131296773;
    @IdRes
    public static final int ivSearchEmptyImg = 2131296774;
    @IdRes
    public static final int ivSecondFrame = 2131296775;
    @IdRes
    public static final int ivSeedanceTipIcon = 2131296776;
    @IdRes
    public static final int ivSelect = 2131296777;
    @IdRes
    public static final int ivSettingsArrow = 2131296778;
    @IdRes
    public static final int ivSettingsCollapse = 2131296779;
    @IdRes
    public static final int ivStartPoints = 2131296780;
    @IdRes
    public static final int ivState = 2131296781;
    @IdRes
    public static final int ivStudio = 2131296782;
    @IdRes
    public static final int ivStudioStatusBadge = 2131296783;
    @IdRes
    public static final int ivSubjectPhotoArrow = 2131296784;
    @IdRes
    public static final int ivSubjectPhotoArrowDouble = 2131296785;
    @IdRes
    public static final int ivSubjectPhotoFirst = 2131296786;
    @IdRes
    public static final int ivSubjectPhotoSecond = 2131296787;
    @IdRes
    public static final int ivTabLifetime = 2131296788;
    @IdRes
    public static final int ivTemplate = 2131296789;
    @IdRes
    public static final int ivTemplateHero = 2131296790;
    @IdRes
    public static final int ivTemplateProTag = 2131296791;
    @IdRes
    public static final int ivTemplateSearchClear = 2131296792;
    @IdRes
    public static final int ivTemplateSearchIcon = 2131296793;
    @IdRes
    public static final int ivThumb = 2131296794;
    @IdRes
    public static final int ivTopConfig = 2131296795;
    @IdRes
    public static final int ivTopImage = 2131296796;
    @IdRes
    public static final int ivTutorial = 2131296797;
    @IdRes
    public static final int ivUpload = 2131296798;
    @IdRes
    public static final int ivUploadIcon = 2131296799;
    @IdRes
    public static final int ivUserPhoto = 2131296800;
    @IdRes
    public static final int ivVideoRetry = 2131296801;
    @IdRes
    public static final int ivVinyl = 2131296802;
    @IdRes
    public static final int ivVipButtonNext = 2131296803;
    @IdRes
    public static final int ivVipButtonPoint = 2131296804;
    @IdRes
    public static final int ivVipPoint = 2131296805;
    @IdRes
    public static final int ivVipTitle = 2131296806;
    /**
     * iv_aimodel_icon (2131296807) comes after the last camel-case "iv" name, ivVipTitle
     * (2131296806). The four underscore iv names then take 2131296807 to 2131296810.
     */
    @IdRes
    public static final int iv_aimodel_icon = 2131296807;
    @IdRes
    public static final int iv_back = 2131296808;
    @IdRes
    public static final int iv_close = 2131296809;
    @IdRes
    public static final int iv_image = 2131296810;
    @IdRes
    public static final int jumpToEnd = 2131296811;
    @IdRes
    public static final int jumpToStart = 2131296812;
    @IdRes
    public static final int keyboardSpacer = 2131296813;
    @IdRes
    public static final int labeled = 2131296814;
    @IdRes
    public static final int large = 2131296815;
    @IdRes
    public static final int layout = 2131296816;
    @IdRes
    public static final int layoutAiVideoPoints = 2131296817;
    @IdRes
    public static final int layoutAiVideoTopBar = 2131296818;
    @IdRes
    public static final int layoutAtuBottom = 2131296819;
    @IdRes
    public static final int layoutAudio = 2131296820;
    @IdRes
    public static final int layoutBottom = 2131296821;
    @IdRes
    public static final int layoutBottomPanel = 2131296822;
    @IdRes
    public static final int layoutCardArea = 2131296823;
    @IdRes
    public static final int layoutCollapsedSettingsItems = 2131296824;
    @IdRes
    public static final int layoutDuration = 2131296825;
    @IdRes
    public static final int layoutEmpty = 2131296826;
    @IdRes
    public static final int layoutGenerateContainer = 2131296827;
    @IdRes
    public static final int layoutGeneratePointBadge = 2131296828;
    @IdRes
    public static final int layoutHistoryAction = 2131296829;
    @IdRes
    public static final int layoutInspiration = 2131296830;
    @IdRes
    public static final int layoutInspirations = 2131296831;
    @IdRes
    public static final int layoutLifetimeCard = 2131296832;
    @IdRes
    public static final int layoutLifetimeSuccessBenefits = 2131296833;
    @IdRes
    public static final int layoutLoading = 2131296834;
    @IdRes
    public static final int layoutMainBtn = 2131296835;
    @IdRes
    public static final int layoutManageActions = 2131296836;
    @IdRes
    public static final int layoutModelGuide = 2131296837;
    @IdRes
    public static final int layoutModelSelector = 2131296838;
    @IdRes
    public static final int layoutNeedsReviewBadge = 2131296839;
    @IdRes
    public static final int layoutPayButton = 2131296840;
    @IdRes
    public static final int layoutPoints = 2131296841;
    @IdRes
    public static final int layoutPointsValue = 2131296842;
    @IdRes
    public static final int layoutPromo = 2131296843;
    @IdRes
    public static final int layoutPromoInner = 2131296844;
    @IdRes
    public static final int layoutPromptCard = 2131296845;
    @IdRes
    public static final int layoutPromptTools = 2131296846;
    @IdRes
    public static final int layoutRatios = 2131296847;
    @IdRes
    public static final int layoutRequiredImagePreview = 2131296848;
    @IdRes
    public static final int layoutRequiredUpload = 2131296849;
    @IdRes
    public static final int layoutResolution = 2131296850;
    @IdRes
    public static final int layoutResultActions = 2131296851;
    @IdRes
    public static final int layoutRetryPointBadge = 2131296852;
    @IdRes
    public static final int layoutSeedanceTip = 2131296853;
    @IdRes
    public static final int layoutSettingsSheetHost = 2131296854;
    @IdRes
    public static final int layoutState = 2131296855;
    @IdRes
    public static final int layoutTab = 2131296856;
    @IdRes
    public static final int layoutTopContent = 2131296857;
    @IdRes
    public static final int layoutTopMsg = 2131296858;
    @IdRes
    public static final int layoutTopRegion = 2131296859;
    @IdRes
    public static final int layoutTopText = 2131296860;
    @IdRes
    public static final int layoutUpload = 2131296861;
    @IdRes
    public static final int layoutUploadInner = 2131296862;
    @IdRes
    public static final int layoutUploadInspirationRow = 2131296863;
    @IdRes
    public static final int layoutVip = 2131296864;
    @IdRes
    public static final int layoutVipBalance = 2131296865;
    @IdRes
    public static final int layoutVipInfo = 2131296866;
    @IdRes
    public static final int layoutVipTabs = 2131296867;
    @IdRes
    public static final int left = 2131296868;
    @IdRes
    public static final int leftToRight = 2131296869;
    @IdRes
    public static final int legacy = 2131296870;
    @IdRes
    public static final int light = 2131296871;
    /**
     * line1 is 2131296872 and line3 is 2131296873. The two values are adjacent, so the digit in a
     * name does not predict how far apart the values are.
     */
    @IdRes
    public static final int line1 = 2131296872;
    @IdRes
    public static final int line3 = 2131296873;
    @IdRes
    public static final int linear = 2131296874;
    @IdRes
    public static final int listMode = 2131296875;
    @IdRes
    public static final int listView = 2131296876;
    @IdRes
    public static final int list_item = 2131296877;
    @IdRes
    public static final int liveWindow = 2131296878;
    @IdRes
    public static final int llAddImagePlus = 2131296879;
    @IdRes
    public static final int llBannerText = 2131296880;
    @IdRes
    public static final int llBottomNav = 2131296881;
    @IdRes
    public static final int llBottomNavBar = 2131296882;
    @IdRes
    public static final int llEmptyView = 2131296883;
    @IdRes
    public static final int llLifetimePoints = 2131296884;
    @IdRes
    public static final int llLifetimePrice = 2131296885;
    @IdRes
    public static final int llMore = 2131296886;
    @IdRes
    public static final int llPoints = 2131296887;
    @IdRes
    public static final int llProgress = 2131296888;
    @IdRes
    public static final int llSearchHistory = 2131296889;
    @IdRes
    public static final int llSkeletonIndicator = 2131296890;
    @IdRes
    public static final int llVideoChipRow = 2131296891;
    @IdRes
    public static final int llVideoEmpty = 2131296892;
    @IdRes
    public static final int llVideoFailed = 2131296893;
    @IdRes
    public static final int llVideoLoading = 2131296894;
    @IdRes
    public static final int loading = 2131296895;
    @IdRes
    public static final int lottieAtu = 2131296896;
    @IdRes
    public static final int lottieBtnArrow = 2131296897;
    @IdRes
    public static final int lottieBtnBg = 2131296898;
    @IdRes
    public static final int lottieGuideDown = 2131296899;
    @IdRes
    public static final int lottieGuideUp = 2131296900;
    @IdRes
    public static final int lottieLoading = 2131296901;
    @IdRes
    public static final int lottiePayArrow = 2131296902;
    @IdRes
    public static final int lottiePayBg = 2131296903;
    @IdRes
    public static final int lottieReward = 2131296904;
    @IdRes
    public static final int lottieSlideGuide = 2131296905;
    @IdRes
    public static final int lottieTemplateLoading = 2131296906;
    /**
     * lottie_layer_name (2131296907) follows lottieTemplateLoading (2131296906) because '_' sorts
     * after the uppercase 'T'. It is the last of the lottie names.
     */
    @IdRes
    public static final int lottie_layer_name = 2131296907;
    @IdRes
    public static final int masked = 2131296908;
    @IdRes
    public static final int match_constraint = 2131296909;
    @IdRes
    public static final int match_parent = 2131296910;
    @IdRes
    public static final int material_clock_display = 2131296911;
    @IdRes
    public static final int material_clock_face = 2131296912;
    @IdRes
    public static final int material_clock_hand = 2131296913;
    @IdRes
    public static final int material_clock_period_am_button = 2131296914;
    @IdRes
    public static final int material_clock_period_pm_button = 2131296915;
    @IdRes
    public static final int material_clock_period_toggle = 2131296916;
    @IdRes
    public static final int material_hour_text_input = 2131296917;
    @IdRes
    public static final int material_hour_tv = 2131296918;
    @IdRes
    public static final int material_label = 2131296919;
    @IdRes
    public static final int material_minute_text_input = 2131296920;
    @IdRes
    public static final int material_minute_tv = 2131296921;
    @IdRes
    public static final int material_textinput_timepicker = 2131296922;
    @IdRes
    public static final int material_timepicker_cancel_button = 2131296923;
    @IdRes
    public static final int material_timepicker_container = 2131296924;
    @IdRes
    public static final int material_timepicker_edit_text = 2131296925;
    @IdRes
    public static final int material_timepicker_mode_button = 2131296926;
    @IdRes
    public static final int material_timepicker_ok_button = 2131296927;
    @IdRes
    public static final int material_timepicker_view = 2131296928;
    @IdRes
    public static final int material_value_index = 2131296929;
    @IdRes
    public static final int mediaBenefitIcon = 2131296930;
    @IdRes
    public static final int mediaBtnBg = 2131296931;
    @IdRes
    public static final int mediaFade = 2131296932;
    @IdRes
    public static final int mediaPayBg = 2131296933;
    @IdRes
    public static final int media_actions = 2131296934;
    @IdRes
    public static final int media_view = 2131296935;
    @IdRes
    public static final int message = 2131296936;
    @IdRes
    public static final int messenger_send_button = 2131296937;
    @IdRes
    public static final int middle = 2131296938;
    @IdRes
    public static final int mini = 2131296939;
    @IdRes
    public static final int ml_root = 2131296940;
    @IdRes
    public static final int month_grid = 2131296941;
    @IdRes
    public static final int month_navigation_bar = 2131296942;
    @IdRes
    public static final int month_navigation_fragment_toggle = 2131296943;
    @IdRes
    public static final int month_navigation_next = 2131296944;
    @IdRes
    public static final int month_navigation_previous = 2131296945;
    @IdRes
    public static final int month_title = 2131296946;
    @IdRes
    public static final int motion_base = 2131296947;
    @IdRes
    public static final int mrec_ad_view_container = 2131296948;
    @IdRes
    public static final int mrec_control_button = 2131296949;
    @IdRes
    public static final int mrec_control_view = 2131296950;
    @IdRes
    public static final int mtrl_anchor_parent = 2131296951;
    @IdRes
    public static final int mtrl_calendar_day_selector_frame = 2131296952;
    @IdRes
    public static final int mtrl_calendar_days_of_week = 2131296953;
    @IdRes
    public static final int mtrl_calendar_frame = 2131296954;
    @IdRes
    public static final int mtrl_calendar_main_pane = 2131296955;
    @IdRes
    public static final int mtrl_calendar_months = 2131296956;
    @IdRes
    public static final int mtrl_calendar_selection_frame = 2131296957;
    @IdRes
    public static final int mtrl_calendar_text_input_frame = 2131296958;
    @IdRes
    public static final int mtrl_calendar_year_selector_frame = 2131296959;
    @IdRes
    public static final int mtrl_card_checked_layer_id = 2131296960;
    @IdRes
    public static final int mtrl_child_content_container = 2131296961;
    @IdRes
    public static final int mtrl_internal_children_alpha_tag = 2131296962;
    @IdRes
    public static final int mtrl_motion_snapshot_view = 2131296963;
    @IdRes
    public static final int mtrl_picker_fullscreen = 2131296964;
    @IdRes
    public static final int mtrl_picker_header = 2131296965;
    @IdRes
    public static final int mtrl_picker_header_selection_text = 2131296966;
    @IdRes
    public static final int mtrl_picker_header_title_and_selection = 2131296967;
    @IdRes
    public static final int mtrl_picker_header_toggle = 2131296968;
    @IdRes
    public static final int mtrl_picker_text_input_date = 2131296969;
    @IdRes
    public static final int mtrl_picker_text_input_range_end = 2131296970;
    @IdRes
    public static final int mtrl_picker_text_input_range_start = 2131296971;
    @IdRes
    public static final int mtrl_picker_title_text = 2131296972;
    @IdRes
    public static final int mtrl_view_tag_bottom_padding = 2131296973;
    @IdRes
    public static final int multiply = 2131296974;
    @IdRes
    public static final int mvBackgroundContainer = 2131296975;
    @IdRes
    public static final int native_ad_view_container = 2131296976;
    @IdRes
    public static final int native_banner_switch = 2131296977;
    @IdRes
    public static final int native_control_button = 2131296978;
    @IdRes
    public static final int native_control_view = 2131296979;
    @IdRes
    public static final int native_mrec_switch = 2131296980;
    @IdRes
    public static final int navBar = 2131296981;
    @IdRes
    public static final int navigation_bar_item_active_indicator_view = 2131296982;
    @IdRes
    public static final int navigation_bar_item_icon_container = 2131296983;
    @IdRes
    public static final int navigation_bar_item_icon_view = 2131296984;
    @IdRes
    public static final int navigation_bar_item_labels_group = 2131296985;
    @IdRes
    public static final int navigation_bar_item_large_label_view = 2131296986;
    @IdRes
    public static final int navigation_bar_item_small_label_view = 2131296987;
    @IdRes
    public static final int navigation_header_container = 2131296988;
    @IdRes
    public static final int never = 2131296989;
    @IdRes
    public static final int neverCompleteToEnd = 2131296990;
    @IdRes
    public static final int neverCompleteToStart = 2131296991;
    @IdRes
    public static final int never_display = 2131296992;
    @IdRes
    public static final int noScroll = 2131296993;
    @IdRes
    public static final int noState = 2131296994;
    @IdRes
    public static final int none = 2131296995;
    @IdRes
    public static final int normal = 2131296996;
    @IdRes
    public static final int north = 2131296997;
    @IdRes
    public static final int notification_background = 2131296998;
    @IdRes
    public static final int notification_main_column = 2131296999;
    @IdRes
    public static final int notification_main_column_container = 2131297000;
    @IdRes
    public static final int nsvContent = 2131297001;
    @IdRes
    public static final int off = 2131297002;
    @IdRes
    public static final int offline_dialog_advertiser_name = 2131297003;
    @IdRes
    public static final int offline_dialog_image = 2131297004;
    @IdRes
    public static final int offline_dialog_text = 2131297005;
    @IdRes
    public static final int ok = 2131297006;
    @IdRes
    public static final int on = 2131297007;
    @IdRes
    public static final int onInterceptTouchReturnSwipe = 2131297008;
    @IdRes
    public static final int open_graph = 2131297009;
    @IdRes
    public static final int open_header_view = 2131297010;
    @IdRes
    public static final int open_loading_group = 2131297011;
    @IdRes
    public static final int open_rl_container = 2131297012;
    @IdRes
    public static final int outline = 2131297013;
    @IdRes
    public static final int outward = 2131297014;
    @IdRes
    public static final int overlayContainer = 2131297015;
    @IdRes
    public static final int overlayContent = 2131297016;
    @IdRes
    public static final int overshoot = 2131297017;
    @IdRes
    public static final int packed = 2131297018;
    @IdRes
    public static final int page = 2131297019;
    @IdRes
    public static final int pageRating = 2131297020;
    @IdRes
    public static final int pageVideoOne = 2131297021;
    @IdRes
    public static final int pageVideoTwo = 2131297022;
    @IdRes
    public static final int parallax = 2131297023;
    @IdRes
    public static final int parent = 2131297024;
    @IdRes
    public static final int parentPanel = 2131297025;
    @IdRes
    public static final int parentRelative = 2131297026;
    @IdRes
    public static final int parent_matrix = 2131297027;
    @IdRes
    public static final int password_toggle = 2131297028;
    @IdRes
    public static final int path = 2131297029;
    @IdRes
    public static final int pathRelative = 2131297030;
    /**
     * pbAddImage1Uploading through pbAddImage4Uploading take 2131297031 to 2131297034, so slot n
     * is 2131297030 + n. For example, slot 2 is 2131297032.
     */
    @IdRes
    public static final int pbAddImage1Uploading = 2131297031;
    @IdRes
    public static final int pbAddImage2Uploading = 2131297032;
    @IdRes
    public static final int pbAddImage3Uploading = 2131297033;
    @IdRes
    public static final int pbAddImage4Uploading = 2131297034;
    @IdRes
    public static final int pbHeroLoading = 2131297035;
    @IdRes
    public static final int pbResultRetryLoading = 2131297036;
    @IdRes
    public static final int pbWaveLoading = 2131297037;
    @IdRes
    public static final int pbWebView = 2131297038;
    @IdRes
    public static final int peekHeight = 2131297039;
    @IdRes
    public static final int percent = 2131297040;
    @IdRes
    public static final int permissionTipsView = 2131297041;
    @IdRes
    public static final int photo = 2131297042;
    @IdRes
    public static final int photoBorder = 2131297043;
    @IdRes
    public static final int photoContainer = 2131297044;
    @IdRes
    public static final int photoRow = 2131297045;
    @IdRes
    public static final int photoStage = 2131297046;
    @IdRes
    public static final int pin = 2131297047;
    @IdRes
    public static final int playerContainer = 2131297048;
    @IdRes
    public static final int pointsText = 2131297049;
    @IdRes
    public static final int pooling_container_listener_holder_tag = 2131297050;
    @IdRes
    public static final int position = 2131297051;
    @IdRes
    public static final int postLayout = 2131297052;
    @IdRes
    public static final int previewContainer = 2131297053;
    @IdRes
    public static final int progressLoading = 2131297054;
    @IdRes
    public static final int progress_bar = 2131297055;
    @IdRes
    public static final int progress_circular = 2131297056;
    @IdRes
    public static final int progress_horizontal = 2131297057;
    @IdRes
    public static final int promptInput = 2131297058;
    @IdRes
    public static final int promptTagContainer = 2131297059;
    @IdRes
    public static final int promptTagScroll = 2131297060;
    @IdRes
    public static final int promptTitleRow = 2131297061;
    @IdRes
    public static final int promptToolbar = 2131297062;
    @IdRes
    public static final int radio = 2131297063;
    @IdRes
    public static final int ratingTextPanel = 2131297064;
    @IdRes
    public static final int ratio = 2131297065;
    @IdRes
    public static final int ratioContainer = 2131297066;
    @IdRes
    public static final int ratioRow = 2131297067;
    @IdRes
    public static final int ratioScroll = 2131297068;
    @IdRes
    public static final int recentSelectRow = 2131297069;
    /**
     * recentSlot1 and recentSlot2 are 2131297070 and 2131297071, directly after recentSelectRow
     * (2131297069), because 'e' sorts before 'l'.
     */
    @IdRes
    public static final int recentSlot1 = 2131297070;
    @IdRes
    public static final int recentSlot2 = 2131297071;
    @IdRes
    public static final int rectangles = 2131297072;
    @IdRes
    public static final int recycler_view = 2131297073;
    @IdRes
    public static final int report_ad_button = 2131297074;
    @IdRes
    public static final int report_drawn = 2131297075;
    @IdRes
    public static final int restart = 2131297076;
    @IdRes
    public static final int retainContent = 2131297077;
    @IdRes
    public static final int retryButton = 2131297078;
    @IdRes
    public static final int reverse = 2131297079;
    @IdRes
    public static final int reverseSawtooth = 2131297080;
    @IdRes
    public static final int revisedText = 2131297081;
    @IdRes
    public static final int revisedTextScroll = 2131297082;
    @IdRes
    public static final int rewarded_control_button = 2131297083;
    @IdRes
    public static final int rewarded_control_view = 2131297084;
    @IdRes
    public static final int right = 2131297085;
    @IdRes
    public static final int rightToLeft = 2131297086;
    @IdRes
    public static final int right_icon = 2131297087;
    @IdRes
    public static final int right_side = 2131297088;
    @IdRes
    public static final int rootContainer = 2131297089;
    @IdRes
    public static final int rounded = 2131297090;
    @IdRes
    public static final int row_index_key = 2131297091;
    @IdRes
    public static final int rvBenefits = 2131297092;
    @IdRes
    public static final int rvFolders = 2131297093;
    @IdRes
    public static final int rvFunctions = 2131297094;
    @IdRes
    public static final int rvGroupContainer = 2131297095;
    @IdRes
    public static final int rvHistory = 2131297096;
    @IdRes
    public static final int rvImages = 2131297097;
    @IdRes
    public static final int rvInspiration = 2131297098;
    @IdRes
    public static final int rvProducts = 2131297099;
    @IdRes
    public static final int rvSearchRecommend = 2131297100;
    @IdRes
    public static final int rvSearchResults = 2131297101;
    @IdRes
    public static final int rvSearchSuggest = 2131297102;
    @IdRes
    public static final int rvTabBar = 2131297103;
    @IdRes
    public static final int rvTempList = 2131297104;
    @IdRes
    public static final int rvTemplatePhotos = 2131297105;
    @IdRes
    public static final int rvWorks = 2131297106;
    @IdRes
    public static final int save_non_transition_alpha = 2131297107;
    @IdRes
    public static final int save_overlay_view = 2131297108;
    @IdRes
    public static final int sawtooth = 2131297109;
    @IdRes
    public static final int sbProgress = 2131297110;
    @IdRes
    public static final int scale = 2131297111;
    @IdRes
    public static final int screen = 2131297112;
    @IdRes
    public static final int scroll = 2131297113;
    @IdRes
    public static final int scrollDuration = 2131297114;
    @IdRes
    public static final int scrollIndicatorDown = 2131297115;
    @IdRes
    public static final int scrollIndicatorUp = 2131297116;
    @IdRes
    public static final int scrollRatios = 2131297117;
    @IdRes
    public static final int scrollResolution = 2131297118;
    @IdRes
    public static final int scrollView = 2131297119;
    @IdRes
    public static final int scrollable = 2131297120;
    @IdRes
    public static final int search_badge = 2131297121;
    @IdRes
    public static final int search_bar = 2131297122;
    @IdRes
    public static final int search_button = 2131297123;
    @IdRes
    public static final int search_close_btn = 2131297124;
    @IdRes
    public static final int search_edit_frame = 2131297125;
    @IdRes
    public static final int search_go_btn = 2131297126;
    @IdRes
    public static final int search_mag_icon = 2131297127;
    @IdRes
    public static final int search_plate = 2131297128;
    @IdRes
    public static final int search_src_text = 2131297129;
    @IdRes
    public static final int search_voice_btn = 2131297130;
    @IdRes
    public static final int secondFrameSlot = 2131297131;
    @IdRes
    public static final int seekVideoProgress = 2131297132;
    @IdRes
    public static final int seekbar = 2131297133;
    @IdRes
    public static final int selectBorder = 2131297134;
    @IdRes
    public static final int select_dialog_listview = 2131297135;
    @IdRes
    public static final int selected = 2131297136;
    @IdRes
    public static final int selection_type = 2131297137;
    @IdRes
    public static final int sharedValueSet = 2131297138;
    @IdRes
    public static final int sharedValueUnset = 2131297139;
    @IdRes
    public static final int sheet = 2131297140;
    @IdRes
    public static final int shortcut = 2131297141;
    @IdRes
    public static final int showCustom = 2131297142;
    @IdRes
    public static final int showHome = 2131297143;
    @IdRes
    public static final int showLayout = 2131297144;
    @IdRes
    public static final int showTitle = 2131297145;
    @IdRes
    public static final int show_mrec_button = 2131297146;
    @IdRes
    public static final int show_native_button = 2131297147;
    @IdRes
    public static final int sin = 2131297148;
    @IdRes
    public static final int skTop = 2131297149;
    @IdRes
    public static final int skipCollapsed = 2131297150;
    @IdRes
    public static final int skipped = 2131297151;
    @IdRes
    public static final int slide = 2131297152;
    @IdRes
    public static final int slideGuide = 2131297153;
    @IdRes
    public static final int slideGuideIconCenterline = 2131297154;
    @IdRes
    public static final int slideGuideLayer = 2131297155;
    @IdRes
    public static final int slotCropButton = 2131297156;
    @IdRes
    public static final int slotFlag = 2131297157;
    @IdRes
    public static final int slow = 2131297158;
    @IdRes
    public static final int small = 2131297159;
    @IdRes
    public static final int snackbar_action = 2131297160;
    @IdRes
    public static final int snackbar_text = 2131297161;
    @IdRes
    public static final int snap = 2131297162;
    @IdRes
    public static final int snapMargins = 2131297163;
    @IdRes
    public static final int software = 2131297164;
    @IdRes
    public static final int south = 2131297165;
    @IdRes
    public static final int spaceHeader = 2131297166;
    @IdRes
    public static final int spaceTopEmpty = 2131297167;
    @IdRes
    public static final int spacer = 2131297168;
    @IdRes
    public static final int special_effects_controller_view_tag = 2131297169;
    @IdRes
    public static final int speedSeekBar = 2131297170;
    @IdRes
    public static final int spline = 2131297171;
    @IdRes
    public static final int split_action_bar = 2131297172;
    @IdRes
    public static final int spread = 2131297173;
    @IdRes
    public static final int spread_inside = 2131297174;
    @IdRes
    public static final int spring = 2131297175;
    @IdRes
    public static final int square = 2131297176;
    @IdRes
    public static final int src_atop = 2131297177;
    @IdRes
    public static final int src_in = 2131297178;
    @IdRes
    public static final int src_over = 2131297179;
    @IdRes
    public static final int standard = 2131297180;
    @IdRes
    public static final int start = 2131297181;
    @IdRes
    public static final int startHorizontal = 2131297182;
    @IdRes
    public static final int startPointsGroup = 2131297183;
    @IdRes
    public static final int startTime = 2131297184;
    @IdRes
    public static final int startToEnd = 2131297185;
    @IdRes
    public static final int startVertical = 2131297186;
    @IdRes
    public static final int staticLayout = 2131297187;
    @IdRes
    public static final int staticPostLayout = 2131297188;
    @IdRes
    public static final int statusBarScrim = 2131297189;
    @IdRes
    public static final int status_bar_latest_event_content = 2131297190;
    @IdRes
    public static final int status_textview = 2131297191;
    @IdRes
    public static final int stop = 2131297192;
    @IdRes
    public static final int stretch = 2131297193;
    @IdRes
    public static final int subjectPhotoFirstFrame = 2131297194;
    @IdRes
    public static final int subjectPhotoGuide = 2131297195;
    @IdRes
    public static final int subjectPhotoSecondFrame = 2131297196;
    @IdRes
    public static final int submenuarrow = 2131297197;
    @IdRes
    public static final int submit_area = 2131297198;
    @IdRes
    public static final int supportScrollUp = 2131297199;
    @IdRes
    public static final int surface_container = 2131297200;
    @IdRes
    public static final int swipeRefreshLayout = 2131297201;
    @IdRes
    public static final int swipeStudio = 2131297202;
    @IdRes
    public static final int switchAudio = 2131297203;
    @IdRes
    public static final int tabAiVideo = 2131297204;
    @IdRes
    public static final int tabLifetime = 2131297205;
    @IdRes
    public static final int tabMode = 2131297206;
    @IdRes
    public static final int tabStudio = 2131297207;
    @IdRes
    public static final int tabSubscribe = 2131297208;
    @IdRes
    public static final int tabTemplate = 2131297209;
    /**
     * The thirteen tag_ fields are consecutive, from 2131297210 to 2131297222. Because every value
     * in the class is distinct, an ID here can also be used as a key for View.setTag(int, Object)
     * without clashing with another name's key.
     */
    @IdRes
    public static final int tag_accessibility_actions = 2131297210;
    @IdRes
    public static final int tag_accessibility_clickable_spans = 2131297211;
    @IdRes
    public static final int tag_accessibility_heading = 2131297212;
    @IdRes
    public static final int tag_accessibility_pane_title = 2131297213;
    @IdRes
    public static final int tag_on_apply_window_listener = 2131297214;
    @IdRes
    public static final int tag_on_receive_content_listener = 2131297215;
    @IdRes
    public static final int tag_on_receive_content_mime_types = 2131297216;
    @IdRes
    public static final int tag_screen_reader_focusable = 2131297217;
    @IdRes
    public static final int tag_state_description = 2131297218;
    @IdRes
    public static final int tag_transition_group = 2131297219;
    @IdRes
    public static final int tag_unhandled_key_event_manager = 2131297220;
    @IdRes
    public static final int tag_unhandled_key_listeners = 2131297221;
    @IdRes
    public static final int tag_window_insets_animation_callback = 2131297222;
    @IdRes
    public static final int templatePointsButton = 2131297223;
    @IdRes
    public static final int templateRewardButton = 2131297224;
    @IdRes
    public static final int templateRewardImage = 2131297225;
    @IdRes
    public static final int templateRewardLottie = 2131297226;
    @IdRes
    public static final int templateRewardNotice = 2131297227;
    @IdRes
    public static final int templateSearchBox = 2131297228;
    @IdRes
    public static final int templateTopBar = 2131297229;
    @IdRes
    public static final int templateViewPager = 2131297230;
    /**
     * The four test_ fields take 2131297231 to 2131297234. They sort checkbox before radiobutton,
     * and within each pair android before app.
     */
    @IdRes
    public static final int test_checkbox_android_button_tint = 2131297231;
    @IdRes
    public static final int test_checkbox_app_button_tint = 2131297232;
    @IdRes
    public static final int test_radiobutton_android_button_tint = 2131297233;
    @IdRes
    public static final int test_radiobutton_app_button_tint = 2131297234;
    /**
     * text is 2131297235 and text2 is 2131297236. textEnd (2131297237) follows because the digit
     * '2' sorts before the uppercase 'E'.
     */
    @IdRes
    public static final int text = 2131297235;
    @IdRes
    public static final int text2 = 2131297236;
    @IdRes
    public static final int textEnd = 2131297237;
    @IdRes
    public static final int textPanelOne = 2131297238;
    @IdRes
    public static final int textPanelTwo = 2131297239;
    @IdRes
    public static final int textSpacerNoButtons = 2131297240;
    @IdRes
    public static final int textSpacerNoTitle = 2131297241;
    @IdRes
    public static final int textStart = 2131297242;
    @IdRes
    public static final int textTop = 2131297243;
    @IdRes
    public static final int textView = 2131297244;
    @IdRes
    public static final int text_input_end_icon = 2131297245;
    @IdRes
    public static final int text_input_error_icon = 2131297246;
    @IdRes
    public static final int text_input_start_icon = 2131297247;
    @IdRes
    public static final int textinput_counter = 2131297248;
    @IdRes
    public static final int textinput_error = 2131297249;
    @IdRes
    public static final int textinput_helper_text = 2131297250;
    @IdRes
    public static final int textinput_placeholder = 2131297251;
    @IdRes
    public static final int textinput_prefix_text = 2131297252;
    @IdRes
    public static final int textinput_suffix_text = 2131297253;
    @IdRes
    public static final int texture_view = 2131297254;
    /**
     * The six thinking_analytics_tag_view_ fields are consecutive, from 2131297255 to 2131297260,
     * in the alphabetical order of their last word.
     */
    @IdRes
    public static final int thinking_analytics_tag_view_fragment_name = 2131297255;
    @IdRes
    public static final int thinking_analytics_tag_view_id = 2131297256;
    @IdRes
    public static final int thinking_analytics_tag_view_ignored = 2131297257;
    @IdRes
    public static final int thinking_analytics_tag_view_onclick_timestamp = 2131297258;
    @IdRes
    public static final int thinking_analytics_tag_view_properties = 2131297259;
    @IdRes
    public static final int thinking_analytics_tag_view_value = 2131297260;
    @IdRes
    public static final int thumb = 2131297261;
    @IdRes
    public static final int thumbImage = 2131297262;
    @IdRes
    public static final int time = 2131297263;
    @IdRes
    public static final int timeLineLayout = 2131297264;
    @IdRes
    public static final int timeLineRecyclerView = 2131297265;
    @IdRes
    public static final int timeLineViewGroup = 2131297266;
    @IdRes
    public static final int time_line_add_icon = 2131297267;
    @IdRes
    public static final int timelineSortTip = 2131297268;
    @IdRes
    public static final int timelineView = 2131297269;
    @IdRes
    public static final int title = 2131297270;
    @IdRes
    public static final int titleBlock = 2131297271;
    @IdRes
    public static final int titleDividerNoCustom = 2131297272;
    @IdRes
    public static final int titleText = 2131297273;
    @IdRes
    public static final int title_template = 2131297274;
    @IdRes
    public static final int toggle = 2131297275;
    @IdRes
    public static final int top = 2131297276;
    @IdRes
    public static final int topBar = 2131297277;
    @IdRes
    public static final int topPanel = 2131297278;
    @IdRes
    public static final int topPointsGroup = 2131297279;
    @IdRes
    public static final int topToBottom = 2131297280;
    @IdRes
    public static final int totalTime = 2131297281;
    @IdRes
    public static final int touch_outside = 2131297282;
    @IdRes
    public static final int transitionToEnd = 2131297283;
    @IdRes
    public static final int transitionToStart = 2131297284;
    @IdRes
    public static final int transition_current_scene = 2131297285;
    @IdRes
    public static final int transition_layout_save = 2131297286;
    @IdRes
    public static final int transition_position = 2131297287;
    @IdRes
    public static final int transition_scene_layoutid_cache = 2131297288;
    @IdRes
    public static final int transition_transform = 2131297289;
    @IdRes
    public static final int translucent_view = 2131297290;
    @IdRes
    public static final int triangle = 2131297291;
    @IdRes
    public static final int trimIndicatorView = 2131297292;
    @IdRes
    public static final int trimView = 2131297293;
    /**
     * tvAddImage1Tag through tvAddImage4Tag take 2131297294 to 2131297297, so slot n is 2131297293
     * + n. This matches the one-step pattern of the cv, fl and pb slot groups rather than the
     * three-step pattern of the iv group.
     */
    @IdRes
    public static final int tvAddImage1Tag = 2131297294;
    @IdRes
    public static final int tvAddImage2Tag = 2131297295;
    @IdRes
    public static final int tvAddImage3Tag = 2131297296;
    @IdRes
    public static final int tvAddImage4Tag = 2131297297;
    @IdRes
    public static final int tvAiVideo = 2131297298;
    @IdRes
    public static final int tvAtuBonus = 2131297299;
    @IdRes
    public static final int tvAtuLink = 2131297300;
    @IdRes
    public static final int tvAutoCreate = 2131297301;
    @IdRes
    public static final int tvBadge = 2131297302;
    @IdRes
    public static final int tvBenefit = 2131297303;
    @IdRes
    public static final int tvBtn = 2131297304;
    @IdRes
    public static final int tvCancelSub = 2131297305;
    @IdRes
    public static final int tvConfirm = 2131297306;
    @IdRes
    public static final int tvContent = 2131297307;
    @IdRes
    public static final int tvContinue = 2131297308;
    @IdRes
    public static final int tvCount = 2131297309;
    @IdRes
    public static final int tvCreateCredits = 2131297310;
    @IdRes
    public static final int tvCreateMvLabel = 2131297311;
    @IdRes
    public static final int tvCreditsPerSong = 2131297312;
    @IdRes
    public static final int tvCycle = 2131297313;
    @IdRes
    public static final int tvCycleUnit = 2131297314;
    @IdRes
    public static final int tvDate = 2131297315;
    @IdRes
    public static final int tvDemo = 2131297316;
    @IdRes
    public static final int tvDemoABadge = 2131297317;
    @IdRes
    public static final int tvDemoBBadge = 2131297318;
    @IdRes
    public static final int tvDes = 2131297319;
    @IdRes
    public static final int tvDiscountTag = 2131297320;
    @IdRes
    public static final int tvDuration = 2131297321;
    @IdRes
    public static final int tvDurationError = 2131297322;
    @IdRes
    public static final int tvDurationTitle = 2131297323;
    @IdRes
    public static final int tvEmptyMessage = 2131297324;
    @IdRes
    public static final int tvExtendBy = 2131297325;
    @IdRes
    public static final int tvFirstFrameHint = 2131297326;
    @IdRes
    public static final int tvFolderName = 2131297327;
    @IdRes
    public static final int tvFolderNamePinned = 2131297328;
    @IdRes
    public static final int tvFooter = 2131297329;
    @IdRes
    public static final int tvFreeNow = 2131297330;
    @IdRes
    public static final int tvGeneratePointBadge = 2131297331;
    @IdRes
    public static final int tvGenerateSame = 2131297332;
    @IdRes
    public static final int tvGetMore = 2131297333;
    @IdRes
    public static final int tvInspirationTitle = 2131297334;
    @IdRes
    public static final int tvLifetimeBestValue = 2131297335;
    @IdRes
    public static final int tvLifetimeCardSubtitle = 2131297336;
    @IdRes
    public static final int tvLifetimeCardTitle = 2131297337;
    @IdRes
    public static final int tvLifetimePoints = 2131297338;
    @IdRes
    public static final int tvLifetimePrice = 2131297339;
    @IdRes
    public static final int tvLifetimeSuccessConcurrent = 2131297340;
    @IdRes
    public static final int tvMask = 2131297341;
    @IdRes
    public static final int tvModelName = 2131297342;
    @IdRes
    public static final int tvMore = 2131297343;
    @IdRes
    public static final int tvMusicTitle = 2131297344;
    @IdRes
    public static final int tvMvDurationTitle = 2131297345;
    @IdRes
    public static final int tvMvTitle = 2131297346;
    @IdRes
    public static final int tvName = 2131297347;
    @IdRes
    public static final int tvNormal = 2131297348;
    @IdRes
    public static final int tvOfferPrice = 2131297349;
    @IdRes
    public static final int tvOriginPrice = 2131297350;
    @IdRes
    public static final int tvOverlayMessage = 2131297351;
    @IdRes
    public static final int tvOverlayTitle = 2131297352;
    @IdRes
    public static final int tvPayButton = 2131297353;
    @IdRes
    public static final int tvPoints = 2131297354;
    @IdRes
    public static final int tvPointsNum = 2131297355;
    @IdRes
    public static final int tvPointsValue = 2131297356;
    @IdRes
    public static final int tvPrice = 2131297357;
    @IdRes
    public static final int tvPriceDesc = 2131297358;
    @IdRes
    public static final int tvPriceInfo = 2131297359;
    @IdRes
    public static final int tvPrivacy = 2131297360;
    @IdRes
    public static final int tvProgress = 2131297361;
    @IdRes
    public static final int tvPromoBase = 2131297362;
    @IdRes
    public static final int tvPromoBonus = 2131297363;
    @IdRes
    public static final int tvPromoLabel = 2131297364;
    @IdRes
    public static final int tvPromptCount = 2131297365;
    @IdRes
    public static final int tvPromptOptional = 2131297366;
    @IdRes
    public static final int tvPromptSubTitle = 2131297367;
    @IdRes
    public static final int tvPromptTitle = 2131297368;
    @IdRes
    public static final int tvRatingSubtitle = 2131297369;
    @IdRes
    public static final int tvRatingTitle = 2131297370;
    @IdRes
    public static final int tvRatioTitle = 2131297371;
    @IdRes
    public static final int tvRealPrice = 2131297372;
    @IdRes
    public static final int tvResolutionTitle = 2131297373;
    @IdRes
    public static final int tvRestore = 2131297374;
    @IdRes
    public static final int tvRetry = 2131297375;
    @IdRes
    public static final int tvRetryPointBadge = 2131297376;
    @IdRes
    public static final int tvSample = 2131297377;
    @IdRes
    public static final int tvSearchEmptyDesc = 2131297378;
    @IdRes
    public static final int tvSearchEmptyTitle = 2131297379;
    @IdRes
    public static final int tvSearchHistoryClear = 2131297380;
    @IdRes
    public static final int tvSearchHistoryTitle = 2131297381;
    @IdRes
    public static final int tvSearchRecommendTitle = 2131297382;
    @IdRes
    public static final int tvSearchSuggestTitle = 2131297383;
    @IdRes
    public static final int tvSecondFrameHint = 2131297384;
    @IdRes
    public static final int tvSeedanceTip = 2131297385;
    @IdRes
    public static final int tvSettings = 2131297386;
    @IdRes
    public static final int tvSettingsSummary = 2131297387;
    @IdRes
    public static final int tvSkip = 2131297388;
    @IdRes
    public static final int tvSlideConfirmMessage = 2131297389;
    @IdRes
    public static final int tvSplashTitle = 2131297390;
    @IdRes
    public static final int tvStartPoints = 2131297391;
    @IdRes
    public static final int tvStartTime = 2131297392;
    @IdRes
    public static final int tvState = 2131297393;
    @IdRes
    public static final int tvStepCreate = 2131297394;
    @IdRes
    public static final int tvStepMusic = 2131297395;
    @IdRes
    public static final int tvStepPhoto = 2131297396;
    @IdRes
    public static final int tvStrikePrice = 2131297397;
    @IdRes
    public static final int tvStudio = 2131297398;
    @IdRes
    public static final int tvSubtitle = 2131297399;
    @IdRes
    public static final int tvSubtitleOne = 2131297400;
    @IdRes
    public static final int tvSubtitleSecondary = 2131297401;
    @IdRes
    public static final int tvSubtitleTwo = 2131297402;
    @IdRes
    public static final int tvSuggestWord = 2131297403;
    /**
     * The tab labels are interleaved alphabetically: tvTabFirst (2131297404), tvTabLifetime (405),
     * tvTabName (406), tvTabSecond (407), tvTabSubscribe (408). First and Second are therefore
     * three apart, not one.
     */
    @IdRes
    public static final int tvTabFirst = 2131297404;
    @IdRes
    public static final int tvTabLifetime = 2131297405;
    @IdRes
    public static final int tvTabName = 2131297406;
    @IdRes
    public static final int tvTabSecond = 2131297407;
    @IdRes
    public static final int tvTabSubscribe = 2131297408;
    @IdRes
    public static final int tvTag = 2131297409;
    @IdRes
    public static final int tvTemplate = 2131297410;
    @IdRes
    public static final int tvTemplateName = 2131297411;
    @IdRes
    public static final int tvTemplateSearchCancel = 2131297412;
    @IdRes
    public static final int tvTemplateSubName = 2131297413;
    @IdRes
    public static final int tvTemplateTip = 2131297414;
    @IdRes
    public static final int tvTerms = 2131297415;
    @IdRes
    public static final int tvThemePackageName = 2131297416;
    @IdRes
    public static final int tvTipsSubtitle = 2131297417;
    @IdRes
    public static final int tvTipsSubtitleSecondary = 2131297418;
    @IdRes
    public static final int tvTipsTitle = 2131297419;
    /**
     * tvTitle (2131297420) is followed by its extensions in alphabetical order: End (421), One
     * (422), Start (423), Two (424). tvTitleOne and tvTitleTwo are two apart.
     */
    @IdRes
    public static final int tvTitle = 2131297420;
    @IdRes
    public static final int tvTitleEnd = 2131297421;
    @IdRes
    public static final int tvTitleOne = 2131297422;
    @IdRes
    public static final int tvTitleStart = 2131297423;
    @IdRes
    public static final int tvTitleTwo = 2131297424;
    @IdRes
    public static final int tvTopDesc = 2131297425;
    @IdRes
    public static final int tvTopInfo = 2131297426;
    @IdRes
    public static final int tvTopTitle = 2131297427;
    @IdRes
    public static final int tvTotalTime = 2131297428;
    @IdRes
    public static final int tvTrimDuration = 2131297429;
    @IdRes
    public static final int tvTrimEnd = 2131297430;
    @IdRes
    public static final int tvTrimHint = 2131297431;
    @IdRes
    public static final int tvTrimStart = 2131297432;
    @IdRes
    public static final int tvUploadLabel = 2131297433;
    @IdRes
    public static final int tvUploadSubtitle = 2131297434;
    @IdRes
    public static final int tvUploadTitle = 2131297435;
    @IdRes
    public static final int tvVideoChip = 2131297436;
    @IdRes
    public static final int tvVideoSpec = 2131297437;
    @IdRes
    public static final int tvVideoTime = 2131297438;
    @IdRes
    public static final int tvVipBalancePrefix = 2131297439;
    @IdRes
    public static final int tvVipButtonText = 2131297440;
    @IdRes
    public static final int tvVipInfo = 2131297441;
    @IdRes
    public static final int tvVipPoints = 2131297442;
    @IdRes
    public static final int tvVipState = 2131297443;
    /**
     * tvX2 (2131297444) is the last camel-case "tv" name. tv_ad_title (2131297445) begins the six
     * underscore tv names, which run to tv_title at 2131297450.
     */
    @IdRes
    public static final int tvX2 = 2131297444;
    @IdRes
    public static final int tv_ad_title = 2131297445;
    @IdRes
    public static final int tv_confirm = 2131297446;
    @IdRes
    public static final int tv_content = 2131297447;
    @IdRes
    public static final int tv_reload = 2131297448;
    @IdRes
    public static final int tv_tip = 2131297449;
    @IdRes
    public static final int tv_title = 2131297450;
    @IdRes
    public static final int unchecked = 2131297451;
    @IdRes
    public static final int uniform = 2131297452;
    @IdRes
    public static final int unknown = 2131297453;
    @IdRes
    public static final int unlabeled = 2131297454;
    @IdRes
    public static final int up = 2131297455;
    @IdRes
    public static final int uploadCover = 2131297456;
    @IdRes
    public static final int uploadLoading = 2131297457;
    @IdRes
    public static final int uploadRetry = 2131297458;
    @IdRes
    public static final int useLogo = 2131297459;
    /**
     * vBg is 2131297460 and vBg2 is 2131297461. A shorter name that is a prefix of a longer one
     * always sorts first.
     */
    @IdRes
    public static final int vBg = 2131297460;
    @IdRes
    public static final int vBg2 = 2131297461;
    @IdRes
    public static final int vContentBackground = 2131297462;
    @IdRes
    public static final int vContentGradient = 2131297463;
    @IdRes
    public static final int vDemoABorder = 2131297464;
    @IdRes
    public static final int vDemoBBorder = 2131297465;
    @IdRes
    public static final int vDivider = 2131297466;
    @IdRes
    public static final int vMask = 2131297467;
    @IdRes
    public static final int vNavMask = 2131297468;
    @IdRes
    public static final int vTrimBox = 2131297469;
    @IdRes
    public static final int vUserBorder = 2131297470;
    /**
     * v_mask (2131297471) sits between vUserBorder (2131297470) and value (2131297472). The second
     * characters 'U', '_' and 'a' sort in that order.
     */
    @IdRes
    public static final int v_mask = 2131297471;
    @IdRes
    public static final int value = 2131297472;
    @IdRes
    public static final int vertical = 2131297473;
    @IdRes
    public static final int vertical_only = 2131297474;
    @IdRes
    public static final int videoControlBar = 2131297475;
    @IdRes
    public static final int videoCover = 2131297476;
    @IdRes
    public static final int videoFragmentEditorViewGroup = 2131297477;
    @IdRes
    public static final int videoGuideOne = 2131297478;
    @IdRes
    public static final int videoGuideTwo = 2131297479;
    @IdRes
    public static final int videoImage = 2131297480;
    @IdRes
    public static final int videoLaunch = 2131297481;
    @IdRes
    public static final int videoSortRecyclerView = 2131297482;
    @IdRes
    public static final int videoSpeedFrameView = 2131297483;
    @IdRes
    public static final int videoTemplateHero = 2131297484;
    @IdRes
    public static final int videoTop = 2131297485;
    @IdRes
    public static final int videoTouchLayer = 2131297486;
    @IdRes
    public static final int videoTrimRecyclerView = 2131297487;
    @IdRes
    public static final int videoView = 2131297488;
    @IdRes
    public static final int viewAudioBottomSpace = 2131297489;
    @IdRes
    public static final int viewHeroMask = 2131297490;
    @IdRes
    public static final int viewInspirationDivider = 2131297491;
    @IdRes
    public static final int viewOverlay = 2131297492;
    @IdRes
    public static final int viewResolutionBottomSpace = 2131297493;
    @IdRes
    public static final int viewSettingsDimOverlay = 2131297494;
    @IdRes
    public static final int viewTabLifetimeBg = 2131297495;
    @IdRes
    public static final int viewTabSubscribeBg = 2131297496;
    @IdRes
    public static final int viewUploadDivider = 2131297497;
    @IdRes
    public static final int view_offset_helper = 2131297498;
    @IdRes
    public static final int view_overlay = 2131297499;
    @IdRes
    public static final int view_transition = 2131297500;
    /**
     * The four view_tree_ fields are consecutive, from 2131297501 to 2131297504. Like every field
     * here, they are compile-time constants that are copied into the code that uses them.
     */
    @IdRes
    public static final int view_tree_lifecycle_owner = 2131297501;
    @IdRes
    public static final int view_tree_on_back_pressed_dispatcher_owner = 2131297502;
    @IdRes
    public static final int view_tree_saved_state_registry_owner = 2131297503;
    @IdRes
    public static final int view_tree_view_model_store_owner = 2131297504;
    @IdRes
    public static final int vipRoot = 2131297505;
    @IdRes
    public static final int visible = 2131297506;
    @IdRes
    public static final int visible_removing_fragment_view_tag = 2131297507;
    @IdRes
    public static final int vtBtnSkeleton = 2131297508;
    @IdRes
    public static final int vtSkeleton = 2131297509;
    @IdRes
    public static final int vtSubSkeleton = 2131297510;
    @IdRes
    public static final int waveformView = 2131297511;
    @IdRes
    public static final int wbContent = 2131297512;
    @IdRes
    public static final int webView = 2131297513;
    @IdRes
    public static final int west = 2131297514;
    @IdRes
    public static final int wide = 2131297515;
    @IdRes
    public static final int withText = 2131297516;
    @IdRes
    public static final int withinBounds = 2131297517;
    @IdRes
    public static final int wrap = 2131297518;
    @IdRes
    public static final int wrap_content = 2131297519;
    @IdRes
    public static final int wrap_content_constrained = 2131297520;
    /**
     * x_left (2131297521) and x_right (2131297522) are adjacent because no other name begins with
     * "x_" between "l" and "r".
     */
    @IdRes
    public static final int x_left = 2131297521;
    @IdRes
    public static final int x_right = 2131297522;
    /**
     * zero_corner_chip holds the largest value, 2131297523. It is well below Integer.MAX_VALUE
     * (2147483647), so every value here is a positive int. Because no two fields share a value, a
     * switch statement whose case labels are any of these constants compiles without a
     * duplicate-label error.
     */
    @IdRes
    public static final int zero_corner_chip = 2131297523;

    /**
     * The private constructor stops other classes from creating an instance, and nothing in this
     * class creates one either. Reading one of these constant variables from another class does
     * not cause this class to be initialised, because the compiler has already copied the value
     * into that class.
     */
    private R$id() {
    }
}
