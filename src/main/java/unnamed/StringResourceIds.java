/*
 * Holds a flat table of named int constants, one per field, with no methods and no state beyond
 * them. The values are distinct and rise strictly in declaration order, which is also the
 * alphabetical order of the names, but they leave gaps between runs; for example 2131820574 is
 * followed by 2131820627. Each field is a static final int with a constant initializer, so it is a
 * compile-time constant that javac copies into every class reading it, and a changed value reaches
 * a caller only once that caller is recompiled.
 */
package unnamed;

/**
 * Final with no declared constructor, so the compiler supplies a public no-argument one. The class
 * cannot be subclassed but can still be instantiated, though an instance holds nothing because
 * every field is static. Reading one of these constants from another class uses the inlined
 * literal and does not trigger initialization of this class.
 */
public final class StringResourceIds {
    /**
     * The first run is unbroken: 27 consecutive values from 2131820548 to 2131820574, one per
     * field down to abc_toolbar_collapse_description. A new field given the next integer in this
     * range would therefore equal an existing value.
     */
    public static final int abc_action_bar_home_description = 2131820548;
    public static final int abc_action_bar_up_description = 2131820549;
    public static final int abc_action_menu_overflow_description = 2131820550;
    public static final int abc_action_mode_done = 2131820551;
    public static final int abc_activity_chooser_view_see_all = 2131820552;
    public static final int abc_activitychooserview_choose_application = 2131820553;
    public static final int abc_capital_off = 2131820554;
    public static final int abc_capital_on = 2131820555;
    public static final int abc_menu_alt_shortcut_label = 2131820556;
    public static final int abc_menu_ctrl_shortcut_label = 2131820557;
    public static final int abc_menu_delete_shortcut_label = 2131820558;
    public static final int abc_menu_enter_shortcut_label = 2131820559;
    public static final int abc_menu_function_shortcut_label = 2131820560;
    public static final int abc_menu_meta_shortcut_label = 2131820561;
    public static final int abc_menu_shift_shortcut_label = 2131820562;
    public static final int abc_menu_space_shortcut_label = 2131820563;
    public static final int abc_menu_sym_shortcut_label = 2131820564;
    public static final int abc_prepend_shortcut_label = 2131820565;
    public static final int abc_search_hint = 2131820566;
    public static final int abc_searchview_description_clear = 2131820567;
    public static final int abc_searchview_description_query = 2131820568;
    public static final int abc_searchview_description_search = 2131820569;
    public static final int abc_searchview_description_submit = 2131820570;
    public static final int abc_searchview_description_voice = 2131820571;
    public static final int abc_shareactionprovider_share_with = 2131820572;
    public static final int abc_shareactionprovider_share_with_application = 2131820573;
    public static final int abc_toolbar_collapse_description = 2131820574;
    /**
     * The sequence jumps from 2131820574 to 2131820627, which leaves 52 integers unused. This is
     * the largest gap in the table, and app_name and appbar_scrolling_view_behavior then take two
     * consecutive values.
     */
    public static final int app_name = 2131820627;
    public static final int appbar_scrolling_view_behavior = 2131820628;
    /**
     * After a further gap of 25 unused integers, bottom_sheet_behavior at 2131820654 starts a run
     * of five consecutive values ending at 2131820658.
     */
    public static final int bottom_sheet_behavior = 2131820654;
    public static final int brvah_load_complete = 2131820655;
    public static final int brvah_load_end = 2131820656;
    public static final int brvah_load_failed = 2131820657;
    public static final int brvah_loading = 2131820658;
    /**
     * The value 2131820672 leaves 13 integers unused after 2131820658, and 2131820673 is skipped
     * as well, so the character_counter run starts at 2131820674.
     */
    public static final int cancel = 2131820672;
    public static final int character_counter_content_description = 2131820674;
    public static final int character_counter_overflowed_content_description = 2131820675;
    public static final int character_counter_pattern = 2131820676;
    /**
     * These four chat_ values, 2131820693 through 2131820696, are consecutive; the next value
     * jumps to 2131820708.
     */
    public static final int chat_msg_not_supported = 2131820693;
    public static final int chat_msg_rejected = 2131820694;
    public static final int chat_notification_summary = 2131820695;
    public static final int chat_notification_title = 2131820696;
    public static final int chip_text = 2131820708;
    public static final int clear_text_end_icon_content_description = 2131820719;
    public static final int company_editor_et_hint = 2131820724;
    public static final int company_editor_tv_title = 2131820725;
    /**
     * Twelve consecutive values, 2131820732 through 2131820743, cover every contact_ field in
     * declaration order.
     */
    public static final int contact_detail_tv_basic_empty = 2131820732;
    public static final int contact_detail_tv_dynamic_empty = 2131820733;
    public static final int contact_detail_tv_title = 2131820734;
    public static final int contact_page_tv_empty = 2131820735;
    public static final int contact_page_tv_title = 2131820736;
    public static final int contact_picker_tv_title = 2131820737;
    public static final int contact_privacy_sc_add_to_blacklist = 2131820738;
    public static final int contact_privacy_sc_add_to_blacklist_detail = 2131820739;
    public static final int contact_privacy_sc_add_to_blacklist_tip = 2131820740;
    public static final int contact_privacy_sc_not_allow_basic = 2131820741;
    public static final int contact_privacy_sc_not_allow_dynamic = 2131820742;
    public static final int contact_privacy_tv_title = 2131820743;
    /**
     * Three consecutive values, 2131820747 to 2131820749, sit between two skips: 2131820744 to
     * 2131820746 before them and 2131820750 to 2131820752 after.
     */
    public static final int content_title_call_notification = 2131820747;
    public static final int content_title_notification = 2131820748;
    public static final int content_title_notification_service = 2131820749;
    public static final int couldnt_accept_call = 2131820753;
    /**
     * A run of four, 2131820762 to 2131820765, continues unbroken from the default_ names into
     * delete.
     */
    public static final int default_conference_factory_uri = 2131820762;
    public static final int default_domain = 2131820763;
    public static final int default_lime_x3dh_server_url = 2131820764;
    public static final int delete = 2131820765;
    public static final int des_service_chat = 2131820774;
    /**
     * This value stands alone between gaps of 20 and 27 unused integers, at 2131820774 and
     * 2131820823 on either side.
     */
    public static final int do_not_ask_again = 2131820795;
    public static final int dynamic_edit_tv_title = 2131820823;
    public static final int dynamic_new_tv_title = 2131820824;
    public static final int dynamic_profile_tv_title = 2131820825;
    /**
     * The error_ fields run consecutively from 2131820838 to 2131820846, then 2131820847 is
     * skipped, and the run resumes at 2131820848 through 2131820851.
     */
    public static final int error = 2131820838;
    public static final int error_call_declined = 2131820839;
    public static final int error_group_not_exist = 2131820840;
    public static final int error_group_private_done_member_exist = 2131820841;
    public static final int error_group_private_pending_member_exist = 2131820842;
    public static final int error_group_public_done_member_exist = 2131820843;
    public static final int error_group_public_pending_member_exist = 2131820844;
    public static final int error_icon_content_description = 2131820845;
    public static final int error_incompatible_media = 2131820846;
    public static final int error_network_unreachable = 2131820848;
    public static final int error_unknown = 2131820849;
    public static final int error_user_busy = 2131820850;
    public static final int error_user_not_found = 2131820851;
    public static final int exposed_dropdown_menu_content_description = 2131820854;
    public static final int fab_transformation_scrim_behavior = 2131820855;
    public static final int fab_transformation_sheet_behavior = 2131820856;
    /**
     * The four gender_picker_ fields occupy 2131820861 to 2131820864 with no gap.
     */
    public static final int gender_picker_rb_gender_female = 2131820861;
    public static final int gender_picker_rb_gender_hide = 2131820862;
    public static final int gender_picker_rb_gender_male = 2131820863;
    public static final int gender_picker_tv_title = 2131820864;
    /**
     * Twelve consecutive values, 2131820868 to 2131820879, end at group_create_tv_title_public.
     * The value 2131820880 is unused before group_error_remove_admin.
     */
    public static final int group_attr_privacy = 2131820868;
    public static final int group_attr_public = 2131820869;
    public static final int group_change_manager_confirm = 2131820870;
    public static final int group_change_manager_success = 2131820871;
    public static final int group_chat_notif = 2131820872;
    public static final int group_create_max_member_reached = 2131820873;
    public static final int group_create_min_member_required = 2131820874;
    public static final int group_create_tv_page_title = 2131820875;
    public static final int group_create_tv_subtitle_private = 2131820876;
    public static final int group_create_tv_subtitle_public = 2131820877;
    public static final int group_create_tv_title_private = 2131820878;
    public static final int group_create_tv_title_public = 2131820879;
    public static final int group_error_remove_admin = 2131820881;
    /**
     * The value 2131820882 is unused, and four consecutive values, 2131820883 to 2131820886,
     * follow it.
     */
    public static final int group_member_insert_bad_request = 2131820883;
    public static final int group_member_invite_bad_request = 2131820884;
    public static final int group_member_picker_tv_title = 2131820885;
    public static final int group_member_tv_title = 2131820886;
    public static final int group_page_tv_title = 2131820897;
    public static final int group_picker_tv_title = 2131820898;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820901;
    /**
     * A gap of 32 unused integers separates 2131820901 from 2131820934.
     */
    public static final int icon_content_description = 2131820934;
    public static final int incall_notif_active = 2131820938;
    public static final int incall_notif_incoming = 2131820939;
    public static final int incall_notif_outgoing = 2131820940;
    public static final int incall_notif_paused = 2131820941;
    public static final int item_view_role_description = 2131820954;
    public static final int link = 2131820958;
    public static final int link_account_popup = 2131820959;
    public static final int linphone_sdk_branch = 2131820960;
    public static final int linphone_sdk_version = 2131820961;
    public static final int login_error_bad_request = 2131820964;
    /**
     * The value 2131821015 follows 2131820964 after 50 unused integers, the second-largest gap
     * after the 52 before app_name.
     */
    public static final int material_slider_range_end = 2131821015;
    public static final int material_slider_range_start = 2131821016;
    public static final int maybe_later = 2131821017;
    /**
     * The sequence skips 41 integers after 2131821017 before resuming at 2131821059 and
     * 2131821060.
     */
    public static final int missed_calls_notif_body = 2131821059;
    public static final int missed_calls_notif_title = 2131821060;
    public static final int mqtt_send_error = 2131821071;
    /**
     * The longest unbroken run in the table: 35 consecutive values from 2131821073 to 2131821107,
     * each held by an mtrl_ field.
     */
    public static final int mtrl_badge_numberless_content_description = 2131821073;
    public static final int mtrl_chip_close_icon_content_description = 2131821074;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131821075;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131821076;
    public static final int mtrl_picker_a11y_next_month = 2131821077;
    public static final int mtrl_picker_a11y_prev_month = 2131821078;
    public static final int mtrl_picker_announce_current_selection = 2131821079;
    public static final int mtrl_picker_cancel = 2131821080;
    public static final int mtrl_picker_confirm = 2131821081;
    public static final int mtrl_picker_date_header_selected = 2131821082;
    public static final int mtrl_picker_date_header_title = 2131821083;
    public static final int mtrl_picker_date_header_unselected = 2131821084;
    public static final int mtrl_picker_day_of_week_column_header = 2131821085;
    public static final int mtrl_picker_invalid_format = 2131821086;
    public static final int mtrl_picker_invalid_format_example = 2131821087;
    public static final int mtrl_picker_invalid_format_use = 2131821088;
    public static final int mtrl_picker_invalid_range = 2131821089;
    public static final int mtrl_picker_navigate_to_year_description = 2131821090;
    public static final int mtrl_picker_out_of_range = 2131821091;
    public static final int mtrl_picker_range_header_only_end_selected = 2131821092;
    public static final int mtrl_picker_range_header_only_start_selected = 2131821093;
    public static final int mtrl_picker_range_header_selected = 2131821094;
    public static final int mtrl_picker_range_header_title = 2131821095;
    public static final int mtrl_picker_range_header_unselected = 2131821096;
    public static final int mtrl_picker_save = 2131821097;
    public static final int mtrl_picker_text_input_date_hint = 2131821098;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131821099;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131821100;
    public static final int mtrl_picker_text_input_day_abbr = 2131821101;
    public static final int mtrl_picker_text_input_month_abbr = 2131821102;
    public static final int mtrl_picker_text_input_year_abbr = 2131821103;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131821104;
    public static final int mtrl_picker_toggle_to_day_selection = 2131821105;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131821106;
    public static final int mtrl_picker_toggle_to_year_selection = 2131821107;
    /**
     * The value 2131821111 is unused, so these two adjacent names differ by 2.
     */
    public static final int network_error_default = 2131821110;
    public static final int network_error_timeout = 2131821112;
    public static final int nickname_editor_et_hint = 2131821118;
    public static final int nickname_editor_tv_title = 2131821119;
    public static final int no_network = 2131821128;
    /**
     * Twenty-two consecutive values, 2131821135 through 2131821156, span the notification_ and
     * notify_page_ names and ok. The values 2131821157 and 2131821158 are then unused before
     * password.
     */
    public static final int notification_call_answer_label = 2131821135;
    public static final int notification_call_channel_id = 2131821136;
    public static final int notification_call_hangup_label = 2131821137;
    public static final int notification_channel_id = 2131821138;
    public static final int notification_mark_as_read_label = 2131821139;
    public static final int notification_replied_label = 2131821140;
    public static final int notification_reply_label = 2131821141;
    public static final int notification_service_channel_id = 2131821142;
    public static final int notify_page_group_change_manager = 2131821143;
    public static final int notify_page_group_destroy = 2131821144;
    public static final int notify_page_group_member_delete = 2131821145;
    public static final int notify_page_group_private_member_request = 2131821146;
    public static final int notify_page_group_public_member_request = 2131821147;
    public static final int notify_page_item_status_done_agree = 2131821148;
    public static final int notify_page_item_status_done_reject = 2131821149;
    public static final int notify_page_item_status_expired = 2131821150;
    public static final int notify_page_item_status_pending = 2131821151;
    public static final int notify_page_item_title_change_manager = 2131821152;
    public static final int notify_page_item_title_group_destroy = 2131821153;
    public static final int notify_page_item_title_group_member_delete = 2131821154;
    public static final int notify_page_item_title_group_member_request = 2131821155;
    public static final int ok = 2131821156;
    public static final int password = 2131821159;
    /**
     * The value 2131821160 is skipped, and six consecutive values follow, from 2131821161 to
     * 2131821166.
     */
    public static final int password_toggle_content_description = 2131821161;
    public static final int path_password_eye = 2131821162;
    public static final int path_password_eye_mask_strike_through = 2131821163;
    public static final int path_password_eye_mask_visible = 2131821164;
    public static final int path_password_strike_through = 2131821165;
    public static final int pending_contact_list_tv_title = 2131821166;
    public static final int position_editor_et_hint = 2131821174;
    public static final int position_editor_tv_title = 2131821175;
    /**
     * Four consecutive values, 2131821177 to 2131821180, come before a single skipped value,
     * 2131821181.
     */
    public static final int privacy_contact_in_blacklist = 2131821177;
    public static final int privacy_contact_in_blacklist_toast = 2131821178;
    public static final int privacy_page_tv_title_basic_or_dynamic = 2131821179;
    public static final int privacy_page_tv_title_blacklist = 2131821180;
    /**
     * Ten consecutive values, 2131821182 to 2131821191, run across the privacy_setting_ names and
     * the two group_created_notice names.
     */
    public static final int privacy_setting_tv_allow_stranger = 2131821182;
    public static final int privacy_setting_tv_basic_title = 2131821183;
    public static final int privacy_setting_tv_basie_settings_title = 2131821184;
    public static final int privacy_setting_tv_blacklist_title = 2131821185;
    public static final int privacy_setting_tv_contact_blacklist = 2131821186;
    public static final int privacy_setting_tv_dynamic_title = 2131821187;
    public static final int privacy_setting_tv_not_allow_contact_list = 2131821188;
    public static final int privacy_setting_tv_title = 2131821189;
    public static final int private_group_created_notice = 2131821190;
    public static final int public_group_created_notice = 2131821191;
    public static final int push_type = 2131821194;
    /**
     * These two consecutive values are followed by a gap of four unused integers before
     * 2131821212.
     */
    public static final int remove_group_member_confirm = 2131821206;
    public static final int remove_group_member_success = 2131821207;
    public static final int reset_pwd_error_bad_request = 2131821212;
    /**
     * Four consecutive values, 2131821219 to 2131821222, are followed by a skipped 2131821223.
     * Eleven consecutive values, 2131821224 to 2131821234, follow the skip.
     */
    public static final int search_chat_detail_tv_title = 2131821219;
    public static final int search_chat_tv_title = 2131821220;
    public static final int search_contact_not_found = 2131821221;
    public static final int search_contact_tv_title = 2131821222;
    public static final int search_dynamic_tv_title = 2131821224;
    public static final int search_group_tv_title = 2131821225;
    public static final int search_menu_title = 2131821226;
    public static final int search_multiple_tv_chat_count = 2131821227;
    public static final int search_multiple_tv_empty = 2131821228;
    public static final int search_multiple_tv_title = 2131821229;
    public static final int search_tv_empty = 2131821230;
    public static final int search_tv_more_basic = 2131821231;
    public static final int search_tv_more_basic_and_dynamic = 2131821232;
    public static final int search_tv_more_dynamic = 2131821233;
    public static final int search_tv_tip = 2131821234;
    public static final int server_error = 2131821238;
    public static final int service_name = 2131821239;
    public static final int set_mq_error_not_found = 2131821246;
    /**
     * The shared_ names start a run of 13 consecutive values from 2131821274 to 2131821286, after
     * 27 unused integers following 2131821246.
     */
    public static final int shared_add = 2131821274;
    public static final int shared_add_contact = 2131821275;
    public static final int shared_add_mq_number = 2131821276;
    public static final int shared_add_new_contact = 2131821277;
    public static final int shared_address_colon = 2131821278;
    public static final int shared_age_colon = 2131821279;
    public static final int shared_agree = 2131821280;
    public static final int shared_all_invisible = 2131821281;
    public static final int shared_all_visible = 2131821282;
    public static final int shared_approved = 2131821283;
    public static final int shared_avatar_colon = 2131821284;
    public static final int shared_basic_and_dynamic = 2131821285;
    public static final int shared_basic_information = 2131821286;
    /**
     * Inside the shared_ names, single values are skipped at 2131821287, 2131821290 and
     * 2131821295, so the fields around each skip differ by 2.
     */
    public static final int shared_cancel_top = 2131821288;
    public static final int shared_change_manager = 2131821289;
    public static final int shared_chat_history = 2131821291;
    public static final int shared_clear_call_log = 2131821292;
    public static final int shared_company_colon = 2131821293;
    public static final int shared_contact = 2131821294;
    public static final int shared_contact_title = 2131821296;
    public static final int shared_create_private_group = 2131821297;
    public static final int shared_create_public_group = 2131821298;
    public static final int shared_default_nick_name = 2131821299;
    public static final int shared_delete = 2131821300;
    public static final int shared_delete_call_log = 2131821301;
    public static final int shared_delete_contact = 2131821302;
    public static final int shared_destroy_group = 2131821303;
    public static final int shared_dial_number = 2131821304;
    public static final int shared_duplicated_group_member = 2131821305;
    public static final int shared_dynamic_information = 2131821306;
    public static final int shared_edit = 2131821307;
    public static final int shared_empty = 2131821308;
    public static final int shared_empty_here = 2131821309;
    /**
     * A run of 33 consecutive values, 2131821312 to 2131821344, is the second-longest unbroken run
     * after the 35 mtrl_ values.
     */
    public static final int shared_gender_colon = 2131821312;
    public static final int shared_gender_female = 2131821313;
    public static final int shared_gender_hide = 2131821314;
    public static final int shared_gender_male = 2131821315;
    public static final int shared_group = 2131821316;
    public static final int shared_group_manage = 2131821317;
    public static final int shared_group_member = 2131821318;
    public static final int shared_group_name = 2131821319;
    public static final int shared_group_name_colon = 2131821320;
    public static final int shared_mobile_colon = 2131821321;
    public static final int shared_modify_remark = 2131821322;
    public static final int shared_more = 2131821323;
    public static final int shared_more_information = 2131821324;
    public static final int shared_move_top = 2131821325;
    public static final int shared_mq_number_colon = 2131821326;
    public static final int shared_my_group_nickname = 2131821327;
    public static final int shared_network_error = 2131821328;
    public static final int shared_nickname_colon = 2131821329;
    public static final int shared_not_public = 2131821330;
    public static final int shared_not_set = 2131821331;
    public static final int shared_pick_area = 2131821332;
    public static final int shared_pick_city = 2131821333;
    public static final int shared_pick_from_contact = 2131821334;
    public static final int shared_pick_province = 2131821335;
    public static final int shared_position_colon = 2131821336;
    public static final int shared_privacy_setting = 2131821337;
    public static final int shared_private_group = 2131821338;
    public static final int shared_private_group_nick_name = 2131821339;
    public static final int shared_public_group = 2131821340;
    public static final int shared_public_group_nick_name = 2131821341;
    public static final int shared_quit_group = 2131821342;
    public static final int shared_recent_add = 2131821343;
    public static final int shared_recommend_contact = 2131821344;
    /**
     * The value 2131821345 is skipped. The next 12 values run consecutively to 2131821357 and end
     * at sms_code_check_bad_request.
     */
    public static final int shared_reject = 2131821346;
    public static final int shared_rejected = 2131821347;
    public static final int shared_remark = 2131821348;
    public static final int shared_remark_colon = 2131821349;
    public static final int shared_remove_group_member = 2131821350;
    public static final int shared_search = 2131821351;
    public static final int shared_search_more = 2131821352;
    public static final int shared_send_message = 2131821353;
    public static final int shared_setting = 2131821354;
    public static final int shared_view_more = 2131821355;
    public static final int shared_who_add_me = 2131821356;
    public static final int sms_code_check_bad_request = 2131821357;
    /**
     * From here to the end the runs are short, and gaps of 5, 6, 28, 2, 4, 33 and 9 unused
     * integers separate them.
     */
    public static final int status_bar_notification_info_overflow = 2131821363;
    public static final int system_msg_summary = 2131821370;
    public static final int today_date_format = 2131821399;
    /**
     * Five consecutive values, 2131821402 to 2131821406, cover the tunnel_mode_entry_value_ names,
     * unfilled and unread_messages.
     */
    public static final int tunnel_mode_entry_value_3G_only = 2131821402;
    public static final int tunnel_mode_entry_value_always = 2131821403;
    public static final int tunnel_mode_entry_value_auto = 2131821404;
    public static final int unfilled = 2131821405;
    public static final int unread_messages = 2131821406;
    public static final int update_available = 2131821411;
    public static final int user_agent = 2131821445;
    public static final int valid_password_chars = 2131821446;
    /**
     * The last two values are the largest in the table. Integer.MAX_VALUE minus 2131821457 leaves
     * 15662190, so any int constant added above them still fits without overflow.
     */
    public static final int zrtp_local_sas = 2131821456;
    public static final int zrtp_remote_sas = 2131821457;
}
