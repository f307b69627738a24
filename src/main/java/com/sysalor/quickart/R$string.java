/*
 * Maps string-resource names to the int IDs Android uses to look up text and configuration strings
 * in the app's resource table, so code can ask Resources or Context for a string by a fixed number
 * instead of by name. Every member is a public static final int: no method reads or changes them,
 * and the private constructor keeps the class from ever being instantiated. Each value follows the
 * standard 0xPPTTEEEE layout of package byte, type byte and 16-bit entry index, so the lowest
 * value, 2131820544, is 0x7f110000 (entry 0) and the highest, 2131821482, is 0x7f1103aa (entry
 * 938). Java copies these compile-time constants into every class that reads them, so a changed
 * number reaches callers only once they are rebuilt, and it must match the packaged resource
 * table.
 */
package com.sysalor.quickart;

/**
 * Final and holding only constants, so it works as a flat lookup table with no behaviour of its
 * own. A caller passes one of these numbers to Resources.getString(int) or Context.getString(int)
 * and gets back the text for the device's current configuration. A number that has no entry in the
 * packaged table makes those calls throw Resources.NotFoundException, so every value here must
 * stay in step with the resources shipped alongside it.
 */
public final class R$string {

        /**
         * 2131820545 is 0x7f110001: package byte 0x7f, the value Android gives an app's own
         * resources, type byte 0x11, shared by every string entry in this class, and entry index
         * 1. Entry 0 belongs to a275, which is declared near the end, so the order of the
         * declarations is not the order of the IDs. From here on, each descriptive name is one
         * more than the one before it, for example 2131820545, then 2131820546, then 2131820547.
         */
        public static final int abc_action_bar_home_description = 2131820545;

        public static final int abc_action_bar_up_description = 2131820546;

        public static final int abc_action_menu_overflow_description = 2131820547;

        public static final int abc_action_mode_done = 2131820548;

        public static final int abc_activity_chooser_view_see_all = 2131820549;

        public static final int abc_activitychooserview_choose_application = 2131820550;

        public static final int abc_capital_off = 2131820551;

        public static final int abc_capital_on = 2131820552;

        /**
         * The nine shortcut-label entries run from 2131820553 to 2131820561, which is entry index
         * 9 through 17. They are separate resources with no shared base, so a caller cannot reach
         * the ctrl label by adding an offset to the alt label. Each has to be named on its own,
         * because nothing in this class ties the numbers to a key code.
         */
        public static final int abc_menu_alt_shortcut_label = 2131820553;

        public static final int abc_menu_ctrl_shortcut_label = 2131820554;

        public static final int abc_menu_delete_shortcut_label = 2131820555;

        public static final int abc_menu_enter_shortcut_label = 2131820556;

        public static final int abc_menu_function_shortcut_label = 2131820557;

        public static final int abc_menu_meta_shortcut_label = 2131820558;

        public static final int abc_menu_shift_shortcut_label = 2131820559;

        public static final int abc_menu_space_shortcut_label = 2131820560;

        public static final int abc_menu_sym_shortcut_label = 2131820561;

        public static final int abc_prepend_shortcut_label = 2131820562;

        public static final int abc_search_hint = 2131820563;

        public static final int abc_searchview_description_clear = 2131820564;

        public static final int abc_searchview_description_query = 2131820565;

        public static final int abc_searchview_description_search = 2131820566;

        public static final int abc_searchview_description_submit = 2131820567;

        public static final int abc_searchview_description_voice = 2131820568;

        public static final int abc_shareactionprovider_share_with = 2131820569;

        public static final int abc_shareactionprovider_share_with_application = 2131820570;

        /**
         * 2131820571 is entry 27 (0x1b), and the next declaration, ae_download_fail, is entry 28
         * (0x1c). The step is still exactly one when the name prefix changes, so the IDs carry no
         * marker of which prefix group a field belongs to. Only the field name shows that
         * grouping.
         */
        public static final int abc_toolbar_collapse_description = 2131820571;

        public static final int ae_download_fail = 2131820572;

        public static final int ae_download_success = 2131820573;

        public static final int ae_photo_upload_tips = 2131820574;

        /**
         * The ai_editor_ entries run unbroken from 2131820575 (entry 31, 0x1f) to 2131820616
         * (entry 72, 0x48), which is 42 slots. Because the order follows the names, adding a new
         * ai_editor_ string shifts the ID of every later-named string by one. That is harmless
         * only because callers refer to these fields by name rather than storing raw numbers.
         */
        public static final int ai_editor_cancel = 2131820575;

        public static final int ai_editor_check_studio_tip = 2131820576;

        public static final int ai_editor_confirm = 2131820577;

        public static final int ai_editor_create = 2131820578;

        public static final int ai_editor_credits_format = 2131820579;

        public static final int ai_editor_crop = 2131820580;

        public static final int ai_editor_duration_required = 2131820581;

        public static final int ai_editor_exit_content = 2131820582;

        public static final int ai_editor_failed_try_again = 2131820583;

        public static final int ai_editor_file_corrupted = 2131820584;

        public static final int ai_editor_fps_required = 2131820585;

        public static final int ai_editor_guide_content = 2131820586;

        public static final int ai_editor_i_know = 2131820587;

        public static final int ai_editor_image_ratio_required = 2131820588;

        public static final int ai_editor_image_too_large = 2131820589;

        public static final int ai_editor_image_too_small = 2131820590;

        public static final int ai_editor_in_progress_wait = 2131820591;

        public static final int ai_editor_invalid_image_format = 2131820592;

        public static final int ai_editor_leave_title = 2131820593;

        public static final int ai_editor_loading_title = 2131820594;

        public static final int ai_editor_network_unavailable = 2131820595;

        public static final int ai_editor_new_badge = 2131820596;

        public static final int ai_editor_notification_complete = 2131820597;

        public static final int ai_editor_photo_permission = 2131820598;

        public static final int ai_editor_porn_blocked = 2131820599;

        public static final int ai_editor_prompt_hint = 2131820600;

        public static final int ai_editor_replace = 2131820601;

        public static final int ai_editor_resolution_required = 2131820602;

        public static final int ai_editor_retry = 2131820603;

        public static final int ai_editor_sensitive_content = 2131820604;

        public static final int ai_editor_storage_not_enough = 2131820605;

        public static final int ai_editor_template_title = 2131820606;

        public static final int ai_editor_timeline_failed = 2131820607;

        public static final int ai_editor_timeline_generating = 2131820608;

        public static final int ai_editor_title = 2131820609;

        public static final int ai_editor_upload_failed = 2131820610;

        public static final int ai_editor_upload_images_limit = 2131820611;

        public static final int ai_editor_upload_images_title = 2131820612;

        public static final int ai_editor_upload_optional = 2131820613;

        public static final int ai_editor_upload_video = 2131820614;

        public static final int ai_editor_video_convert_failed = 2131820615;

        public static final int ai_editor_video_support = 2131820616;

        /**
         * 2131820617 is entry 73 (0x49). It is an ordinary string ID, looked up through Resources
         * like every other field in this class, and it holds no special value beyond the position
         * its name gives it in the sequence.
         */
        public static final int androidx_startup = 2131820617;

        /**
         * appName (2131820618) and app_name (2131820621) are two distinct resources with different
         * IDs, so fetching one never returns the other. The three-step gap is set by character
         * order: 'N' (78) sorts before '_' (95), so appName comes first, then app_cancel at
         * 2131820619, app_confirm at 2131820620 and app_name at 2131820621.
         */
        public static final int appName = 2131820618;

        public static final int app_cancel = 2131820619;

        public static final int app_confirm = 2131820620;

        public static final int app_name = 2131820621;

        public static final int app_name_viddo = 2131820622;

