package com.daltedex.common;

public final class R
{

	public static final class styleable
	{

		public static final int CircularImageView[] = {
			0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009
		};
		public static final int CircularImageView_border = 0;
		public static final int CircularImageView_border_width = 1;
		public static final int CircularImageView_border_color = 2;
		public static final int CircularImageView_shadow = 3;
		public static final int CircularImageView_circularImageViewStyle = 4;
		public static final int CompC2CBanner[] = {
			0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f
		};
		public static final int CompC2CBanner_description = 0;
		public static final int CompC2CBanner_content = 1;
		public static final int CompC2CBanner_descriptionColor = 2;
		public static final int CompC2CBanner_contentColor = 3;
		public static final int CompC2CBanner_bannerColor = 4;
		public static final int CompC2CBanner_circleColor = 5;
		public static final int CompWaveBanner[] = {
			0x7f010010
		};
		public static final int CompWaveBanner_trafficBannerColor = 0;
		public static final int DateTimePicker[] = {
			0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019
		};
		public static final int DateTimePicker_headerBackgroundColor = 0;
		public static final int DateTimePicker_hightlightedTextColor = 1;
		public static final int DateTimePicker_buttonBackground = 2;
		public static final int DateTimePicker_buttonTextColor = 3;
		public static final int DateTimePicker_circleHighlightColor = 4;
		public static final int DateTimePicker_defaultTextColor = 5;
		public static final int DateTimePicker_selectedDayTextSize = 6;
		public static final int DateTimePicker_selectedMonthTextSize = 7;
		public static final int DateTimePicker_selectedYearTextSize = 8;
		public static final int ErrorView[] = {
			0x7f01001a
		};
		public static final int ErrorView_errorBackgroundColor = 0;
		public static final int FuncBarSecondaryView[] = {
			0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 
			0x7f010025
		};
		public static final int FuncBarSecondaryView_funcbarBackColor = 0;
		public static final int FuncBarSecondaryView_funcbarTitleText = 1;
		public static final int FuncBarSecondaryView_funcbarTitleSize = 2;
		public static final int FuncBarSecondaryView_funcbarTitleColor = 3;
		public static final int FuncBarSecondaryView_funcbarTitleIcon = 4;
		public static final int FuncBarSecondaryView_funcbarDivider = 5;
		public static final int FuncBarSecondaryView_funcbarRightIcon = 6;
		public static final int FuncBarSecondaryView_funcbarRightIconTf = 7;
		public static final int FuncBarSecondaryView_funcbarRightText = 8;
		public static final int FuncBarSecondaryView_funcbarRightColor = 9;
		public static final int FuncBarSecondaryView_funcbarRightSize = 10;
		public static final int HTextView[] = {
			0x7f010026, 0x7f010027
		};
		public static final int HTextView_isAnimate = 0;
		public static final int HTextView_animateType = 1;
		public static final int HorizontalScrollWithArrow[] = {
			0x7f010028, 0x7f010029
		};
		public static final int HorizontalScrollWithArrow_left_arrow = 0;
		public static final int HorizontalScrollWithArrow_right_arrow = 1;
		public static final int NumberPicker[] = {
			0x10100c4, 0x10100e0, 0x101011f, 0x1010120, 0x101013f, 0x1010140, 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 
			0x7f01002e, 0x7f01002f
		};
		public static final int NumberPicker_android_orientation = 0;
		public static final int NumberPicker_android_fadingEdgeLength = 1;
		public static final int NumberPicker_android_maxWidth = 2;
		public static final int NumberPicker_android_maxHeight = 3;
		public static final int NumberPicker_android_minWidth = 4;
		public static final int NumberPicker_android_minHeight = 5;
		public static final int NumberPicker_solidColor = 6;
		public static final int NumberPicker_flingable = 7;
		public static final int NumberPicker_selectionDivider = 8;
		public static final int NumberPicker_selectionDividerHeight = 9;
		public static final int NumberPicker_selectionDividersDistance = 10;
		public static final int NumberPicker_lineCount = 11;
		public static final int PullToRefresh[] = {
			0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039, 
			0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042
		};
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int RadioBoxPreference[] = {
			0x7f010043
		};
		public static final int RadioBoxPreference_value = 0;
		public static final int Settings[] = {
			0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a
		};
		public static final int Settings_title = 0;
		public static final int Settings_canBeBack = 1;
		public static final int Settings_layout = 2;
		public static final int Settings_leftRightMargin = 3;
		public static final int Settings_categoryKey = 4;
		public static final int Settings_canBeSkin = 5;
		public static final int Settings_titleBarHighlightColor = 6;
		public static final int SettingsCommonCell[] = {
			0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054, 
			0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e, 
			0x7f01005f, 0x7f010060
		};
		public static final int SettingsCommonCell_mainText = 0;
		public static final int SettingsCommonCell_altText = 1;
		public static final int SettingsCommonCell_altTextColor = 2;
		public static final int SettingsCommonCell_rightText = 3;
		public static final int SettingsCommonCell_leftIcon = 4;
		public static final int SettingsCommonCell_defaultBoolValue = 5;
		public static final int SettingsCommonCell_defaultStringValue = 6;
		public static final int SettingsCommonCell_defaultIntValue = 7;
		public static final int SettingsCommonCell_jumpTo = 8;
		public static final int SettingsCommonCell_hasExtra = 9;
		public static final int SettingsCommonCell_key = 10;
		public static final int SettingsCommonCell_preferenceKey = 11;
		public static final int SettingsCommonCell_entries = 12;
		public static final int SettingsCommonCell_entryValues = 13;
		public static final int SettingsCommonCell_needRightIndicator = 14;
		public static final int SettingsCommonCell_needNew = 15;
		public static final int SettingsCommonCell_jumpToTitle = 16;
		public static final int SettingsCommonCell_markIcon = 17;
		public static final int SettingsCommonCell_markText = 18;
		public static final int SettingsCommonCell_settingSkinable = 19;
		public static final int SettingsCommonCell_editTitle = 20;
		public static final int SettingsCommonCell_editContent = 21;
		public static final int TSwitch[] = {
			0x7f010061, 0x7f010062, 0x7f010063, 0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067
		};
		public static final int TSwitch_onText = 0;
		public static final int TSwitch_offText = 1;
		public static final int TSwitch_skinable = 2;
		public static final int TSwitch_onTextColorRef = 3;
		public static final int TSwitch_offTextColorRef = 4;
		public static final int TSwitch_onTextSizeRef = 5;
		public static final int TSwitch_offTextSizeRef = 6;
		public static final int TSwitchNew[] = {
			0x7f010068, 0x7f010069
		};
		public static final int TSwitchNew_skinableNew = 0;
		public static final int TSwitchNew_switchColorRef = 1;
		public static final int analyze_block[] = {
			0x7f01006a, 0x7f01006b
		};
		public static final int analyze_block_block_title = 0;
		public static final int analyze_block_block_value = 1;
		public static final int list_item[] = {
			0x7f01006c, 0x7f01006d
		};
		public static final int list_item_mainTextSize = 0;
		public static final int list_item_altTextSize = 1;
		public static final int scroll_tab[] = {
			0x7f01006e, 0x7f01006f
		};
		public static final int scroll_tab_tabs = 0;
		public static final int scroll_tab_tab_count = 1;
		public static final int scroll_view[] = {
			0x7f010070, 0x7f010071
		};
		public static final int scroll_view_count_p_row = 0;
		public static final int scroll_view_count_p_colum = 1;
	}

