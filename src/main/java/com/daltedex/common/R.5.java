package com.daltedex.common;

/**
 * Generated resource identifiers.
 */
public final class R
{

	public static final class string
		{
		public static final int permission_trust_title = 0x7f0c041a;

		public static final int permission_trust_step_2_huawei_v4 = 0x7f0c0414;

		public static final int permission_trust_step_2_oppo = 0x7f0c0416;

		public static final int permission_trust_step_2_ztev6 = 0x7f0c0418;

		public static final int permission_trust_step_2_miuiv6 = 0x7f0c0415;

		public static final int permission_trust_title_miuiv6 = 0x7f0c041b;

		public static final int permission_trust_title_tutorial = 0x7f0c041c;

		public static final int permission_white_list_huawei_v4 = 0x7f0c041d;

		public static final int permission_white_list_zte = 0x7f0c0423;

		public static final int permission_white_list_step_1_vivo = 0x7f0c0420;

		public static final int permission_white_list_step_2_vivo = 0x7f0c0421;

		public static final int permission_white_list_step_2_vivo_v1 = 0x7f0c0422;

		public static final int permission_white_list_meizu5_step1 = 0x7f0c041e;

		public static final int permission_white_list_meizu5_step2 = 0x7f0c041f;

		public static final int permission_trust_step_2_vivo = 0x7f0c0417;

		public static final int permission_trust_step_3_vivo = 0x7f0c0419;

		public static final int permission_trust_vivo_2_0 = 0x7f0c096f;

		public static final int permission_trust_vivo_3_0 = 0x7f0c0970;

		public static final int permission_vivo_2_0_autoboot_step1_text = 0x7f0c0971;

		public static final int permission_vivo_2_0_autoboot_step2_text = 0x7f0c0972;

		public static final int permission_vivo_3_0_toast_step2_text = 0x7f0c0973;

		public static final int person_detail_invite = 0x7f0c0424;

		public static final int person_detail_invite_right_text = 0x7f0c0426;

		public static final int person_detail_invite_alt = 0x7f0c0425;

		public static final int personal_center_logoff_hint = 0x7f0c0442;

		public static final int personal_center_login_guide_title = 0x7f0c043a;

		public static final int personal_center_login_guide_btn = 0x7f0c0439;

		public static final int personal_center_login_hint5 = 0x7f0c0440;

		public static final int personal_center_login_hint4 = 0x7f0c043f;

		public static final int personal_center_login_hint3 = 0x7f0c043e;

		public static final int personal_center_login_hint2 = 0x7f0c043d;

		public static final int personal_center_login_hint1 = 0x7f0c043c;

		public static final int personal_center_login_hint = 0x7f0c043b;

		public static final int personal_center_header_login_btn_text = 0x7f0c0435;

		public static final int personal_center_header_hint = 0x7f0c0975;

		public static final int personal_center_wallet_subtitle = 0x7f0c0977;

		public static final int personal_center_privilege_divide = 0x7f0c0976;

		public static final int personal_center_no_privilege_hint = 0x7f0c0450;

		public static final int personal_center_no_privilege_action = 0x7f0c044f;

		public static final int personal_center_have_privilege_hint = 0x7f0c0434;

		public static final int personal_center_have_privilege_action = 0x7f0c0433;

		public static final int personal_center_wallet_header = 0x7f0c0466;

		public static final int personal_center_wallet_flow_unit = 0x7f0c0465;

		public static final int personal_center_wallet_dial_unit = 0x7f0c0464;

		public static final int personal_center_wallet_cash_unit = 0x7f0c0462;

		public static final int personal_center_wallet_coupon_unit = 0x7f0c0463;

		public static final int personal_center_wallet_vip_unit = 0x7f0c0467;

		public static final int personal_center_reward_header = 0x7f0c0458;

		public static final int personal_center_reward_code_default = 0x7f0c0452;

		public static final int personal_center_reward_code_exchanged = 0x7f0c0453;

		public static final int personal_center_reward_code_expired = 0x7f0c0454;

