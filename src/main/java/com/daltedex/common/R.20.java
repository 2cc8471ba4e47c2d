package com.daltedex.common;

// Resource identifier constants.
public final class R {

    public static final class bool {

        public static final int block_call_show_notification = 0x7f0e0000;

        public static final int callerid_connect_to_cloud_default = 0x7f0e0001;

        public static final int calllog_default_show_photo = 0x7f0e0002;

        public static final int config_allow_export_to_sdcard = 0x7f0e0003;

        public static final int config_allow_import_from_sdcard = 0x7f0e0004;

        public static final int config_allow_share_visible_contacts = 0x7f0e0005;

        public static final int databaseutil_init_default = 0x7f0e0006;

        public static final int defaul_block_spam_message = 0x7f0e0007;

        public static final int default_app_system_contact = 0x7f0e0008;

        public static final int default_app_system_dialer = 0x7f0e0009;

        public static final int enable_3g_online_setting_default_value = 0x7f0e000a;

        public static final int enable_global_roaming_3g_online_default_value = 0x7f0e000b;

        public static final int has_contactcolumn_displayaltnamekey_default = 0x7f0e000c;

        public static final int has_contactcolumn_sortaltkey_default = 0x7f0e000d;

        public static final int has_contactcolumn_sortkey_default = 0x7f0e000e;

        public static final int phone_account_default_visibility = 0x7f0e000f;

        public static final int pref_clean_missed_single_mode = 0x7f0e0010;

        public static final int pref_connected_virbrate_default = 0x7f0e0011;

        public static final int pref_contactswithoutnumber_default = 0x7f0e0012;

        public static final int pref_dial_dualsim_freecall_default = 0x7f0e0013;

        public static final int pref_formatnumber_default = 0x7f0e0014;

        public static final int pref_hangup_virbrate_default = 0x7f0e0015;

        public static final int pref_incoming_toast_show_unknown_only = 0x7f0e0016;

        public static final int pref_onlywithphonenumber_default = 0x7f0e0017;

        public static final int pref_outgoing_toast_show_unknown_only = 0x7f0e0018;

        public static final int pref_phonenum_attr_contact = 0x7f0e0019;

        public static final int pref_phonenum_attr_incomingcall = 0x7f0e001a;

        public static final int pref_phonenum_attr_outgoingcall = 0x7f0e001b;

        public static final int pref_saver_assist_auto_apply_default_value = 0x7f0e001c;

        public static final int pref_saver_assist_enable_default_value = 0x7f0e001d;

        public static final int pref_soundfeedback_default = 0x7f0e001e;

        public static final int pref_time_style_default = 0x7f0e001f;

        public static final int sim_account_default_visibility = 0x7f0e0020;

        public static final int voip_auto_callback_default_value = 0x7f0e0021;

        public static final int yp_smart_judge_incoming = 0x7f0e0022;
    }

    public static final class array {

        public static final int calllog_merge_titles = 0x7f0d0000;

        public static final int calllog_merge_values = 0x7f0d0001;

        public static final int china_cities_cn = 0x7f0d0002;

        public static final int china_cities_en = 0x7f0d0003;

        public static final int click_action_text = 0x7f0d0004;

        public static final int click_action_value = 0x7f0d0005;

        public static final int contact_sort_titles = 0x7f0d0006;

        public static final int contact_sort_values = 0x7f0d0007;

        public static final int country_roaming_titles = 0x7f0d0008;

        public static final int country_roaming_values = 0x7f0d0009;

        public static final int gesture_slide_action = 0x7f0d000a;

        public static final int gesture_slide_action_values = 0x7f0d000b;

        public static final int incoming_toast_time = 0x7f0d000c;

        public static final int incoming_toast_time_values = 0x7f0d000d;

        public static final int outcoming_toast_time = 0x7f0d000e;

        public static final int outcoming_toast_time_values = 0x7f0d000f;

        public static final int pref_block_action_strings = 0x7f0d0010;

        public static final int pref_block_action_values = 0x7f0d0011;

        public static final int pref_block_rule_strings = 0x7f0d0012;

        public static final int pref_block_rule_values = 0x7f0d0013;

        public static final int pref_character_size_texts = 0x7f0d0014;

        public static final int pref_character_size_values = 0x7f0d0015;

        public static final int pref_dial_phonepad_height = 0x7f0d0016;

        public static final int pref_dial_phonepad_height_values = 0x7f0d0017;