	public static final class xml
	{

		public static final int authenticator = 0x7f050000;
		public static final int contacts = 0x7f050001;
		public static final int private_contact_setting = 0x7f050002;
		public static final int settings_black_white_page = 0x7f050003;
		public static final int settings_block_page = 0x7f050004;
		public static final int settings_blocktype_page = 0x7f050005;
		public static final int settings_c2c = 0x7f050006;
		public static final int settings_callerid_page = 0x7f050007;
		public static final int settings_callerid_toast_page = 0x7f050008;
		public static final int settings_contact_page = 0x7f050009;
		public static final int settings_dial_dualsim_page = 0x7f05000a;
		public static final int settings_general_page = 0x7f05000b;
		public static final int settings_gesture_slide_action_page = 0x7f05000c;
		public static final int settings_main_page = 0x7f05000d;
		public static final int settings_more_page = 0x7f05000e;
		public static final int settings_others_page = 0x7f05000f;
		public static final int settings_personal_info = 0x7f050010;
		public static final int settings_single_hand_page = 0x7f050011;
		public static final int settings_take_over_system_page = 0x7f050012;
		public static final int settings_timing_block_page = 0x7f050013;
		public static final int sync_adapter = 0x7f050014;
		public static final int widget = 0x7f050015;
	}

	public static final class style
	{