		public static final int personal_center_reward_code_issue_failed = 0x7f0c0455;

		public static final int personal_center_reward_code_not_exist = 0x7f0c0456;

		public static final int personal_center_reward_code_ok = 0x7f0c0457;

		public static final int personal_center_logout_content = 0x7f0c0444;

		public static final int personal_center_logout_default_error = 0x7f0c0445;

		public static final int personal_center_logout_network_error = 0x7f0c0447;

		public static final int personal_center_logout_invalid_token = 0x7f0c0446;

		public static final int personal_center_vip_wallet = 0x7f0c045d;

		public static final int personal_center_traffic_wallet = 0x7f0c0459;

		public static final int personal_center_traffic_wallet_unit = 0x7f0c045a;

		public static final int personal_center_coupon = 0x7f0c042c;

		public static final int personal_center_free_phone_account_title = 0x7f0c0430;

		public static final int personal_center_free_phone = 0x7f0c042f;

		public static final int personal_center_get_auth_code = 0x7f0c0431;

		public static final int personal_center_get_voice = 0x7f0c0432;

		public static final int personal_center_try_phone_again = 0x7f0c045c;

		public static final int personal_center_try_authcode_again = 0x7f0c045b;

		public static final int personal_center_login_confirm = 0x7f0c0438;

		public static final int personal_center_logout = 0x7f0c0443;

		public static final int personal_center_free_dialer_expired = 0x7f0c042d;

		public static final int personal_center_free_dialer_unit = 0x7f0c042e;

		public static final int personal_center_left_minute = 0x7f0c0437;

		public static final int personal_center_phone_input_hint = 0x7f0c0451;

		public static final int personal_center_auth_code_hint = 0x7f0c0427;

		public static final int personal_center_message_hint_title = 0x7f0c044e;

		public static final int personal_center_message_hint = 0x7f0c0449;

		public static final int personal_center_message = 0x7f0c0448;

		public static final int personal_center_message_hint1 = 0x7f0c044a;

		public static final int personal_center_message_hint2 = 0x7f0c044b;

		public static final int personal_center_message_hint3 = 0x7f0c044c;

		public static final int personal_center_message_hint4 = 0x7f0c044d;

		public static final int personcenter_toparrow = 0x7f0c0468;

		public static final int plus_icon3 = 0x7f0c0978;

		public static final int personal_center_authcode_expired = 0x7f0c0428;

		public static final int personal_center_login_success = 0x7f0c0441;

		public static final int personal_center_hint = 0x7f0c0436;

		public static final int personal_center_voip_intro = 0x7f0c0460;

		public static final int personal_center_voip_login_hint = 0x7f0c0461;

		public static final int personal_center_voice = 0x7f0c045e;

		public static final int personal_center_voice_hint = 0x7f0c045f;

		public static final int personal_center_cash_header = 0x7f0c0429;

		public static final int personal_center_cash_info_title1 = 0x7f0c0974;

		public static final int personal_center_cash_unit = 0x7f0c042a;

		public static final int personal_center_choose_avatar = 0x7f0c042b;

		public static final int picker_header_all_contact = 0x7f0c0469;

		public static final int picker_header_frequent_contact = 0x7f0c046a;

		public static final int picker_select_calllog_title = 0x7f0c046b;

		public static final int picker_text_indicate_zero = 0x7f0c046c;

		public static final int pinterest = 0x7f0c083e;

		public static final int pinterest_client_inavailable = 0x7f0c083f;

		public static final int plugin_calleridinfoshow_err1 = 0x7f0c046e;

		public static final int plugin_calleridinfoshow_err2 = 0x7f0c046f;

		public static final int plugin_calleridinfoshow_subtitle_custom = 0x7f0c0470;

		public static final int plugin_calleridinfoshow_subtitle_yp = 0x7f0c0471;

		public static final int plugin_calleridinfoshow_text1 = 0x7f0c0472;

		public static final int plugin_calleridinfoshow_text2 = 0x7f0c0473;