        /**
         * 2131820623 follows app_name_viddo at 2131820622 because 'b' (98) sorts after '_' (95),
         * so every appbar name falls after every app_ name. Like every field here, it is only the
         * number of a string entry. The text stored under it is read at run time, not held in this
         * class.
         */
        public static final int appbar_scrolling_view_behavior = 2131820623;

        /**
         * The group that starts here takes 2131820624 through 2131820634, eleven consecutive
         * entries (80 to 90). These are read through the same Resources lookup as the app's own
         * strings, and their IDs sit in the same 0x7f11 range, so none of them can collide with
         * another field in this class.
         */
        public static final int applovin_agree_message = 2131820624;

        public static final int applovin_alt_privacy_policy_text = 2131820625;

        public static final int applovin_continue_button_text = 2131820626;

        public static final int applovin_creative_debugger_disabled_text = 2131820627;

        public static final int applovin_creative_debugger_no_ads_text = 2131820628;

        public static final int applovin_list_item_image_description = 2131820629;

        public static final int applovin_pp_and_tos_title = 2131820630;

        public static final int applovin_pp_title = 2131820631;

        public static final int applovin_privacy_policy_text = 2131820632;

        public static final int applovin_terms_of_service_text = 2131820633;

        public static final int applovin_terms_of_use_text = 2131820634;

        public static final int aweme_loading = 2131820635;

        public static final int aweme_open_error_tips_cancel = 2131820636;

        public static final int aweme_open_network_error_confirm = 2131820637;

        public static final int aweme_open_network_error_tips = 2131820638;

        public static final int aweme_open_network_error_title = 2131820639;

        public static final int aweme_open_ssl_cancel = 2131820640;

        public static final int aweme_open_ssl_continue = 2131820641;

        public static final int aweme_open_ssl_error = 2131820642;

        public static final int aweme_open_ssl_expired = 2131820643;

        public static final int aweme_open_ssl_mismatched = 2131820644;

        public static final int aweme_open_ssl_notyetvalid = 2131820645;

        public static final int aweme_open_ssl_ok = 2131820646;

        public static final int aweme_open_ssl_untrusted = 2131820647;

        public static final int aweme_open_ssl_warning = 2131820648;

        /**
         * 2131820649 is entry 105 (0x69). Names that begin with 'b' start at this value, directly
         * after the entries above them, with no gap between the letter groups.
         */
        public static final int banner_adapter_null_error = 2131820649;

        public static final int bottom_sheet_behavior = 2131820650;

        public static final int bottomsheet_action_expand_halfway = 2131820651;

        /**
         * 2131820652 is entry 108 (0x6c). The name is used as it stands, and its ID is simply its
         * sorted position among the string names.
         */
        public static final int buy_1 = 2131820652;

        /**
         * The seven call_notification_ entries take 2131820653 to 2131820659. They are fetched one
         * ID at a time like any other string here, so showing all of them means seven separate
         * lookups.
         */
        public static final int call_notification_answer_action = 2131820653;

        public static final int call_notification_answer_video_action = 2131820654;

        public static final int call_notification_decline_action = 2131820655;

        public static final int call_notification_hang_up_action = 2131820656;

        public static final int call_notification_incoming_text = 2131820657;

        public static final int call_notification_ongoing_text = 2131820658;

        public static final int call_notification_screening_text = 2131820659;

        /**
         * character_counter_content_description at 2131820660 sorts before
         * character_counter_overflowed_content_description at 2131820661 because, after the shared
         * prefix, 'c' sorts before 'o'. The two are independent entries: the overflow text is not
         * derived from the base text.
         */
        public static final int character_counter_content_description = 2131820660;

        public static final int character_counter_overflowed_content_description = 2131820661;

        public static final int character_counter_pattern = 2131820662;

        public static final int checkin_go_create = 2131820663;

        public static final int chip_text = 2131820664;

        public static final int clear_text_end_icon_content_description = 2131820665;

        /**
         * This group begins at 2131820667 (entry 123) and runs through 2131820689. The value just
         * below it, 2131820666 (entry 122), belongs to a field declared after the whole group.
         * That shows the numbers are fixed per resource entry, so reordering these declarations
         * never changes what any field resolves to.
         */
        public static final int com_facebook_device_auth_instructions = 2131820667;

        public static final int com_facebook_image_download_unknown_error = 2131820668;

        public static final int com_facebook_internet_permission_error_message = 2131820669;

        public static final int com_facebook_internet_permission_error_title = 2131820670;

        public static final int com_facebook_like_button_liked = 2131820671;

        public static final int com_facebook_like_button_not_liked = 2131820672;

        public static final int com_facebook_loading = 2131820673;

        public static final int com_facebook_loginview_cancel_action = 2131820674;

        public static final int com_facebook_loginview_log_in_button = 2131820675;

        public static final int com_facebook_loginview_log_in_button_continue = 2131820676;

        public static final int com_facebook_loginview_log_in_button_long = 2131820677;

        public static final int com_facebook_loginview_log_out_action = 2131820678;

        public static final int com_facebook_loginview_log_out_button = 2131820679;

        public static final int com_facebook_loginview_logged_in_as = 2131820680;

        public static final int com_facebook_loginview_logged_in_using_facebook = 2131820681;

        public static final int com_facebook_send_button_text = 2131820682;

        public static final int com_facebook_share_button_text = 2131820683;

        public static final int com_facebook_smart_device_instructions = 2131820684;

        public static final int com_facebook_smart_device_instructions_or = 2131820685;

        public static final int com_facebook_smart_login_confirmation_cancel = 2131820686;

        public static final int com_facebook_smart_login_confirmation_continue_as = 2131820687;

        public static final int com_facebook_smart_login_confirmation_title = 2131820688;

        public static final int com_facebook_tooltip_default = 2131820689;

        /**
         * 2131820666 is 0x7f11007a, entry 122. It lies between
         * clear_text_end_icon_content_description (2131820665) and the group declared above (from
         * 2131820667), even though it is written after that group. The number, not where the
         * declaration sits, decides which string a lookup returns.
         */
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131820666;

        /**
         * The fifteen common_google_play_services_ entries run from 2131820690 to 2131820704,
         * entries 146 to 160. After them come common_open_on_phone at 2131820705 and the two
         * sign-in button entries, which continue the same +1 sequence.
         */
        public static final int common_google_play_services_enable_button = 2131820690;

        public static final int common_google_play_services_enable_text = 2131820691;

        public static final int common_google_play_services_enable_title = 2131820692;

        public static final int common_google_play_services_install_button = 2131820693;

        public static final int common_google_play_services_install_text = 2131820694;

        public static final int common_google_play_services_install_title = 2131820695;

        public static final int common_google_play_services_notification_channel_name = 2131820696;

        public static final int common_google_play_services_notification_ticker = 2131820697;

        public static final int common_google_play_services_unknown_issue = 2131820698;

        public static final int common_google_play_services_unsupported_text = 2131820699;

        public static final int common_google_play_services_update_button = 2131820700;

        public static final int common_google_play_services_update_text = 2131820701;

        public static final int common_google_play_services_update_title = 2131820702;

        public static final int common_google_play_services_updating_text = 2131820703;

        public static final int common_google_play_services_wear_update_text = 2131820704;

        public static final int common_open_on_phone = 2131820705;

        public static final int common_signin_button_text = 2131820706;

        public static final int common_signin_button_text_long = 2131820707;

        /**
         * compress_p1080 (2131820708) comes before compress_p240 (2131820709) because names are
         * compared character by character, not by number: "p1" sorts before "p2". The rest follow
         * in the same way: p320 at 2131820710, p480 at 2131820711 and p720 at 2131820712. Code
         * that walks these IDs in order would therefore meet 1080 first.
         */
        public static final int compress_p1080 = 2131820708;