		public static final int AiTheme_Light = 0x7f0a0003;
		public static final int AiWidget = 0x7f0a0004;
		public static final int AiWidget_EditText = 0x7f0a0005;
		public static final int AiWidget_EditText_NumberPickerInputText = 0x7f0a0006;
		public static final int AiWidget_EditText_NumberPickerInputText_Light = 0x7f0a0007;
		public static final int AiWidget_ImageButton = 0x7f0a0008;
		public static final int AiWidget_ImageButton_NumberPickerDownButton = 0x7f0a0009;
		public static final int AiWidget_ImageButton_NumberPickerDownButton_Light = 0x7f0a000a;
		public static final int AiWidget_ImageButton_NumberPickerUpButton = 0x7f0a000b;
		public static final int AiWidget_ImageButton_NumberPickerUpButton_Light = 0x7f0a000c;
		public static final int AiWidget_Light_NumberPicker = 0x7f0a000d;
		public static final int AiWidget_NumberPicker = 0x7f0a000e;
		public static final int BackgroundFirst = 0x7f0a000f;
		public static final int BackgroundNoAnimation = 0x7f0a0010;
		public static final int BackgroundWithAnimation = 0x7f0a0000;
		public static final int CallDialogMoveAnimation = 0x7f0a0011;
		public static final int DialogAnimation = 0x7f0a0012;
		public static final int DialogMoveAnimation = 0x7f0a0013;
		public static final int HalfTransparent = 0x7f0a0014;
		public static final int HalfTransparentWithAnimation = 0x7f0a0015;
		public static final int LandingPageStyle = 0x7f0a0016;
		public static final int NotificationText = 0x7f0a0001;
		public static final int NotificationTitle = 0x7f0a0002;
		public static final int PopupLeftDownAnimation = 0x7f0a0017;
		public static final int PopupRightDownAnimation = 0x7f0a0018;
		public static final int PopupUpAnimation = 0x7f0a0019;
		public static final int RadioBoxPreference = 0x7f0a001a;
		public static final int Transparent = 0x7f0a001b;
		public static final int Transparent500 = 0x7f0a001c;
		public static final int activity_normal_animation = 0x7f0a001d;
		public static final int activity_trans_animation = 0x7f0a001e;
		public static final int call_confirm_dlg_standard_theme = 0x7f0a001f;
		public static final int dialog_with_no_frame = 0x7f0a0020;
		public static final int dlg_guide_theme = 0x7f0a0021;
		public static final int dlg_settings_theme = 0x7f0a0022;
		public static final int dlg_standard_theme = 0x7f0a0023;
		public static final int dlg_standard_transparent_theme = 0x7f0a0024;
		public static final int fav_dialog_btn_style = 0x7f0a0025;
		public static final int funcbar_right_empty_view_style = 0x7f0a0026;
		public static final int funcbar_sidebtn_leftback_style = 0x7f0a0027;
		public static final int funcbar_square_style = 0x7f0a0028;
		public static final int funcbar_square_withtext_style = 0x7f0a0029;
		public static final int funcbar_square_withtext_style_withdrawable = 0x7f0a002a;
		public static final int funcbar_tab_style = 0x7f0a002b;
		public static final int hwpush_NoActionBar = 0x7f0a002c;
		public static final int launcher_theme = 0x7f0a002d;
		public static final int no_Animation_theme = 0x7f0a002e;
		public static final int no_animation = 0x7f0a002f;
		public static final int phonepad_btn_style = 0x7f0a0030;
		public static final int tae_sdk_login_qr_activity_style = 0x7f0a0031;
	}