		public static final int plugin_calleridinfoshow_title = 0x7f0c0474;

		public static final int plugin_caller_toast_description = 0x7f0c046d;

		public static final int plugin_description_blackwhite = 0x7f0c0475;

		public static final int plugin_description_change_skin = 0x7f0c0479;

		public static final int plugin_description_gesture = 0x7f0c047a;

		public static final int plugin_description_ipcall = 0x7f0c047b;

		public static final int plugin_description_record = 0x7f0c047c;

		public static final int plugin_lenovo_description = 0x7f0c047f;

		public static final int plugin_description_callerid = 0x7f0c0478;

		public static final int plugin_description_block_sms = 0x7f0c0476;

		public static final int plugin_description_callblocking = 0x7f0c0477;

		public static final int plugin_description_weixin = 0x7f0c047e;

		public static final int plugin_description_singlehand = 0x7f0c047d;

		public static final int plugin_news_notification_icon_content = 0x7f0c0481;

		public static final int plugin_news_notification_content = 0x7f0c0480;

		public static final int plugin_screen_lock_content = 0x7f0c0483;

		public static final int plugin_sceen_lock_icon_content = 0x7f0c0482;

		public static final int plugin_title_backup = 0x7f0c0484;

		public static final int plugin_title_blacklist = 0x7f0c0485;

		public static final int plugin_title_callblocking = 0x7f0c0487;

		public static final int plugin_title_callerid = 0x7f0c0488;

		public static final int plugin_title_change_skin = 0x7f0c0489;

		public static final int plugin_title_gesture = 0x7f0c048a;

		public static final int plugin_title_ipcall = 0x7f0c048b;

		public static final int plugin_title_more = 0x7f0c048c;

		public static final int plugin_title_record = 0x7f0c048d;

		public static final int plugin_title_singlehand = 0x7f0c048f;

		public static final int plugin_title_setting = 0x7f0c048e;

		public static final int plugin_title_blocking_sms = 0x7f0c0486;

		public static final int plugin_visual_keyboard_content = 0x7f0c0491;

		public static final int plugin_voip_title = 0x7f0c0492;

		public static final int plugin_wechat_public_alt_title = 0x7f0c0493;

		public static final int plugin_wechat_public_title = 0x7f0c0494;

		public static final int plugin_weixin_content = 0x7f0c0495;

		public static final int plugin_userorder = 0x7f0c0490;

		public static final int pref_account_sync_summary = 0x7f0c0496;

		public static final int pref_account_sync_title = 0x7f0c0497;

		public static final int pref_area_code_summary = 0x7f0c0498;

		public static final int pref_area_code_summary_value = 0x7f0c0499;

		public static final int pref_blockall_title = 0x7f0c049b;

		public static final int pref_blocknone_title = 0x7f0c049c;

		public static final int pref_blockonlyblack_title = 0x7f0c049d;

		public static final int pref_blacklist_title = 0x7f0c049a;

		public static final int pref_callerid_about = 0x7f0c0979;

		public static final int pref_callerid_about_oem = 0x7f0c097a;

		public static final int pref_calllog_merge_default = 0x7f0c097b;

		public static final int pref_calllog_merge_title = 0x7f0c049e;

		public static final int pref_category_account = 0x7f0c049f;

		public static final int pref_character_size = 0x7f0c04a1;

		public static final int pref_character_size_bigger = 0x7f0c04a2;

		public static final int pref_character_size_smaller = 0x7f0c04a5;

		public static final int pref_category_back_recovery = 0x7f0c04a0;

		public static final int pref_contact_sort_default = 0x7f0c097c;

		public static final int pref_contact_sort_title = 0x7f0c04a8;

		public static final int pref_contact_and_white_title = 0x7f0c04a7;

		public static final int pref_clean_missed_calls_title = 0x7f0c04a6;

		public static final int pref_character_size_medium = 0x7f0c04a4;

		public static final int pref_character_size_biggest = 0x7f0c04a3;