        public static final int compress_p240 = 2131820709;

        public static final int compress_p320 = 2131820710;

        public static final int compress_p480 = 2131820711;

        public static final int compress_p720 = 2131820712;

        public static final int copy_toast_msg = 2131820713;

        public static final int crop_image_title = 2131820714;

        public static final int crop_original_unavailable = 2131820715;

        /**
         * 2131820716 (entry 172, 0xac) is only the number of the entry. The configured string
         * itself lives in the resource table and has to be fetched with getString before it can be
         * used. Passing this int where the text is expected would pass the number instead.
         */
        public static final int default_web_client_id = 2131820716;

        public static final int disposable = 2131820717;

        public static final int edit_clip_set_duration_all = 2131820718;

        public static final int editor_trim = 2131820719;

        public static final int editor_trim_duration = 2131820720;

        public static final int effect_search_empty_desc = 2131820721;

        public static final int effect_search_empty_title = 2131820722;

        public static final int effect_search_placeholder = 2131820723;

        public static final int effect_search_recommend_title = 2131820724;

        /**
         * The six effect_search_suggest_ entries, from baby at 2131820725 to romance at
         * 2131820730, are followed by effect_search_suggest_title at 2131820731, because 't' sorts
         * after 'r'. The title is therefore not the first of its group by ID, even though it reads
         * like a heading.
         */
        public static final int effect_search_suggest_baby = 2131820725;

        public static final int effect_search_suggest_birthday = 2131820726;

        public static final int effect_search_suggest_couple = 2131820727;

        public static final int effect_search_suggest_hug = 2131820728;

        public static final int effect_search_suggest_pet = 2131820729;

        public static final int effect_search_suggest_romance = 2131820730;

        public static final int effect_search_suggest_title = 2131820731;

        public static final int effect_template_load_failed = 2131820732;

        public static final int error_icon_content_description = 2131820733;

        /**
         * The exit_ entries take 2131820734 to 2131820739. exit_signin_retain_desc comes last
         * because 's' sorts after 'p', the letter that places exit_points_desc and
         * exit_points_title just before it.
         */
        public static final int exit_anyway = 2131820734;

        public static final int exit_go_claim = 2131820735;

        public static final int exit_now = 2131820736;

        public static final int exit_points_desc = 2131820737;

        public static final int exit_points_title = 2131820738;

        public static final int exit_signin_retain_desc = 2131820739;

        /**
         * The nine exo_download_ entries run from 2131820740 to 2131820748. The paused variants
         * are separate strings at 2131820745, 2131820746 and 2131820747, so each paused state is
         * shown with its own ID rather than by adding to a shared text.
         */
        public static final int exo_download_completed = 2131820740;

        public static final int exo_download_description = 2131820741;

        public static final int exo_download_downloading = 2131820742;

        public static final int exo_download_failed = 2131820743;

        public static final int exo_download_notification_channel_name = 2131820744;

        public static final int exo_download_paused = 2131820745;

        public static final int exo_download_paused_for_network = 2131820746;

        public static final int exo_download_paused_for_wifi = 2131820747;

        public static final int exo_download_removing = 2131820748;

        /**
         * The export_ entries take 2131820749 to 2131820757. Names are kept as they stand,
         * spelling included: export_output_faild is the field callers must use. Renaming it here
         * without renaming its resource entry would leave the new name with no entry behind it.
         */
        public static final int export_info = 2131820749;

        public static final int export_outofmemory = 2131820750;

        public static final int export_output_bg = 2131820751;

        public static final int export_output_faild = 2131820752;

        public static final int export_output_init = 2131820753;

        public static final int export_output_set = 2131820754;

        public static final int export_output_stop = 2131820755;

        public static final int export_output_success = 2131820756;

        public static final int export_output_title = 2131820757;

        public static final int exposed_dropdown_menu_content_description = 2131820758;

        public static final int fab_transformation_scrim_behavior = 2131820759;

        public static final int fab_transformation_sheet_behavior = 2131820760;

        /**
         * The two entries here, 2131820761 and 2131820762, like google_api_key, google_app_id and
         * project_id below, hold only resource IDs. Code that needs the configured value must
         * resolve the ID through Resources. The int itself says nothing about the text stored
         * under it.
         */
        public static final int facebook_app_id = 2131820761;

        public static final int facebook_client_token = 2131820762;

        public static final int fallback_menu_item_copy_link = 2131820763;

        public static final int fallback_menu_item_open_in_browser = 2131820764;

        public static final int fallback_menu_item_share_link = 2131820765;

        /**
         * 2131820766 is entry 222 (0xde). The next descriptive name, gcm_defaultSenderId, is
         * 2131820773, and the six values between them, 2131820767 to 2131820772, belong to fp555
         * through fp719, which are declared near the end.
         */
        public static final int fcm_fallback_notification_channel_label = 2131820766;

        /**
         * 2131820773 is entry 229 (0xe5). The upper-case 'S' in the name is part of the resource
         * name, so it must be matched exactly when the entry is looked up by name instead of by
         * this constant.
         */
        public static final int gcm_defaultSenderId = 2131820773;

        public static final int google_api_key = 2131820774;

        public static final int google_app_id = 2131820775;

        public static final int google_crash_reporting_api_key = 2131820776;

        public static final int google_storage_bucket = 2131820777;

        /**
         * guide_des_1 and guide_des_2 (2131820778 and 2131820779) come before guide_title_1 and
         * guide_title_2 (2131820780 and 2131820781) because 'd' sorts before 't'. The numbered
         * pairs are not interleaved by their digits.
         */
        public static final int guide_des_1 = 2131820778;

        public static final int guide_des_2 = 2131820779;

        public static final int guide_title_1 = 2131820780;

        public static final int guide_title_2 = 2131820781;

        /**
         * 2131820787 is entry 243 (0xf3). The step from guide_title_2 at 2131820781 skips five
         * values, 2131820782 to 2131820786, which belong to hg109 through hg115, declared further
         * down. Right after this, 2131820788 onward is taken by hp100 and the others in that run.
         */
        public static final int hide_bottom_view_on_scroll_behavior = 2131820787;

        /**
         * The jump from 2131820787 to 2131821150 (entry 606, 0x25e) skips 362 values. They are
         * held by hp100 through hp913 (327 values, 2131820788 to 2131821114) and hz191 through
         * hz277 (35 values, 2131821115 to 2131821149): 327 + 35 = 362.
         */
        public static final int icon_content_description = 2131821150;

        public static final int ijkplayer_dummy = 2131821151;

        public static final int indicator_color_error = 2131821152;

        public static final int item_view_role_description = 2131821153;

        /**
         * 2131821154 is entry 610 (0x262). A bare name like this is as much a separate resource as
         * the longer, prefixed names. Nothing here links it to the other loading-named fields,
         * which each have their own IDs.
         */
        public static final int loading = 2131821154;

        /**
         * The 25 m3_ entries run from 2131821155 (entry 611, 0x263) to 2131821179. The ref_ names
         * sort before the sys_ names because 'r' comes before 's'.
         */
        public static final int m3_ref_typeface_brand_display_regular = 2131821155;

        public static final int m3_ref_typeface_brand_medium = 2131821156;

        public static final int m3_ref_typeface_brand_regular = 2131821157;

        public static final int m3_ref_typeface_plain_medium = 2131821158;

        public static final int m3_ref_typeface_plain_regular = 2131821159;

        public static final int m3_sys_motion_easing_accelerated = 2131821160;

        public static final int m3_sys_motion_easing_decelerated = 2131821161;

        public static final int m3_sys_motion_easing_emphasized = 2131821162;

        public static final int m3_sys_motion_easing_linear = 2131821163;