        public static final int pref_dial_vibrate_strings = 0x7f0d0018;

        public static final int pref_dial_vibrate_values = 0x7f0d0019;

        public static final int pref_phone_block_rule_strings = 0x7f0d001a;

        public static final int pref_phone_block_rule_values = 0x7f0d001b;

        public static final int pref_saver_voip_dest_scenario = 0x7f0d001c;

        public static final int pref_saver_voip_dest_scenario_values = 0x7f0d001d;

        public static final int pref_saver_voip_roaming_scenario = 0x7f0d001e;

        public static final int pref_saver_voip_roaming_scenario_values = 0x7f0d001f;

        public static final int pref_saver_voip_rule_format = 0x7f0d0020;

        public static final int pref_saver_voip_rule_format_values = 0x7f0d0021;

        public static final int pref_saver_voip_slot_values = 0x7f0d0022;

        public static final int pref_smartdial_set_operator_names = 0x7f0d0023;

        public static final int pref_smartdial_set_operator_values = 0x7f0d0024;

        public static final int pref_swipe_action_key = 0x7f0d0025;

        public static final int pref_swipe_action_text = 0x7f0d0026;

        public static final int pref_timing_block_rule_strings = 0x7f0d0027;

        public static final int pref_timing_block_rule_values = 0x7f0d0028;

        public static final int private_contact_incoming_call_string = 0x7f0d0029;

        public static final int private_contact_incoming_call_value = 0x7f0d002a;

        public static final int settings_dial_style = 0x7f0d002b;

        public static final int settings_dial_style_index = 0x7f0d002c;

        public static final int settings_personal_sex_choose = 0x7f0d002d;

        public static final int settings_personal_sex_choose_values = 0x7f0d002e;

        public static final int toast_scope = 0x7f0d002f;

        public static final int toast_scope_values = 0x7f0d0030;
    }

    public static final class anim {

        public static final int activity_enter = 0x7f040000;

        public static final int activity_exit = 0x7f040001;

        public static final int activity_in = 0x7f040002;

        public static final int dialog_in = 0x7f040003;

        public static final int dialog_out = 0x7f040004;

        public static final int fav_bottom_in = 0x7f040005;

        public static final int fav_bottom_out = 0x7f040006;

        public static final int fav_left_in = 0x7f040007;

        public static final int fav_left_out = 0x7f040008;

        public static final int fav_right_in = 0x7f040009;

        public static final int fav_right_out = 0x7f04000a;

        public static final int feedback_new_tips_in = 0x7f04000b;

        public static final int feeds_vertical_in = 0x7f04000c;

        public static final int feeds_vertical_out = 0x7f04000d;

        public static final int gesture_select_in = 0x7f04000e;

        public static final int gesture_select_out = 0x7f04000f;

        public static final int hangup_number_bottom_in = 0x7f040010;

        public static final int hangup_number_top_out = 0x7f040011;

        public static final int popup_down_out = 0x7f040012;

        public static final int popup_left_down_in = 0x7f040013;

        public static final int popup_left_up_out = 0x7f040014;

        public static final int popup_right_down_in = 0x7f040015;

        public static final int popup_right_up_out = 0x7f040016;

        public static final int popup_up_in = 0x7f040017;

        public static final int pull_ahead_show_in = 0x7f040018;

        public static final int push_up_out = 0x7f040019;

        public static final int red_packet_feeds_in = 0x7f04001a;

        public static final int red_packet_text_count_out = 0x7f04001b;

        public static final int rotate_animation = 0x7f04001c;

        public static final int screen_ad_in = 0x7f04001d;

        public static final int screen_ad_left_out = 0x7f04001e;

        public static final int screen_ad_out = 0x7f04001f;

        public static final int screen_ad_rigth_in = 0x7f040020;

        public static final int screen_lock_in = 0x7f040021;

        public static final int screen_lock_in_slow = 0x7f040022;

        public static final int screen_lock_out = 0x7f040023;

        public static final int slide_from_right_slow = 0x7f040024;

        public static final int slide_in_from_bottom = 0x7f040025;

        public static final int slide_in_from_top = 0x7f040026;

        public static final int slide_out_to_bottom = 0x7f040027;

        public static final int slide_out_to_top = 0x7f040028;

        public static final int slide_to_left_slow = 0x7f040029;

        public static final int super_search_enter = 0x7f04002a;

        public static final int super_search_exit = 0x7f04002b;
    }

    public static final class attr {

        public static final int altText = 0x7f01004c;