		public static final int pref_dial_phonepad_height_high = 0x7f0c04a9;

		public static final int pref_dial_phonepad_height_low = 0x7f0c04aa;

		public static final int pref_dial_phonepad_height_middle = 0x7f0c04ab;

		public static final int pref_dial_phonepad_height_title = 0x7f0c04ac;

		public static final int pref_dial_phonepad_height_values_high = 0x7f0c097d;

		public static final int pref_dial_phonepad_height_values_low = 0x7f0c097e;

		public static final int pref_dial_phonepad_height_values_middle = 0x7f0c097f;

		public static final int pref_dial_style_more = 0x7f0c04ae;

		public static final int pref_dial_style_free_call = 0x7f0c04ad;

		public static final int pref_dial_style_need_choose = 0x7f0c04af;

		public static final int pref_dial_style_sim_one = 0x7f0c04b0;

		public static final int pref_dial_style_sim_two = 0x7f0c04b1;

		public static final int pref_dial_style_single_sim = 0x7f0c04b2;

		public static final int pref_dial_tone_title = 0x7f0c04b3;

		public static final int pref_dial_vibrate_title = 0x7f0c04b4;

		public static final int pref_endcall_title = 0x7f0c04b5;

		public static final int pref_export_to_sdcard = 0x7f0c0980;

		public static final int pref_import_contacts_title = 0x7f0c04b6;

		public static final int pref_import_export_title = 0x7f0c0981;

		public static final int pref_import_from_sdcard = 0x7f0c0982;

		public static final int pref_import_from_sim = 0x7f0c0983;

		public static final int pref_incoming_toast_scope_choose = 0x7f0c0984;

		public static final int pref_incoming_toast_time = 0x7f0c0985;

		public static final int pref_number_format_title = 0x7f0c04b7;

		public static final int pref_onlywhite_title = 0x7f0c04b8;

		public static final int pref_onlywithphonenumber_title = 0x7f0c04b9;

		public static final int pref_open_screen_lock = 0x7f0c0986;

		public static final int pref_outcoming_toast_scope_choose = 0x7f0c0987;

		public static final int pref_outcoming_toast_time = 0x7f0c0988;

		public static final int pref_roaming_status_auto_dect = 0x7f0c04ba;

		public static final int pref_roaming_status_not_roaming = 0x7f0c04bb;

		public static final int pref_roaming_status_summary = 0x7f0c04bd;

		public static final int pref_roaming_status_roaming = 0x7f0c04bc;

		public static final int pref_sac_action_text_direct_call = 0x7f0c04c0;

		public static final int pref_sac_action_key_direct_call = 0x7f0c098b;

		public static final int pref_sac_action_text_direct_call_click_item = 0x7f0c04c1;

		public static final int pref_sac_action_text_direct_call_slot = 0x7f0c04c2;

		public static final int pref_sac_action_text_confirm_to_call = 0x7f0c04bf;

		public static final int pref_sac_action_key_confirm_to_call = 0x7f0c098a;

		public static final int pref_sac_action_text_free_call = 0x7f0c04c3;

		public static final int pref_sac_action_key_free_call = 0x7f0c098e;

		public static final int pref_sac_action_key_direct_call_slot_one = 0x7f0c098c;

		public static final int pref_sac_action_key_direct_call_slot_two = 0x7f0c098d;

		public static final int pref_sac_action_text_show_numbers = 0x7f0c04c5;

		public static final int pref_sac_action_key_show_numbers = 0x7f0c0990;

		public static final int pref_sac_action_text_send_sms = 0x7f0c04c4;

		public static final int pref_sac_action_key_send_sms = 0x7f0c098f;

		public static final int pref_sac_action_text_clear_calllog = 0x7f0c04be;

		public static final int pref_sac_action_key_clear_calllog = 0x7f0c0989;

		public static final int pref_sac_default_click = 0x7f0c0991;

		public static final int pref_sac_default_swap_left = 0x7f0c0992;

		public static final int pref_sac_default_swap_left_dualsim = 0x7f0c0993;