        public static final int m3_sys_motion_easing_standard = 2131821164;

        public static final int m3_sys_typescale_body_large_font = 2131821165;

        public static final int m3_sys_typescale_body_medium_font = 2131821166;

        public static final int m3_sys_typescale_body_small_font = 2131821167;

        public static final int m3_sys_typescale_display_large_font = 2131821168;

        public static final int m3_sys_typescale_display_medium_font = 2131821169;

        public static final int m3_sys_typescale_display_small_font = 2131821170;

        public static final int m3_sys_typescale_headline_large_font = 2131821171;

        public static final int m3_sys_typescale_headline_medium_font = 2131821172;

        public static final int m3_sys_typescale_headline_small_font = 2131821173;

        public static final int m3_sys_typescale_label_large_font = 2131821174;

        public static final int m3_sys_typescale_label_medium_font = 2131821175;

        public static final int m3_sys_typescale_label_small_font = 2131821176;

        public static final int m3_sys_typescale_title_large_font = 2131821177;

        public static final int m3_sys_typescale_title_medium_font = 2131821178;

        public static final int m3_sys_typescale_title_small_font = 2131821179;

        /**
         * The material_ entries take 2131821180 to 2131821199, twenty slots. They are string IDs
         * like every other field here, so each must be read through getString, however it is used
         * afterwards.
         */
        public static final int material_clock_display_divider = 2131821180;

        public static final int material_clock_toggle_content_description = 2131821181;

        public static final int material_hour_selection = 2131821182;

        public static final int material_hour_suffix = 2131821183;

        public static final int material_minute_selection = 2131821184;

        public static final int material_minute_suffix = 2131821185;

        public static final int material_motion_easing_accelerated = 2131821186;

        public static final int material_motion_easing_decelerated = 2131821187;

        public static final int material_motion_easing_emphasized = 2131821188;

        public static final int material_motion_easing_linear = 2131821189;

        public static final int material_motion_easing_standard = 2131821190;

        public static final int material_slider_range_end = 2131821191;

        public static final int material_slider_range_start = 2131821192;

        public static final int material_timepicker_am = 2131821193;

        public static final int material_timepicker_clock_mode_description = 2131821194;

        public static final int material_timepicker_hour = 2131821195;

        public static final int material_timepicker_minute = 2131821196;

        public static final int material_timepicker_pm = 2131821197;

        public static final int material_timepicker_select_time = 2131821198;

        public static final int material_timepicker_text_input_mode_description = 2131821199;

        public static final int member_confirming_retry = 2131821200;

        public static final int merge_info = 2131821201;

        public static final int messenger_send_button_text = 2131821202;

        /**
         * The ten moderation_ entries run from 2131821203 to 2131821212, one string per case, with
         * no shared format. Each one is picked by passing its own ID.
         */
        public static final int moderation_generation_failed = 2131821203;

        public static final int moderation_needs_review = 2131821204;

        public static final int moderation_offline = 2131821205;

        public static final int moderation_points_refunded = 2131821206;

        public static final int moderation_policy_rejected = 2131821207;

        public static final int moderation_process_failed = 2131821208;

        public static final int moderation_retry_revision = 2131821209;

        public static final int moderation_review = 2131821210;

        public static final int moderation_rewrite_message = 2131821211;

        public static final int moderation_snapshot_missing = 2131821212;

        /**
         * The mtrl_ entries run unbroken from 2131821213 (entry 669, 0x29d) to
         * mtrl_timepicker_confirm at 2131821248, 36 slots. The picker names are sorted by full
         * name, so a11y_next_month at 2131821217 comes before cancel at 2131821220.
         */
        public static final int mtrl_badge_numberless_content_description = 2131821213;

        public static final int mtrl_chip_close_icon_content_description = 2131821214;

        public static final int mtrl_exceed_max_badge_number_content_description = 2131821215;

        public static final int mtrl_exceed_max_badge_number_suffix = 2131821216;

        public static final int mtrl_picker_a11y_next_month = 2131821217;

        public static final int mtrl_picker_a11y_prev_month = 2131821218;

        public static final int mtrl_picker_announce_current_selection = 2131821219;

        public static final int mtrl_picker_cancel = 2131821220;

        public static final int mtrl_picker_confirm = 2131821221;

        public static final int mtrl_picker_date_header_selected = 2131821222;

        public static final int mtrl_picker_date_header_title = 2131821223;

        public static final int mtrl_picker_date_header_unselected = 2131821224;

        public static final int mtrl_picker_day_of_week_column_header = 2131821225;

        public static final int mtrl_picker_invalid_format = 2131821226;

        public static final int mtrl_picker_invalid_format_example = 2131821227;

        public static final int mtrl_picker_invalid_format_use = 2131821228;

        public static final int mtrl_picker_invalid_range = 2131821229;

        public static final int mtrl_picker_navigate_to_year_description = 2131821230;

        public static final int mtrl_picker_out_of_range = 2131821231;

        public static final int mtrl_picker_range_header_only_end_selected = 2131821232;

        public static final int mtrl_picker_range_header_only_start_selected = 2131821233;

        public static final int mtrl_picker_range_header_selected = 2131821234;

        public static final int mtrl_picker_range_header_title = 2131821235;

        public static final int mtrl_picker_range_header_unselected = 2131821236;

        public static final int mtrl_picker_save = 2131821237;

        public static final int mtrl_picker_text_input_date_hint = 2131821238;

        public static final int mtrl_picker_text_input_date_range_end_hint = 2131821239;

        public static final int mtrl_picker_text_input_date_range_start_hint = 2131821240;

        public static final int mtrl_picker_text_input_day_abbr = 2131821241;

        public static final int mtrl_picker_text_input_month_abbr = 2131821242;

        public static final int mtrl_picker_text_input_year_abbr = 2131821243;

        public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131821244;

        public static final int mtrl_picker_toggle_to_day_selection = 2131821245;

        public static final int mtrl_picker_toggle_to_text_input_mode = 2131821246;

        public static final int mtrl_picker_toggle_to_year_selection = 2131821247;

        public static final int mtrl_timepicker_confirm = 2131821248;

        /**
         * The native_ entries run from 2131821249 to native_version_update_desc at 2131821320, 72
         * consecutive slots, the largest named group in this class. Adding one native_ string
         * moves every later-named ID, including all the result_, vip_ and letter-digit fields, up
         * by one.
         */
        public static final int native_ai_video_result_close = 2131821249;

        public static final int native_art_photo_prompt_hint = 2131821250;

        public static final int native_art_photo_title = 2131821251;

        public static final int native_audio = 2131821252;

        public static final int native_audio_off = 2131821253;

        public static final int native_audio_on = 2131821254;

        public static final int native_body = 2131821255;

        public static final int native_cartoon_to_real_prompt_hint = 2131821256;

        public static final int native_cartoon_to_real_title = 2131821257;

        public static final int native_crop_failed = 2131821258;

        public static final int native_generate_art_photo = 2131821259;

        public static final int native_generate_cartoon_to_real = 2131821260;

        public static final int native_generate_image = 2131821261;

        public static final int native_generate_image_blend = 2131821262;

        public static final int native_generate_image_face_swap = 2131821263;

        public static final int native_generate_image_to_image = 2131821264;

        public static final int native_generation_queued = 2131821265;

        public static final int native_generation_start_failed = 2131821266;

        public static final int native_generation_started = 2131821267;

        public static final int native_headline = 2131821268;

        public static final int native_image_blend_prompt_hint = 2131821269;

        public static final int native_image_blend_title = 2131821270;

        public static final int native_image_face_selected = 2131821271;

        public static final int native_image_face_swap_prompt_hint = 2131821272;

        public static final int native_image_face_swap_title = 2131821273;