        public static final int altTextColor = 0x7f01004d;

        public static final int altTextSize = 0x7f01006d;

        public static final int animateType = 0x7f010027;

        public static final int bannerColor = 0x7f01000e;

        public static final int block_title = 0x7f01006a;

        public static final int block_value = 0x7f01006b;

        public static final int border = 0x7f010005;

        public static final int border_color = 0x7f010007;

        public static final int border_width = 0x7f010006;

        public static final int buttonBackground = 0x7f010013;

        public static final int buttonTextColor = 0x7f010014;

        public static final int canBeBack = 0x7f010045;

        public static final int canBeSkin = 0x7f010049;

        public static final int categoryKey = 0x7f010048;

        public static final int circleColor = 0x7f01000f;

        public static final int circleHighlightColor = 0x7f010015;

        public static final int circularImageViewStyle = 0x7f010009;

        public static final int content = 0x7f01000b;

        public static final int contentColor = 0x7f01000d;

        public static final int count_p_colum = 0x7f010071;

        public static final int count_p_row = 0x7f010070;

        public static final int defaultBoolValue = 0x7f010050;

        public static final int defaultIntValue = 0x7f010052;

        public static final int defaultStringValue = 0x7f010051;

        public static final int defaultTextColor = 0x7f010016;

        public static final int description = 0x7f01000a;

        public static final int descriptionColor = 0x7f01000c;

        public static final int editContent = 0x7f010060;

        public static final int editTitle = 0x7f01005f;

        public static final int entries = 0x7f010057;

        public static final int entryValues = 0x7f010058;

        public static final int errorBackgroundColor = 0x7f01001a;

        public static final int flingable = 0x7f01002b;

        public static final int funcbarBackColor = 0x7f01001b;

        public static final int funcbarDivider = 0x7f010020;

        public static final int funcbarRightColor = 0x7f010024;

        public static final int funcbarRightIcon = 0x7f010021;

        public static final int funcbarRightIconTf = 0x7f010022;

        public static final int funcbarRightSize = 0x7f010025;

        public static final int funcbarRightText = 0x7f010023;

        public static final int funcbarTitleColor = 0x7f01001e;

        public static final int funcbarTitleIcon = 0x7f01001f;

        public static final int funcbarTitleSize = 0x7f01001d;

        public static final int funcbarTitleText = 0x7f01001c;

        public static final int hasExtra = 0x7f010054;

        public static final int headerBackgroundColor = 0x7f010011;

        public static final int hightlightedTextColor = 0x7f010012;

        public static final int isAnimate = 0x7f010026;

        public static final int jumpTo = 0x7f010053;

        public static final int jumpToTitle = 0x7f01005b;

        public static final int key = 0x7f010055;

        public static final int layout = 0x7f010046;

        public static final int leftIcon = 0x7f01004f;

        public static final int leftRightMargin = 0x7f010047;

        public static final int left_arrow = 0x7f010028;

        public static final int lineCount = 0x7f01002f;

        public static final int mainText = 0x7f01004b;

        public static final int mainTextSize = 0x7f01006c;

        public static final int markIcon = 0x7f01005c;

        public static final int markText = 0x7f01005d;

        public static final int needNew = 0x7f01005a;

        public static final int needRightIndicator = 0x7f010059;

        public static final int numberPickerDownButtonStyle = 0x7f010000;

        public static final int numberPickerInputTextStyle = 0x7f010001;

        public static final int numberPickerStyle = 0x7f010002;

        public static final int numberPickerUpButtonStyle = 0x7f010003;

        public static final int offText = 0x7f010062;

        public static final int offTextColorRef = 0x7f010065;

        public static final int offTextSizeRef = 0x7f010067;

        public static final int onText = 0x7f010061;

        public static final int onTextColorRef = 0x7f010064;

        public static final int onTextSizeRef = 0x7f010066;

        public static final int preferenceKey = 0x7f010056;

        public static final int ptrAdapterViewBackground = 0x7f010040;

        public static final int ptrAnimationStyle = 0x7f01003c;

        public static final int ptrDrawable = 0x7f010036;

        public static final int ptrDrawableBottom = 0x7f010042;

        public static final int ptrDrawableEnd = 0x7f010038;

        public static final int ptrDrawableStart = 0x7f010037;

        public static final int ptrDrawableTop = 0x7f010041;

        public static final int ptrHeaderBackground = 0x7f010031;

        public static final int ptrHeaderSubTextColor = 0x7f010033;