		public static final int pref_sac_default_swap_right = 0x7f0c0994;

		public static final int pref_sac_default_swap_right_dualsim = 0x7f0c0995;

		public static final int pref_sac_title_main = 0x7f0c04c7;

		public static final int pref_sac_title_click = 0x7f0c04c6;

		public static final int pref_sac_title_swap_left = 0x7f0c04c8;

		public static final int pref_sac_title_swap_left_key = 0x7f0c0996;

		public static final int pref_sac_title_swap_right = 0x7f0c04c9;

		public static final int pref_sac_title_swap_right_key = 0x7f0c0997;

		public static final int pref_sac_title_switch = 0x7f0c04ca;

		public static final int pref_sac_title_vibrate = 0x7f0c04cb;

		public static final int pref_saver_voip_dest_cross_area = 0x7f0c04cc;

		public static final int pref_saver_voip_dest_cross_domestic = 0x7f0c04cd;

		public static final int pref_saver_voip_dest_home = 0x7f0c04ce;

		public static final int pref_saver_voip_roaming_crosscarrier = 0x7f0c04cf;

		public static final int pref_saver_voip_roaming_home = 0x7f0c04d0;

		public static final int pref_saver_voip_roaming_national = 0x7f0c04d1;

		public static final int pref_saver_voip_rule_format_international = 0x7f0c04d2;

		public static final int pref_saver_voip_rule_format_national = 0x7f0c04d3;

		public static final int pref_saver_voip_slot_both = 0x7f0c04d4;

		public static final int pref_saver_voip_slot_single = 0x7f0c04d5;

		public static final int pref_settings_avatar = 0x7f0c0998;

		public static final int pref_settings_personal_sex = 0x7f0c0999;

		public static final int pref_share_error = 0x7f0c099a;

		public static final int pref_share_visible_contact = 0x7f0c099b;

		public static final int pref_shortcut_title = 0x7f0c04d6;

		public static final int pref_show_contact_attr_in_calllog_title = 0x7f0c04d7;

		public static final int pref_show_photo_title = 0x7f0c04d8;

		public static final int pref_smartdial_set_operator_chinamobile = 0x7f0c04d9;

		public static final int pref_smartdial_set_operator_chinatelecom = 0x7f0c04da;

		public static final int pref_smartdial_set_operator_chinaunicom = 0x7f0c04db;

		public static final int pref_smartdial_set_operator_default = 0x7f0c04dc;

		public static final int pref_smartdial_set_operator_default_value = 0x7f0c099c;

		public static final int pref_smartdial_set_operator_title = 0x7f0c04dd;

		public static final int pref_software_version = 0x7f0c04de;

		public static final int pref_system_contact = 0x7f0c099d;

		public static final int pref_system_dialer = 0x7f0c099e;

		public static final int pref_toast_opened = 0x7f0c099f;

		public static final int pref_turnsilence_title = 0x7f0c04df;

		public static final int pref_update_apk_summary = 0x7f0c04e0;

		public static final int pref_update_software_title = 0x7f0c04e1;

		public static final int pref_whitelist_title = 0x7f0c04e2;

		public static final int prefer_sim_slot = 0x7f0c04e3;

		public static final int preinstall_download_hint = 0x7f0c04e4;

		public static final int presentation_download_confirm = 0x7f0c04e5;

		public static final int presentation_ing = 0x7f0c04e6;

		public static final int presentation_pkg_has_installed = 0x7f0c04e7;

		public static final int presentation_update = 0x7f0c04e8;

		public static final int privacy_statement = 0x7f0c04e9;

		public static final int privacy_statement_link = 0x7f0c04ea;

		public static final int private_announce_title = 0x7f0c04eb;

		public static final int private_contact_add_number = 0x7f0c04ec;

		public static final int private_contact_add_prompt = 0x7f0c04ed;

		public static final int private_contact_already_add_numbers = 0x7f0c04ee;

		public static final int private_contact_blank_tip = 0x7f0c04ef;