        public static final int native_image_prompt_hint = 2131821274;

        public static final int native_image_prompt_required = 2131821275;

        public static final int native_image_select_face = 2131821276;

        public static final int native_image_select_failed = 2131821277;

        public static final int native_image_select_source = 2131821278;

        public static final int native_image_select_template = 2131821279;

        public static final int native_image_source_selected = 2131821280;

        public static final int native_image_template_selected = 2131821281;

        public static final int native_image_to_image_prompt_hint = 2131821282;

        public static final int native_image_to_image_title = 2131821283;

        public static final int native_media_view = 2131821284;

        public static final int native_operation_new_arrival = 2131821285;

        public static final int native_points_not_enough = 2131821286;

        public static final int native_process_downloading_title = 2131821287;

        public static final int native_prompt_clear = 2131821288;

        /**
         * native_prompt_count (2131821289) and native_prompt_count_zero (2131821290) are separate
         * entries. Showing one or the other means passing a different ID, since neither is derived
         * from the other.
         */
        public static final int native_prompt_count = 2131821289;

        public static final int native_prompt_count_zero = 2131821290;

        public static final int native_prompt_history = 2131821291;

        public static final int native_prompt_history_copied = 2131821292;

        public static final int native_prompt_history_empty = 2131821293;

        public static final int native_prompt_redo = 2131821294;

        public static final int native_prompt_required = 2131821295;

        public static final int native_prompt_undo = 2131821296;

        public static final int native_report = 2131821297;

        public static final int native_required_label = 2131821298;

        public static final int native_share_copy = 2131821299;

        public static final int native_share_facebook = 2131821300;

        public static final int native_share_instagram = 2131821301;

        public static final int native_share_system = 2131821302;

        public static final int native_share_telegram = 2131821303;

        public static final int native_share_tiktok = 2131821304;

        public static final int native_studio_extend_prompt = 2131821305;

        public static final int native_studio_extend_unavailable = 2131821306;

        public static final int native_studio_save_failed = 2131821307;

        public static final int native_studio_saved = 2131821308;

        public static final int native_studio_share_unavailable = 2131821309;

        public static final int native_studio_storage_permission_required = 2131821310;

        public static final int native_tab_templates = 2131821311;

        public static final int native_tab_text_to_video = 2131821312;

        public static final int native_task_notification_claimable = 2131821313;

        public static final int native_template_assets_missing = 2131821314;

        public static final int native_template_platform_unsupported = 2131821315;

        public static final int native_text_to_image_title = 2131821316;

        public static final int native_upload_selected = 2131821317;

        public static final int native_upload_selected_size = 2131821318;

        public static final int native_version_update_button = 2131821319;

        public static final int native_version_update_desc = 2131821320;

        public static final int no_activity_found = 2131821321;

        public static final int notifications_permission_confirm = 2131821322;

        public static final int notifications_permission_decline = 2131821323;

        public static final int notifications_permission_title = 2131821324;

        /**
         * The eight offline_ entries take 2131821325 to 2131821332.
         * offline_notification_title_with_advertiser (2131821328) follows
         * offline_notification_title (2131821327) because a name that is a prefix of another sorts
         * first.
         */
        public static final int offline_dialog_image_description = 2131821325;

        public static final int offline_dialog_text = 2131821326;

        public static final int offline_notification_title = 2131821327;

        public static final int offline_notification_title_with_advertiser = 2131821328;

        public static final int offline_opt_in_confirm = 2131821329;

        public static final int offline_opt_in_decline = 2131821330;

        public static final int offline_opt_in_message = 2131821331;

        public static final int offline_opt_in_title = 2131821332;

        /**
         * 2131821333 is entry 789 (0x315). The next descriptive name,
         * password_toggle_content_description, is 2131821349, and the fifteen values between them,
         * 2131821334 to 2131821348, belong to p265 through p877, which are declared further down.
         */
        public static final int original_sound = 2131821333;

        public static final int password_toggle_content_description = 2131821349;

        public static final int path_password_eye = 2131821350;

        public static final int path_password_eye_mask_strike_through = 2131821351;

        public static final int path_password_eye_mask_visible = 2131821352;

        public static final int path_password_strike_through = 2131821353;

        public static final int picture_cut_fg = 2131821354;

        public static final int prise_desc_1 = 2131821355;

        public static final int prise_desc_2 = 2131821356;

        public static final int privacy_policy = 2131821357;

        /**
         * 2131821358 is entry 814 (0x32e) and holds only the number of the entry. The project
         * value has to be resolved through Resources, as with the other configuration-style names
         * above.
         */
        public static final int project_id = 2131821358;

        public static final int recent_photo = 2131821359;

        /**
         * The result_ entries run from 2131821360 to result_video_too_long at 2131821384, 25
         * slots. The next descriptive name, search_menu_title, is 2131821392, because s1 through
         * s7 take 2131821385 to 2131821391.
         */
        public static final int result_aspect_ratio = 2131821360;

        public static final int result_config_unavailable = 2131821361;

        public static final int result_copied = 2131821362;

        public static final int result_copy = 2131821363;

        public static final int result_created_by = 2131821364;

        public static final int result_delete_confirm = 2131821365;

        public static final int result_delete_failed = 2131821366;

        public static final int result_detail = 2131821367;

        public static final int result_duration = 2131821368;

        public static final int result_edit_regenerate = 2131821369;

        public static final int result_generation_details = 2131821370;

        public static final int result_load_failed = 2131821371;

        public static final int result_model = 2131821372;

        public static final int result_more = 2131821373;

        public static final int result_parameters = 2131821374;

        public static final int result_prompt = 2131821375;

        public static final int result_reference = 2131821376;

        public static final int result_resolution = 2131821377;

        public static final int result_retry = 2131821378;

        public static final int result_save_failed = 2131821379;

        public static final int result_share_failed = 2131821380;

        public static final int result_share_youtube = 2131821381;

        public static final int result_upload_failed = 2131821382;

        public static final int result_uploading = 2131821383;

        public static final int result_video_too_long = 2131821384;

        public static final int search_menu_title = 2131821392;

        public static final int seedance_real_person_photo_tip = 2131821393;

        public static final int select_language = 2131821394;

        public static final int settings = 2131821395;

        public static final int should_retain_one_clip = 2131821396;

        public static final int speed = 2131821397;

        public static final int status_bar_notification_info_overflow = 2131821398;

        public static final int stay_in_app = 2131821399;

        public static final int task_claim_failed = 2131821400;

        public static final int task_make_videos = 2131821401;

        public static final int terms_of_use = 2131821402;

        /**
         * theme_clip_end_default_text (2131821403) comes before theme_clip_start_default_text
         * (2131821404) because 'e' sorts before 's'. The ID order says nothing about which clip
         * the text is shown at.
         */
        public static final int theme_clip_end_default_text = 2131821403;

        public static final int theme_clip_start_default_text = 2131821404;

        /**
         * The name is used as it stands. Because 'a' sorts before 'e', it comes at 2131821405,
         * before all twelve timeline_ entries that follow (2131821406 to 2131821417). Searching
         * for the timeline_ prefix would not find this field.
         */
        public static final int timaline_effect_add_limit = 2131821405;

        public static final int timeline_duration = 2131821406;

        public static final int timeline_music = 2131821407;

        public static final int timeline_not_space = 2131821408;

        public static final int timeline_record = 2131821409;

        public static final int timeline_set_all_photos = 2131821410;

        public static final int timeline_set_all_speed = 2131821411;

        public static final int timeline_sort = 2131821412;

        public static final int timeline_sort_tip = 2131821413;

        public static final int timeline_sound = 2131821414;

        public static final int timeline_speed = 2131821415;