        public static final int ptrHeaderTextAppearance = 0x7f01003a;

        public static final int ptrHeaderTextColor = 0x7f010032;

        public static final int ptrListViewExtrasEnabled = 0x7f01003e;

        public static final int ptrMode = 0x7f010034;

        public static final int ptrOverScroll = 0x7f010039;

        public static final int ptrRefreshableViewBackground = 0x7f010030;

        public static final int ptrRotateDrawableWhilePulling = 0x7f01003f;

        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01003d;

        public static final int ptrShowIndicator = 0x7f010035;

        public static final int ptrSubHeaderTextAppearance = 0x7f01003b;

        public static final int rightText = 0x7f01004e;

        public static final int right_arrow = 0x7f010029;

        public static final int selectedDayTextSize = 0x7f010017;

        public static final int selectedMonthTextSize = 0x7f010018;

        public static final int selectedYearTextSize = 0x7f010019;

        public static final int selectionDivider = 0x7f01002c;

        public static final int selectionDividerHeight = 0x7f01002d;

        public static final int selectionDividersDistance = 0x7f01002e;

        public static final int settingSkinable = 0x7f01005e;

        public static final int shadow = 0x7f010008;

        public static final int skinable = 0x7f010063;

        public static final int skinableNew = 0x7f010068;

        public static final int solidColor = 0x7f01002a;

        public static final int state_backgroundcheckable = 0x7f010004;

        public static final int switchColorRef = 0x7f010069;

        public static final int tab_count = 0x7f01006f;

        public static final int tabs = 0x7f01006e;

        public static final int title = 0x7f010044;

        public static final int titleBarHighlightColor = 0x7f01004a;

        public static final int trafficBannerColor = 0x7f010010;

        public static final int value = 0x7f010043;
    }

    public static final class color {

        public static final int slide_tab_textcolor_person_stranger = 0x7f0802bd;

        public static final int speed_dialer_title_textColor = 0x7f08008a;

        public static final int starred_title_textcolor = 0x7f08008b;

        public static final int super_search_back_color = 0x7f08008c;

        public static final int super_search_coupon_color = 0x7f08008d;

        public static final int super_search_download_color = 0x7f08008e;

        public static final int super_search_guide_confirm_color = 0x7f08008f;

        public static final int super_search_history_logo_color = 0x7f080090;

        public static final int super_search_input_clear = 0x7f0802be;

        public static final int super_search_input_text_color = 0x7f080091;

        public static final int super_search_input_text_hint_color = 0x7f080092;

        public static final int super_search_pull_down_background = 0x7f080093;

        public static final int super_search_title_color = 0x7f080094;

        public static final int tabbar_callbar_textColor = 0x7f080095;

        public static final int tabbar_icon_textColor = 0x7f080234;

        public static final int tabbar_icon_textColor_pressed = 0x7f080235;

        public static final int tae_sdk_login_qr_colors_highlight = 0x7f080236;

        public static final int take_over_color = 0x7f080237;

        public static final int teal_100 = 0x7f080238;

        public static final int teal_200 = 0x7f080239;

        public static final int teal_300 = 0x7f08023a;

        public static final int teal_400 = 0x7f08023b;

        public static final int teal_50 = 0x7f08023c;

        public static final int teal_500 = 0x7f08023d;

        public static final int teal_600 = 0x7f08023e;

        public static final int teal_700 = 0x7f08023f;

        public static final int teal_800 = 0x7f080240;

        public static final int teal_900 = 0x7f080241;

        public static final int teal_a100 = 0x7f080242;

        public static final int teal_a200 = 0x7f080243;

        public static final int teal_a400 = 0x7f080244;

        public static final int teal_a700 = 0x7f080245;

        public static final int text_highlight_color = 0x7f080246;

        public static final int text_tag_color = 0x7f080096;

        public static final int tl_all_service_left_pressed_color = 0x7f080247;

        public static final int tl_all_service_left_text_color = 0x7f080248;

        public static final int tl_all_service_left_text_color_highlight = 0x7f080249;

        public static final int tl_all_service_left_unpressed_color = 0x7f08024a;

        public static final int tl_all_service_line_color = 0x7f08024b;

        public static final int tl_all_service_right_title_line_color = 0x7f08024c;

        public static final int tl_city_lifeservice_bgcolor = 0x7f08024d;

        public static final int tl_city_lifeservice_city_bgcolor = 0x7f08024e;