		public static final int private_contact_calllog_guide = 0x7f0c04f0;

		public static final int private_contact_delete_calllog_twice_dialog_content = 0x7f0c04f1;

		public static final int private_contact_delete_contact_warning = 0x7f0c04f2;

		public static final int private_contact_delete_prompt = 0x7f0c04f3;

		public static final int private_contact_detail_call_hint = 0x7f0c04f4;

		public static final int private_contact_detail_delete = 0x7f0c04f5;

		public static final int private_contact_detail_remove = 0x7f0c04f6;

		public static final int private_contact_dialer_guide_line_three = 0x7f0c04f8;

		public static final int private_contact_dialer_guide_line_two_right = 0x7f0c04fa;

		public static final int private_contact_dialer_guide_line_two_left = 0x7f0c04f9;

		public static final int private_contact_dialer_guide_line_one = 0x7f0c04f7;

		public static final int private_contact_edit_toast_name_title = 0x7f0c0502;

		public static final int private_contact_edit_no_phone = 0x7f0c0500;

		public static final int private_contact_edit_phone_hint = 0x7f0c0501;

		public static final int private_contact_dialog_important_title = 0x7f0c04fb;

		public static final int private_contact_edit_contact = 0x7f0c04fc;

		public static final int private_contact_edit_entrance_name_title = 0x7f0c04fd;

		public static final int private_contact_edit_miss_call_notification_prompt = 0x7f0c04fe;

		public static final int private_contact_edit_miss_call_notification_title = 0x7f0c04ff;

		public static final int private_contact_enable = 0x7f0c0503;

		public static final int private_contact_entrance = 0x7f0c0504;

		public static final int private_contact_entrance_guide = 0x7f0c0505;

		public static final int private_contact_entrance_hint = 0x7f0c0506;

		public static final int private_contact_entrance_name = 0x7f0c0507;

		public static final int private_contact_faq = 0x7f0c0508;

		public static final int private_contact_inapp_guide = 0x7f0c051d;

		public static final int private_contact_feature_five_content = 0x7f0c0509;

		public static final int private_contact_feature_five_title = 0x7f0c050a;

		public static final int private_contact_feature_five_number = 0x7f0c09a0;

		public static final int private_contact_feature_four_content = 0x7f0c050b;

		public static final int private_contact_feature_four_title = 0x7f0c050c;

		public static final int private_contact_feature_four_number = 0x7f0c09a1;

		public static final int private_contact_feature_guide = 0x7f0c050d;

		public static final int private_contact_feature_one_content = 0x7f0c050e;

		public static final int private_contact_feature_one_title = 0x7f0c050f;

		public static final int private_contact_feature_one_number = 0x7f0c09a2;

		public static final int private_contact_feature_three_content = 0x7f0c0510;

		public static final int private_contact_feature_three_title = 0x7f0c0511;

		public static final int private_contact_feature_three_number = 0x7f0c09a3;

		public static final int private_contact_feature_two_content = 0x7f0c0512;

		public static final int private_contact_feature_two_title = 0x7f0c0513;

		public static final int private_contact_feature_two_number = 0x7f0c09a4;

		public static final int private_contact_guide_two = 0x7f0c0515;

		public static final int private_contact_guide_one = 0x7f0c0514;

		public static final int private_contact_hangup_hint = 0x7f0c0516;

		public static final int private_contact_help = 0x7f0c051b;

		public static final int private_contact_importing = 0x7f0c051c;

		public static final int private_contact_hangup_vpn_guide_content = 0x7f0c0517;

		public static final int private_contact_hangup_vpn_guide_switch_on = 0x7f0c0518;

		public static final int private_contact_hangup_vpn_guide_title = 0x7f0c0519;

		public static final int private_contact_hangup_vpn_hint = 0x7f0c051a;

		public static final int private_contact_incoming_call_setting = 0x7f0c051e;

		public static final int private_contact_incoming_call_setting_hangup = 0x7f0c051f;