        public static final int timeline_trim = 2131821416;

        public static final int timeline_trim_tip = 2131821417;

        /**
         * The 24 trans_new_ entries take 2131821418 (entry 874, 0x36a) to 2131821441 (entry 897,
         * 0x381). The digits 90001 to 90024 are part of the names only. They do not match the
         * entry index, so a caller cannot build an ID from them.
         */
        public static final int trans_new_90001 = 2131821418;

        public static final int trans_new_90002 = 2131821419;

        public static final int trans_new_90003 = 2131821420;

        public static final int trans_new_90004 = 2131821421;

        public static final int trans_new_90005 = 2131821422;

        public static final int trans_new_90006 = 2131821423;

        public static final int trans_new_90007 = 2131821424;

        public static final int trans_new_90008 = 2131821425;

        public static final int trans_new_90009 = 2131821426;

        public static final int trans_new_90010 = 2131821427;

        public static final int trans_new_90011 = 2131821428;

        public static final int trans_new_90012 = 2131821429;

        public static final int trans_new_90013 = 2131821430;

        public static final int trans_new_90014 = 2131821431;

        public static final int trans_new_90015 = 2131821432;

        public static final int trans_new_90016 = 2131821433;

        public static final int trans_new_90017 = 2131821434;

        public static final int trans_new_90018 = 2131821435;

        public static final int trans_new_90019 = 2131821436;

        public static final int trans_new_90020 = 2131821437;

        public static final int trans_new_90021 = 2131821438;

        public static final int trans_new_90022 = 2131821439;

        public static final int trans_new_90023 = 2131821440;

        public static final int trans_new_90024 = 2131821441;

        public static final int trim_adjust_tip = 2131821442;

        public static final int unlock_pro_feature = 2131821443;

        /**
         * The eight v4450_ entries run from 2131821444 to 2131821451. The prefix is part of each
         * name and, like every name here, sets only the sort position that gives the ID.
         */
        public static final int v4450_delete_processing_tip = 2131821444;

        public static final int v4450_later = 2131821445;

        public static final int v4450_pick_clear_photo = 2131821446;

        public static final int v4450_search_history_clear = 2131821447;

        public static final int v4450_search_history_title = 2131821448;

        public static final int v4450_task_limit_message = 2131821449;

        public static final int v4450_task_limit_title = 2131821450;

        public static final int v4450_task_limit_upgrade = 2131821451;

        public static final int viddo_ai_edit_image_subtitle = 2131821452;

        public static final int viddo_ai_edit_video_requirement = 2131821453;

        public static final int viddo_frame_crop_hint = 2131821454;

        public static final int viddo_frame_image_subtitle = 2131821455;

        public static final int viddo_multi_subject_image_subtitle = 2131821456;

        public static final int viddo_select_video_subtitle = 2131821457;

        public static final int viddo_select_video_title = 2131821458;

        /**
         * The 22 vip_ entries take 2131821459 (entry 915, 0x393) to 2131821480. vip_lib_retry sits
         * at 2131821462, before the vip_lifetime_ names, because 'b' sorts before 'f'.
         */
        public static final int vip_best_value = 2131821459;

        public static final int vip_free_now = 2131821460;

        public static final int vip_free_trial_includes_points = 2131821461;

        public static final int vip_lib_retry = 2131821462;

        public static final int vip_lifetime_card_subtitle = 2131821463;

        public static final int vip_lifetime_card_title = 2131821464;

        public static final int vip_lifetime_purchase_note = 2131821465;

        public static final int vip_lifetime_subtitle1 = 2131821466;

        public static final int vip_lifetime_subtitle2 = 2131821467;

        public static final int vip_network_disconnected = 2131821468;

        public static final int vip_no_purchases_found = 2131821469;

        public static final int vip_price_load_failed = 2131821470;

        public static final int vip_purchase_canceled = 2131821471;

        public static final int vip_purchase_success_toast = 2131821472;

        public static final int vip_required_toast = 2131821473;

        public static final int vip_restoring = 2131821474;

        public static final int vip_tab_lifetime = 2131821475;

        public static final int vip_tab_subscribe = 2131821476;

        public static final int vip_trial_day_title = 2131821477;

        public static final int vip_trial_then_note = 2131821478;

        public static final int vip_verify_failed = 2131821479;

        public static final int vip_video_count_benefit = 2131821480;

        /**
         * 2131821481 is entry 937 (0x3a9), the highest of the descriptive names. Only z201,
         * declared at the very end, has a larger value.
         */
        public static final int watermark_label_prefix = 2131821481;

        /**
         * 2131820544 is 0x7f110000, entry 0, the lowest value in this class. It sits before
         * abc_action_bar_home_description (2131820545), even though it is declared after every
         * descriptive name.
         */
        public static final int a275 = 2131820544;

        /**
         * fp555 through fp719 take 2131820767 to 2131820772, six consecutive values that fill the
         * space between fcm_fallback_notification_channel_label (2131820766) and
         * gcm_defaultSenderId (2131820773).
         */
        public static final int fp555 = 2131820767;

        public static final int fp692 = 2131820768;

        public static final int fp707 = 2131820769;

        public static final int fp711 = 2131820770;

        public static final int fp718 = 2131820771;

        public static final int fp719 = 2131820772;

        /**
         * hg109 through hg115 take 2131820782 to 2131820786 (entries 238 to 242). The suffixes
         * skip 112 and 113, but the IDs do not, so a value cannot be worked out from the digits in
         * a name.
         */
        public static final int hg109 = 2131820782;

        public static final int hg110 = 2131820783;

        public static final int hg111 = 2131820784;

        public static final int hg114 = 2131820785;

        public static final int hg115 = 2131820786;

        /**
         * hp100 is 2131820788 (entry 244, 0xf4), and the run continues without gaps to hp913 at
         * 2131821114 (entry 570, 0x23a), 327 values. The suffixes jump, for example 102 to 104 and
         * 187 to 284, while the IDs still step by one, so only the declared constant gives a
         * field's value.
         */
        public static final int hp100 = 2131820788;

        public static final int hp101 = 2131820789;

        public static final int hp102 = 2131820790;

        public static final int hp104 = 2131820791;

        public static final int hp105 = 2131820792;

        public static final int hp106 = 2131820793;

        public static final int hp107 = 2131820794;

        public static final int hp110 = 2131820795;

        public static final int hp113 = 2131820796;

        public static final int hp114 = 2131820797;

        public static final int hp115 = 2131820798;

        public static final int hp116 = 2131820799;

        public static final int hp117 = 2131820800;

        public static final int hp119 = 2131820801;

        public static final int hp120 = 2131820802;

        public static final int hp122 = 2131820803;

        public static final int hp123 = 2131820804;

        public static final int hp124 = 2131820805;

        public static final int hp128 = 2131820806;

        public static final int hp129 = 2131820807;

        public static final int hp131 = 2131820808;

        public static final int hp132 = 2131820809;

        public static final int hp138 = 2131820810;

        public static final int hp140 = 2131820811;

        public static final int hp142 = 2131820812;

        public static final int hp145 = 2131820813;

        public static final int hp148 = 2131820814;

        public static final int hp155 = 2131820815;

        public static final int hp167 = 2131820816;

        public static final int hp168 = 2131820817;

        public static final int hp169 = 2131820818;

        public static final int hp170 = 2131820819;

        public static final int hp174 = 2131820820;

        public static final int hp176 = 2131820821;

        public static final int hp178 = 2131820822;

        public static final int hp179 = 2131820823;

        public static final int hp183 = 2131820824;

        public static final int hp185 = 2131820825;

        public static final int hp186 = 2131820826;

        public static final int hp187 = 2131820827;

        public static final int hp284 = 2131820828;

        public static final int hp285 = 2131820829;