        public static final int tl_city_lifeservice_cityfastscroller_hint_textcolor = 0x7f08024f;

        public static final int tl_city_lifeservice_cityheader_textcolor = 0x7f080250;

        public static final int tl_city_lifeservice_griditem_bgcolor_pressed = 0x7f080251;

        public static final int tl_city_lifeservice_griditem_textcolor = 0x7f080252;

        public static final int tl_city_listitem_divider_color_dark = 0x7f080253;

        public static final int tl_city_listitem_divider_color_horizon_dark = 0x7f080254;

        public static final int tl_city_quick_alpha_betic_bar_pressed_bg_color = 0x7f080255;

        public static final int tl_city_quick_alpha_betic_bar_text_color = 0x7f080256;

        public static final int tl_city_quick_alpha_betic_bar_unpressed_bg_color = 0x7f080257;

        public static final int tl_find_text_pressed_textcolor = 0x7f080258;

        public static final int tl_find_text_textcolor = 0x7f080259;

        public static final int tl_index_announcement_bgcolor = 0x7f08025a;

        public static final int tl_index_asset_card_color = 0x7f08025b;

        public static final int tl_index_asset_coin_color = 0x7f08025c;

        public static final int tl_index_asset_minutes_color = 0x7f08025d;

        public static final int tl_index_asset_traffic_color = 0x7f08025e;

        public static final int tl_index_asset_vip_color = 0x7f08025f;

        public static final int tl_index_bgcolor = 0x7f080260;

        public static final int tl_index_bottom_textcolor = 0x7f080261;

        public static final int tl_index_child_bgcolor = 0x7f080262;

        public static final int tl_index_grid_bgcolor = 0x7f080263;

        public static final int tl_index_gridcategory_textcolor = 0x7f080264;

        public static final int tl_index_griditem_bgcolor_pressed = 0x7f080265;

        public static final int tl_index_griditem_textcolor = 0x7f080266;

        public static final int tl_index_hot_highlight_color = 0x7f080267;

        public static final int tl_index_hot_highlight_text_color = 0x7f080268;

        public static final int tl_index_logo_bgcolor = 0x7f080269;

        public static final int tl_index_news_high_textcolor = 0x7f08026a;

        public static final int tl_index_notice_title_textcolor = 0x7f08026b;

        public static final int tl_index_recommend_text_color = 0x7f08026c;

        public static final int tl_index_rectangle_text_color = 0x7f08026d;

        public static final int tl_index_title_bar_bg_color = 0x7f08026e;

        public static final int tl_news_text_pressed_textcolor = 0x7f08026f;

        public static final int tl_news_text_textcolor = 0x7f080270;

        public static final int todo_activity_bg = 0x7f080097;

        public static final int todo_alarm_setting_textcolor = 0x7f080098;

        public static final int todo_alarm_text_color = 0x7f080099;

        public static final int todo_bg_blue = 0x7f08009a;

        public static final int todo_bg_green = 0x7f08009b;

        public static final int todo_bg_orange = 0x7f08009c;

        public static final int todo_bg_pink = 0x7f08009d;

        public static final int todo_bg_purple = 0x7f08009e;

        public static final int todo_bg_yellow = 0x7f08009f;

        public static final int todo_delete_cancel_divider = 0x7f0800a0;

        public static final int todo_delete_floating_color = 0x7f0800a1;

        public static final int todo_disable_color = 0x7f0800a2;

        public static final int todo_divider = 0x7f0800a3;

        public static final int todo_hightlight_text_color = 0x7f0800a4;

        public static final int todo_item_cover_color = 0x7f0800a5;

        public static final int todo_list_header_bg = 0x7f0800a6;

        public static final int todo_picker_tab_text_color = 0x7f0802bf;

        public static final int todo_tab_text_highlight = 0x7f0800a7;

        public static final int traffic_center_show_off_text_color = 0x7f0800a8;

        public static final int traffic_color = 0x7f080271;

        public static final int transparent = 0x7f080272;

        public static final int transparent_bg_with_press_plugin = 0x7f0802c0;

        public static final int vip_color = 0x7f080273;

        public static final int visual_keyboard_color = 0x7f080274;

        public static final int visual_keyboard_detail_bg = 0x7f0800a9;

        public static final int vivo = 0x7f080275;

        public static final int vivo_pressed = 0x7f080276;

        public static final int voip_c2c_button_text_color = 0x7f0802c1;

        public static final int voip_c2c_close_red_normal_color = 0x7f0800aa;