		public static final int private_contact_incoming_call_setting_normal = 0x7f0c0520;

		public static final int private_contact_incoming_call_setting_silent = 0x7f0c0521;

		public static final int private_contact_input_password_change_password = 0x7f0c0522;

		public static final int private_contact_input_password_change_password_fail_and_retry = 0x7f0c0523;

		public static final int private_contact_input_password_change_password_success = 0x7f0c0524;

		public static final int private_contact_input_password_change_password_waiting = 0x7f0c0525;

		public static final int private_contact_input_password_confirm_pound = 0x7f0c0526;

		public static final int private_contact_input_password_input_number = 0x7f0c0527;

		public static final int private_contact_input_password_input_pound = 0x7f0c0528;

		public static final int private_contact_input_password_login = 0x7f0c0529;

		public static final int private_contact_input_password_password_forget_password = 0x7f0c052a;

		public static final int private_contact_input_password_password_input_new_password = 0x7f0c052b;

		public static final int private_contact_input_password_password_input_old_password = 0x7f0c052c;

		public static final int private_contact_input_password_password_input_private_password = 0x7f0c052d;

		public static final int private_contact_input_password_password_pound = 0x7f0c052e;

		public static final int private_contact_input_password_password_sure_new_password = 0x7f0c052f;

		public static final int private_contact_input_password_password_uncorrect = 0x7f0c0530;

		public static final int private_contact_input_password_password_uncorrect_reinput = 0x7f0c0531;

		public static final int private_contact_input_password_set_password = 0x7f0c0532;

		public static final int private_contact_input_password_sure_password = 0x7f0c0533;

		public static final int private_contact_input_password_why = 0x7f0c0534;

		public static final int private_contact_input_password_why_dialog_I_know = 0x7f0c0535;

		public static final int private_contact_input_password_why_dialog_message = 0x7f0c0536;

		public static final int private_contact_input_password_why_dialog_title = 0x7f0c0537;

		public static final int private_contact_missed_call_notification = 0x7f0c0538;

		public static final int private_contact_missed_call_notification_alt = 0x7f0c0539;

		public static final int private_contact_missed_call_notification_default = 0x7f0c053a;

		public static final int private_contact_remove_from_system = 0x7f0c053b;

		public static final int private_contact_remove_prompt = 0x7f0c053c;

		public static final int private_contact_restoring = 0x7f0c053d;

		public static final int private_contact_saving = 0x7f0c053e;

		public static final int private_contact_security_question = 0x7f0c054c;

		public static final int private_contact_security_question_number_1 = 0x7f0c054d;

		public static final int private_contact_security_question_number_2 = 0x7f0c054e;

		public static final int private_contact_security_question_number_3 = 0x7f0c054f;

		public static final int private_contact_security_question_number_4 = 0x7f0c0550;

		public static final int private_contact_security_dont_forget_and_tell_others = 0x7f0c0548;

		public static final int private_contact_security_set_password_and_security_fail = 0x7f0c0551;

		public static final int private_contact_security_confirm_question_and_reset_password = 0x7f0c0547;

		public static final int private_contact_security_set_password_and_security_waiting = 0x7f0c0552;

		public static final int private_contact_security_answer_is_uncorrect = 0x7f0c0540;

		public static final int private_contact_security_choose_security_question = 0x7f0c0546;

		public static final int private_contact_security_input_security_answer = 0x7f0c054b;

		public static final int private_contact_security_forget_password = 0x7f0c0549;

		public static final int private_contact_security_answer = 0x7f0c053f;

		public static final int private_contact_security_change_security_question = 0x7f0c0543;

		public static final int private_contact_security_choose_new_security_question = 0x7f0c0545;

		public static final int private_contact_security_input_new_security_answer = 0x7f0c054a;

		public static final int private_contact_security_change_security_success = 0x7f0c0544;

		public static final int private_contact_security_change_securit_waiting = 0x7f0c0542;

		public static final int private_contact_security_change_password_fail = 0x7f0c0541;
		
	}

}