        public static final int hp286 = 2131820830;

        public static final int hp287 = 2131820831;

        public static final int hp288 = 2131820832;

        public static final int hp293 = 2131820833;

        public static final int hp294 = 2131820834;

        public static final int hp295 = 2131820835;

        public static final int hp296 = 2131820836;

        public static final int hp298 = 2131820837;

        public static final int hp299 = 2131820838;

        public static final int hp305 = 2131820839;

        public static final int hp310 = 2131820840;

        public static final int hp311 = 2131820841;

        public static final int hp318 = 2131820842;

        public static final int hp326 = 2131820843;

        public static final int hp338 = 2131820844;

        public static final int hp339 = 2131820845;

        public static final int hp340 = 2131820846;

        public static final int hp341 = 2131820847;

        public static final int hp343 = 2131820848;

        public static final int hp344 = 2131820849;

        public static final int hp345 = 2131820850;

        public static final int hp346 = 2131820851;

        public static final int hp347 = 2131820852;

        public static final int hp348 = 2131820853;

        public static final int hp349 = 2131820854;

        public static final int hp350 = 2131820855;

        public static final int hp351 = 2131820856;

        public static final int hp352 = 2131820857;

        public static final int hp353 = 2131820858;

        public static final int hp355 = 2131820859;

        public static final int hp358 = 2131820860;

        public static final int hp360 = 2131820861;

        public static final int hp364 = 2131820862;

        public static final int hp365 = 2131820863;

        public static final int hp369 = 2131820864;

        public static final int hp370 = 2131820865;

        public static final int hp373 = 2131820866;

        public static final int hp374 = 2131820867;

        public static final int hp384 = 2131820868;

        public static final int hp394 = 2131820869;

        public static final int hp395 = 2131820870;

        public static final int hp396 = 2131820871;

        public static final int hp397 = 2131820872;

        public static final int hp398 = 2131820873;

        public static final int hp399 = 2131820874;

        public static final int hp401 = 2131820875;

        public static final int hp402 = 2131820876;

        public static final int hp403 = 2131820877;

        public static final int hp405 = 2131820878;

        public static final int hp417 = 2131820879;

        public static final int hp420 = 2131820880;

        public static final int hp455 = 2131820881;

        public static final int hp456 = 2131820882;

        public static final int hp458 = 2131820883;

        public static final int hp459 = 2131820884;

        public static final int hp460 = 2131820885;

        public static final int hp463 = 2131820886;

        public static final int hp468 = 2131820887;

        public static final int hp469 = 2131820888;

        public static final int hp470 = 2131820889;

        public static final int hp471 = 2131820890;

        public static final int hp472 = 2131820891;

        public static final int hp474 = 2131820892;

        public static final int hp480 = 2131820893;

        public static final int hp488 = 2131820894;

        public static final int hp494 = 2131820895;

        public static final int hp495 = 2131820896;

        public static final int hp498 = 2131820897;

        public static final int hp500 = 2131820898;

        public static final int hp501 = 2131820899;

        public static final int hp502 = 2131820900;

        public static final int hp503 = 2131820901;

        public static final int hp504 = 2131820902;

        public static final int hp505 = 2131820903;

        public static final int hp513 = 2131820904;

        public static final int hp514 = 2131820905;

        public static final int hp517 = 2131820906;

        public static final int hp518 = 2131820907;

        public static final int hp519 = 2131820908;

        public static final int hp520 = 2131820909;

        public static final int hp521 = 2131820910;

        public static final int hp522 = 2131820911;

        public static final int hp523 = 2131820912;

        public static final int hp527 = 2131820913;

        public static final int hp528 = 2131820914;

        public static final int hp529 = 2131820915;

        public static final int hp530 = 2131820916;

        public static final int hp531 = 2131820917;

        public static final int hp532 = 2131820918;

        public static final int hp533 = 2131820919;

        public static final int hp534 = 2131820920;

        public static final int hp535 = 2131820921;

        public static final int hp536 = 2131820922;

        public static final int hp537 = 2131820923;

        public static final int hp538 = 2131820924;

        public static final int hp539 = 2131820925;

        public static final int hp541 = 2131820926;

        public static final int hp542 = 2131820927;

        public static final int hp543 = 2131820928;

        public static final int hp544 = 2131820929;

        public static final int hp545 = 2131820930;

        public static final int hp546 = 2131820931;

        public static final int hp547 = 2131820932;

        public static final int hp548 = 2131820933;

        public static final int hp550 = 2131820934;

        public static final int hp551 = 2131820935;

        public static final int hp552 = 2131820936;

        public static final int hp553 = 2131820937;

        public static final int hp554 = 2131820938;

        public static final int hp555 = 2131820939;

        public static final int hp556 = 2131820940;

        public static final int hp557 = 2131820941;

        public static final int hp558 = 2131820942;

        public static final int hp559 = 2131820943;

        public static final int hp560 = 2131820944;

        public static final int hp561 = 2131820945;

        public static final int hp563 = 2131820946;

        public static final int hp564 = 2131820947;

        public static final int hp566 = 2131820948;

        public static final int hp567 = 2131820949;

        public static final int hp568 = 2131820950;

        public static final int hp569 = 2131820951;

        public static final int hp570 = 2131820952;

        public static final int hp571 = 2131820953;

        public static final int hp572 = 2131820954;

        public static final int hp573 = 2131820955;

        public static final int hp574 = 2131820956;

        public static final int hp575 = 2131820957;

        public static final int hp604 = 2131820958;

        public static final int hp607 = 2131820959;

        public static final int hp612 = 2131820960;

        public static final int hp621 = 2131820961;

        public static final int hp622 = 2131820962;

        public static final int hp623 = 2131820963;

        public static final int hp633 = 2131820964;

        public static final int hp637 = 2131820965;

        public static final int hp638 = 2131820966;

        public static final int hp639 = 2131820967;

        public static final int hp640 = 2131820968;

        public static final int hp641 = 2131820969;

        public static final int hp642 = 2131820970;

        public static final int hp643 = 2131820971;

        public static final int hp644 = 2131820972;

        public static final int hp645 = 2131820973;

        public static final int hp646 = 2131820974;

        public static final int hp647 = 2131820975;

        public static final int hp648 = 2131820976;

        public static final int hp649 = 2131820977;

        public static final int hp650 = 2131820978;

        public static final int hp653 = 2131820979;

        public static final int hp654 = 2131820980;

        public static final int hp655 = 2131820981;

        public static final int hp656 = 2131820982;

        public static final int hp657 = 2131820983;

        public static final int hp658 = 2131820984;

        public static final int hp659 = 2131820985;

        public static final int hp660 = 2131820986;

        public static final int hp661 = 2131820987;

        public static final int hp662 = 2131820988;

        public static final int hp663 = 2131820989;

        public static final int hp664 = 2131820990;

        public static final int hp665 = 2131820991;

        public static final int hp668 = 2131820992;

        public static final int hp669 = 2131820993;

        public static final int hp670 = 2131820994;

        public static final int hp672 = 2131820995;

        public static final int hp674 = 2131820996;

        public static final int hp675 = 2131820997;

        public static final int hp688 = 2131820998;

        public static final int hp692 = 2131820999;

        public static final int hp693 = 2131821000;

        public static final int hp694 = 2131821001;

        public static final int hp695 = 2131821002;

        public static final int hp697 = 2131821003;

        public static final int hp699 = 2131821004;

        public static final int hp700 = 2131821005;

        public static final int hp701 = 2131821006;

        public static final int hp702 = 2131821007;

        public static final int hp703 = 2131821008;

        public static final int hp704 = 2131821009;

        public static final int hp705 = 2131821010;

        public static final int hp706 = 2131821011;