        public static final int voip_c2c_close_red_press_color = 0x7f0800ab;

        public static final int voip_call_circle_blue_color_alpha_0_08 = 0x7f0800ac;

        public static final int voip_call_circle_blue_color_alpha_0_1 = 0x7f0800ad;

        public static final int voip_call_circle_blue_color_alpha_0_15 = 0x7f0800ae;

        public static final int voip_call_circle_blue_color_alpha_0_2 = 0x7f0800af;

        public static final int voip_call_circle_blue_color_alpha_0_5 = 0x7f0800b0;

        public static final int voip_call_circle_blue_color_alpha_1 = 0x7f0800b1;

        public static final int voip_call_circle_gray_color_alpha_0_1 = 0x7f0800b2;

        public static final int voip_call_circle_gray_color_alpha_0_15 = 0x7f0800b3;

        public static final int voip_call_circle_gray_color_alpha_0_5 = 0x7f0800b4;

        public static final int voip_call_circle_red_color_alpha_0_1 = 0x7f0800b5;

        public static final int voip_call_circle_red_color_alpha_0_15 = 0x7f0800b6;

        public static final int voip_call_circle_red_color_alpha_0_5 = 0x7f0800b7;

        public static final int voip_color = 0x7f080277;

        public static final int voip_disconnect_solution_text = 0x7f0802c2;

        public static final int voip_incoming_answer_n = 0x7f0800b8;

        public static final int voip_incoming_answer_p = 0x7f0800b9;

        public static final int wallet_color = 0x7f080278;

        public static final int websearch_fail_page_text_color = 0x7f0800ba;

        public static final int weixin_color = 0x7f080279;

        public static final int wheel_view_shadows_center_color = 0x7f0800bb;

        public static final int wheel_view_shadows_end_color = 0x7f0800bc;

        public static final int wheel_view_shadows_start_color = 0x7f0800bd;

        public static final int wheel_view_text_color = 0x7f0800be;

        public static final int white = 0x7f08027a;

        public static final int white_transparency_0 = 0x7f08027b;

        public static final int white_transparency_100 = 0x7f08027c;

        public static final int white_transparency_150 = 0x7f08027d;

        public static final int white_transparency_200 = 0x7f08027e;

        public static final int white_transparency_250 = 0x7f08027f;

        public static final int white_transparency_300 = 0x7f080280;

        public static final int white_transparency_350 = 0x7f080281;

        public static final int white_transparency_400 = 0x7f080282;

        public static final int white_transparency_450 = 0x7f080283;

        public static final int white_transparency_50 = 0x7f080284;

        public static final int white_transparency_500 = 0x7f080285;

        public static final int white_transparency_550 = 0x7f080286;

        public static final int white_transparency_600 = 0x7f080287;

        public static final int white_transparency_650 = 0x7f080288;

        public static final int white_transparency_700 = 0x7f080289;

        public static final int white_transparency_750 = 0x7f08028a;

        public static final int white_transparency_800 = 0x7f08028b;

        public static final int white_transparency_850 = 0x7f08028c;

        public static final int white_transparency_900 = 0x7f08028d;

        public static final int white_transparency_950 = 0x7f08028e;

        public static final int widget_btn_pressed = 0x7f0800bf;

        public static final int widget_slot_a_bk_color = 0x7f0800c0;

        public static final int widget_slot_b_bk_color = 0x7f0800c1;

        public static final int widget_slot_c_bk_color = 0x7f0800c2;

        public static final int widget_slot_d_bk_color = 0x7f0800c3;

        public static final int widget_text_color = 0x7f0800c4;

        public static final int yellow_100 = 0x7f08028f;

        public static final int yellow_200 = 0x7f080290;

        public static final int yellow_300 = 0x7f080291;

        public static final int yellow_400 = 0x7f080292;

        public static final int yellow_50 = 0x7f080293;

        public static final int yellow_500 = 0x7f080294;

        public static final int yellow_600 = 0x7f080295;

        public static final int yellow_700 = 0x7f080296;

        public static final int yellow_800 = 0x7f080297;

        public static final int yellow_900 = 0x7f080298;

        public static final int yellow_a100 = 0x7f080299;

        public static final int yellow_a200 = 0x7f08029a;

        public static final int yellow_a400 = 0x7f08029b;

        public static final int yellow_a700 = 0x7f08029c;

        public static final int zte = 0x7f08029d;

        public static final int zte_pressed = 0x7f08029e;
    }
}