	public static final class string
	{

		public static final int AM = 0x7f0c0000;
		public static final int PM = 0x7f0c0001;
		public static final int about_daltedex_title = 0x7f0c0002;
		public static final int about_permissions_title = 0x7f0c0003;
		public static final int about_permissions_url = 0x7f0c0004;
		public static final int abroad_guide_button_use = 0x7f0c0005;
		public static final int abroad_guide_desc_01 = 0x7f0c0006;
		public static final int abroad_guide_desc_02 = 0x7f0c0007;
		public static final int abroad_invite_button = 0x7f0c0008;
		public static final int abroad_invite_call_minute = 0x7f0c0009;
		public static final int abroad_invite_call_money_01 = 0x7f0c000a;
		public static final int abroad_invite_call_money_02 = 0x7f0c000b;
		public static final int abroad_invite_call_money_03 = 0x7f0c000c;
		public static final int abroad_invite_desc = 0x7f0c000d;
		public static final int abroad_invite_dlg_title = 0x7f0c000e;
		public static final int abroad_invite_url = 0x7f0c000f;
		public static final int abroad_invite_url_content = 0x7f0c0010;
		public static final int abroad_invite_url_title = 0x7f0c0011;
		public static final int account_selector_title = 0x7f0c0012;
		public static final int account_type_aliyun = 0x7f0c0013;
		public static final int account_type_exchange = 0x7f0c0014;
		public static final int account_type_facebook = 0x7f0c0015;
		public static final int account_type_google = 0x7f0c0016;
		public static final int account_type_htc_sense = 0x7f0c0017;
		public static final int account_type_linkedin = 0x7f0c0018;
		public static final int account_type_phone = 0x7f0c0019;
		public static final int account_type_renren = 0x7f0c001a;
		public static final int account_type_sim = 0x7f0c001b;
		public static final int account_type_sina = 0x7f0c001c;
		public static final int account_type_twitter = 0x7f0c001d;
		public static final int account_type_whatapp = 0x7f0c001e;
		public static final int account_type_xiaomi = 0x7f0c001f;
		public static final int activate = 0x7f0c0020;
		public static final int activation_dialog_error_message = 0x7f0c0021;
		public static final int activation_dialog_title = 0x7f0c0022;
		public static final int activation_hint = 0x7f0c0023;
		public static final int activity_title_highlight = 0x7f0c0857;
		public static final int ad_coin_reward_content = 0x7f0c0858;
		public static final int ad_minutes_reward_content = 0x7f0c0859;
		public static final int ad_provider_default_name = 0x7f0c085a;
		public static final int ad_traffic_reward_content = 0x7f0c085b;
		public static final int ad_vip_reward_content = 0x7f0c085c;
		public static final int add_blocking_key_title = 0x7f0c0024;
		public static final int add_blocking_sms_keys_hint = 0x7f0c0025;
		public static final int add_contact = 0x7f0c0026;
		public static final int add_exist_contact = 0x7f0c0027;
		public static final int add_from_calllog = 0x7f0c0028;
		public static final int add_from_input = 0x7f0c0029;
		public static final int add_from_phone = 0x7f0c002a;
		public static final int add_from_sms_record = 0x7f0c002b;
		public static final int add_group_duplicate_name_error = 0x7f0c002c;
		public static final int add_group_empty_name_error = 0x7f0c002d;
		public static final int add_group_input_name_title = 0x7f0c002e;
		public static final int add_group_success = 0x7f0c002f;
		public static final int add_icon = 0x7f0c085d;
		public static final int add_private_contact_already_in = 0x7f0c0030;
		public static final int add_private_contact_dialog_title = 0x7f0c0031;
		public static final int add_private_contact_no_phones = 0x7f0c0032;
		public static final int add_private_contact_only_sim = 0x7f0c0033;
		public static final int add_to_favorite = 0x7f0c0034;
		public static final int add_to_whitelist_checkbox_text_phone = 0x7f0c0035;
		public static final int add_to_whitelist_checkbox_text_sms = 0x7f0c0036;
		public static final int add_to_whitelist_msg = 0x7f0c0037;
		public static final int add_to_whitelist_neg_btn_text = 0x7f0c0038;
		public static final int add_to_whitelist_pos_btn_text = 0x7f0c0039;
		public static final int addgroupbtn_title = 0x7f0c003a;
		public static final int ailiaoical = 0x7f0c003b;
		public static final int ali_yunos_call_log_empty = 0x7f0c003c;
		public static final int app_download_award_dialog_content_no_network = 0x7f0c003d;
		public static final int app_download_award_dialog_title = 0x7f0c003e;
		public static final int app_download_award_expired_tips = 0x7f0c003f;
		public static final int app_download_award_failed_tips = 0x7f0c0040;
		public static final int app_download_award_not_exist_tips = 0x7f0c0041;
		public static final int app_download_award_over_limit_tips = 0x7f0c0042;
		public static final int app_download_award_participated_tips = 0x7f0c0043;
		public static final int app_download_award_success_tips = 0x7f0c0044;
		public static final int app_id = 0x7f0c085e;
		public static final int app_name = 0x7f0c0045;
		public static final int app_shortcut_title_contact = 0x7f0c0046;
		public static final int app_shortcut_title_dialer = 0x7f0c0047;
		public static final int app_sync_name = 0x7f0c0048;
		public static final int application_permission = 0x7f0c0049;
		public static final int attr_local_number = 0x7f0c004a;
		public static final int attr_local_service_number = 0x7f0c004b;
		public static final int attr_local_taiwan_number = 0x7f0c004c;
		public static final int attr_local_voip_number = 0x7f0c004d;
		public static final int authority_calllog_content = 0x7f0c004e;
		public static final int authority_calllog_webview_title = 0x7f0c004f;
		public static final int authority_calllog_webview_url = 0x7f0c0050;
		public static final int authority_contact_content = 0x7f0c0051;
		public static final int authority_contact_webview_url = 0x7f0c0052;
		public static final int authority_dialog_ok = 0x7f0c0053;
		public static final int authority_error = 0x7f0c0054;
		public static final int autoboot_permission_hint = 0x7f0c0055;
		public static final int autoboot_permission_main = 0x7f0c0056;
		public static final int autoboot_permission_main_miui5 = 0x7f0c0057;
		public static final int autoboot_permission_main_miui6 = 0x7f0c085f;
		public static final int autoboot_permission_sub_title = 0x7f0c0860;
		public static final int autoboot_permission_title = 0x7f0c0058;
		public static final int back_icon = 0x7f0c0059;
		public static final int background_permission_animation_button_1 = 0x7f0c0861;
		public static final int background_permission_animation_button_2 = 0x7f0c0862;
		public static final int background_permission_title = 0x7f0c005a;
		public static final int background_permission_title_zte = 0x7f0c005b;
		public static final int background_permission_zte = 0x7f0c005c;
		public static final int background_protect_permission_main = 0x7f0c005d;
		public static final int background_protect_permission_miui = 0x7f0c0863;
		public static final int background_protect_permission_miui_sub_title = 0x7f0c0864;
		public static final int background_protect_permission_sub_title = 0x7f0c0865;
		public static final int background_protection_step_1_miui = 0x7f0c005e;
		public static final int background_protection_step_2_miui = 0x7f0c005f;
		public static final int baidu_shoushou = 0x7f0c0060;
		public static final int batch_delete_prompt = 0x7f0c0061;
		public static final int batch_delete_toast = 0x7f0c0062;
		public static final int binding_failed = 0x7f0c0063;
		public static final int bing_account_need_login = 0x7f0c0866;
		public static final int bing_action_send = 0x7f0c0064;
		public static final int bing_captcha_message_template = 0x7f0c0867;
		public static final int bing_myself = 0x7f0c0065;
		public static final int bing_network_unavailable = 0x7f0c0066;
		public static final int bing_server_error_hint = 0x7f0c0067;
		public static final int bing_validation_code_requery = 0x7f0c0068;
		public static final int block_already_exists = 0x7f0c0069;
		public static final int block_alt = 0x7f0c006a;
		public static final int block_black_list = 0x7f0c006b;
		public static final int block_current_descript = 0x7f0c006c;
		public static final int block_current_no_block = 0x7f0c006d;
		public static final int block_end_time_prefix = 0x7f0c006e;
		public static final int block_history_subtitle_phone = 0x7f0c006f;
		public static final int block_history_subtitle_settings = 0x7f0c0070;
		public static final int block_history_subtitle_sms = 0x7f0c0071;
		public static final int block_history_type_one_time_ring = 0x7f0c0072;
		public static final int block_no_block = 0x7f0c0073;
		public static final int block_notification_title = 0x7f0c0074;
		public static final int block_times = 0x7f0c0075;
		public static final int block_type_black = 0x7f0c0076;
		public static final int block_type_key_match = 0x7f0c0077;
		public static final int block_type_unkonwn = 0x7f0c0078;
		public static final int block_white_list = 0x7f0c0079;
		public static final int blockcall = 0x7f0c007a;
		public static final int blocking_both_notification_content = 0x7f0c007b;
		public static final int blocking_phone_notification_content = 0x7f0c007c;
		public static final int blocking_setting_block_action = 0x7f0c007d;
		public static final int blocking_setting_block_key = 0x7f0c007e;
		public static final int blocking_setting_block_remind_summary = 0x7f0c007f;
		public static final int blocking_setting_block_remind_title = 0x7f0c0080;
		public static final int blocking_setting_block_rules = 0x7f0c0081;
		public static final int blocking_setting_block_spam_title = 0x7f0c0082;
		public static final int blocking_setting_choose_week = 0x7f0c0083;
		public static final int blocking_setting_dialog_guide = 0x7f0c0084;
		public static final int blocking_setting_set_guide = 0x7f0c0085;
		public static final int blocking_setting_sms_block_rules = 0x7f0c0868;
		public static final int blocking_setting_subtitle_message = 0x7f0c0086;
		public static final int blocking_setting_subtitle_phone = 0x7f0c0087;
		public static final int blocking_setting_time_no = 0x7f0c0088;
		public static final int blocking_setting_timing_block_rules = 0x7f0c0089;
		public static final int blocking_setting_timing_dialog_end = 0x7f0c008a;
		public static final int blocking_setting_timing_dialog_next = 0x7f0c008b;
		public static final int blocking_setting_timing_dialog_start = 0x7f0c008c;
		public static final int blocking_setting_timing_on = 0x7f0c008d;
		public static final int blocking_setting_timing_set_repo = 0x7f0c008e;
		public static final int blocking_setting_timing_set_time = 0x7f0c008f;
		public static final int blocking_setting_title = 0x7f0c0090;
		public static final int blocking_settings_sms_off_tips = 0x7f0c0091;
		public static final int blocking_sms_key_empty_hint = 0x7f0c0092;
		public static final int blocking_sms_keys_title = 0x7f0c0093;
		public static final int blocking_sms_notification_content = 0x7f0c0094;
		public static final int blovestorm = 0x7f0c0095;
		public static final int build_time = 0x7f0c0869;
		public static final int c2c_call_number = 0x7f0c0096;
		public static final int call = 0x7f0c0097;
		public static final int call_forwarding = 0x7f0c0098;
		public static final int call_note_cord_delete = 0x7f0c0099;
		public static final int call_note_cord_warn = 0x7f0c009a;
	}


}