        public static final int hp707 = 2131821012;

        public static final int hp708 = 2131821013;

        public static final int hp709 = 2131821014;

        public static final int hp710 = 2131821015;

        public static final int hp711 = 2131821016;

        public static final int hp712 = 2131821017;

        public static final int hp713 = 2131821018;

        public static final int hp714 = 2131821019;

        public static final int hp715 = 2131821020;

        public static final int hp716 = 2131821021;

        public static final int hp717 = 2131821022;

        public static final int hp718 = 2131821023;

        public static final int hp719 = 2131821024;

        public static final int hp720 = 2131821025;

        public static final int hp721 = 2131821026;

        public static final int hp737 = 2131821027;

        public static final int hp738 = 2131821028;

        public static final int hp740 = 2131821029;

        public static final int hp744 = 2131821030;

        public static final int hp745 = 2131821031;

        public static final int hp746 = 2131821032;

        public static final int hp747 = 2131821033;

        public static final int hp748 = 2131821034;

        public static final int hp749 = 2131821035;

        public static final int hp750 = 2131821036;

        public static final int hp751 = 2131821037;

        public static final int hp754 = 2131821038;

        public static final int hp755 = 2131821039;

        public static final int hp756 = 2131821040;

        public static final int hp760 = 2131821041;

        public static final int hp761 = 2131821042;

        public static final int hp762 = 2131821043;

        public static final int hp763 = 2131821044;

        public static final int hp781 = 2131821045;

        public static final int hp782 = 2131821046;

        public static final int hp783 = 2131821047;

        public static final int hp784 = 2131821048;

        public static final int hp787 = 2131821049;

        public static final int hp790 = 2131821050;

        public static final int hp791 = 2131821051;

        public static final int hp796 = 2131821052;

        public static final int hp797 = 2131821053;

        public static final int hp799 = 2131821054;

        public static final int hp800 = 2131821055;

        public static final int hp802 = 2131821056;

        public static final int hp809 = 2131821057;

        public static final int hp827 = 2131821058;

        public static final int hp828 = 2131821059;

        public static final int hp831 = 2131821060;

        public static final int hp832 = 2131821061;

        public static final int hp833 = 2131821062;

        public static final int hp834 = 2131821063;

        public static final int hp835 = 2131821064;

        public static final int hp836 = 2131821065;

        public static final int hp841 = 2131821066;

        public static final int hp843 = 2131821067;

        public static final int hp844 = 2131821068;

        public static final int hp846 = 2131821069;

        public static final int hp847 = 2131821070;

        public static final int hp848 = 2131821071;

        public static final int hp849 = 2131821072;

        public static final int hp850 = 2131821073;

        public static final int hp851 = 2131821074;

        public static final int hp852 = 2131821075;

        public static final int hp853 = 2131821076;

        public static final int hp854 = 2131821077;

        public static final int hp855 = 2131821078;

        public static final int hp878 = 2131821079;

        public static final int hp879 = 2131821080;

        public static final int hp880 = 2131821081;

        public static final int hp881 = 2131821082;

        public static final int hp882 = 2131821083;

        public static final int hp883 = 2131821084;

        public static final int hp884 = 2131821085;

        public static final int hp885 = 2131821086;

        public static final int hp886 = 2131821087;

        public static final int hp887 = 2131821088;

        public static final int hp888 = 2131821089;

        public static final int hp889 = 2131821090;

        public static final int hp890 = 2131821091;

        public static final int hp891 = 2131821092;

        public static final int hp892 = 2131821093;

        public static final int hp893 = 2131821094;

        public static final int hp894 = 2131821095;

        public static final int hp895 = 2131821096;

        public static final int hp896 = 2131821097;

        public static final int hp897 = 2131821098;

        public static final int hp898 = 2131821099;

        public static final int hp899 = 2131821100;

        public static final int hp900 = 2131821101;

        public static final int hp901 = 2131821102;

        public static final int hp902 = 2131821103;

        public static final int hp903 = 2131821104;

        public static final int hp904 = 2131821105;

        public static final int hp905 = 2131821106;

        public static final int hp906 = 2131821107;

        public static final int hp907 = 2131821108;

        public static final int hp908 = 2131821109;

        public static final int hp909 = 2131821110;

        public static final int hp910 = 2131821111;

        public static final int hp911 = 2131821112;

        public static final int hp912 = 2131821113;

        public static final int hp913 = 2131821114;

        /**
         * hz191 through hz277 take 2131821115 (entry 571, 0x23b) to 2131821149, 35 values. They
         * end exactly one below icon_content_description at 2131821150.
         */
        public static final int hz191 = 2131821115;

        public static final int hz207 = 2131821116;

        public static final int hz208 = 2131821117;

        public static final int hz209 = 2131821118;

        public static final int hz212 = 2131821119;

        public static final int hz213 = 2131821120;

        public static final int hz215 = 2131821121;

        public static final int hz216 = 2131821122;

        public static final int hz217 = 2131821123;

        public static final int hz218 = 2131821124;

        public static final int hz219 = 2131821125;

        public static final int hz220 = 2131821126;

        public static final int hz221 = 2131821127;

        public static final int hz222 = 2131821128;

        public static final int hz223 = 2131821129;

        public static final int hz224 = 2131821130;

        public static final int hz226 = 2131821131;

        public static final int hz227 = 2131821132;

        public static final int hz228 = 2131821133;

        public static final int hz236 = 2131821134;

        public static final int hz237 = 2131821135;

        public static final int hz238 = 2131821136;

        public static final int hz239 = 2131821137;

        public static final int hz243 = 2131821138;

        public static final int hz247 = 2131821139;

        public static final int hz248 = 2131821140;

        public static final int hz264 = 2131821141;

        public static final int hz265 = 2131821142;

        public static final int hz266 = 2131821143;

        public static final int hz267 = 2131821144;

        public static final int hz268 = 2131821145;

        public static final int hz271 = 2131821146;

        public static final int hz272 = 2131821147;

        public static final int hz276 = 2131821148;

        public static final int hz277 = 2131821149;

        /**
         * p265 through p877 take 2131821334 (entry 790, 0x316) to 2131821348, fifteen values. They
         * fit exactly between original_sound (2131821333) and password_toggle_content_description
         * (2131821349).
         */
        public static final int p265 = 2131821334;

        public static final int p622 = 2131821335;

        public static final int p682 = 2131821336;

        public static final int p683 = 2131821337;

        public static final int p684 = 2131821338;

        public static final int p685 = 2131821339;

        public static final int p696 = 2131821340;

        public static final int p858 = 2131821341;

        public static final int p865 = 2131821342;

        public static final int p867 = 2131821343;

        public static final int p868 = 2131821344;

        public static final int p869 = 2131821345;

        public static final int p872 = 2131821346;

        public static final int p873 = 2131821347;

        public static final int p877 = 2131821348;

        /**
         * s1 through s7 take 2131821385 (entry 841, 0x349) to 2131821391. They fit between
         * result_video_too_long (2131821384) and search_menu_title (2131821392).
         */
        public static final int s1 = 2131821385;

        public static final int s2 = 2131821386;

        public static final int s3 = 2131821387;

        public static final int s4 = 2131821388;

        public static final int s5 = 2131821389;

        public static final int s6 = 2131821390;

        public static final int s7 = 2131821391;

        /**
         * 2131821482 is 0x7f1103aa, entry 938, the highest value declared here. With the top byte
         * at 0x7f, every value in this class stays below Integer.MAX_VALUE (2147483647), so none
         * of them is negative.
         */
        public static final int z201 = 2131821482;

        /**
         * Private and empty, so code outside this class cannot create an instance. The constants
         * are reached through the class name alone.
         */
        private R$string() {}
    }
