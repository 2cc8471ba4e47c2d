package com.daltedex.common;

public final class R {

	public static final class dimen {

		public static final int tips_fav_textsize = 2131165219;
		public static final int title_margin_top = 2131165192;
		public static final int toast_smart_firewall_padding_left = 2131165220;
		public static final int toast_smart_firewall_padding_right = 2131165221;

		public static final int top_login_btn_padding_h = 2131165967;
		public static final int top_login_btn_padding_v = 2131165968;
		public static final int top_login_btn_margin_left = 2131165966;

		public static final int voip_disconnect_top_banner_height = 2131166010;
		public static final int voip_disconnect_top_banner_line_height = 2131166011;
		public static final int voip_disconnect_top_banner_extend_height = 2131166008;
		public static final int voip_disconnect_top_banner_extend_width = 2131166009;
		public static final int voip_disconnect_top_banner_extend_arrow_width = 2131166004;
		public static final int voip_disconnect_top_banner_extend_arrow_height = 2131166003;
		public static final int voip_disconnect_top_banner_extend_btn_height = 2131166005;
		public static final int voip_disconnect_top_banner_extend_each_btn_height = 2131166007;
		public static final int voip_disconnect_top_banner_extend_btn_line_height = 2131166006;

		public static final int voip_disconnect_error_guide_width = 2131165999;
		public static final int voip_disconnect_error_guide_arrow_top_margin = 2131165995;
		public static final int voip_disconnect_error_guide_padding_left_right = 2131165997;
		public static final int voip_disconnect_error_guide_padding_top_bottom = 2131165998;
		public static final int voip_disconnect_error_guide_arrow_margin_left = 2131165994;
		public static final int voip_disconnect_error_code_margin_left = 2131165991;
		public static final int voip_disconnect_error_code_margin_top = 2131165992;
		public static final int voip_disconnect_error_guide_container_bottom_margin = 2131165996;

		public static final int voip_disconnect_error_solution_width = 2131166002;
		public static final int voip_disconnect_error_solution_height = 2131166001;
		public static final int voip_disconnect_error_solution_guide_container_height = 2131166000;
		public static final int voip_disconnect_error_content_margin = 2131165993;

		public static final int voip_disconnect_button_textpadding = 2131165990;

		public static final int voip_4_button_title_size = 2131165979;
		public static final int voip_4_button_height = 2131165193;
		public static final int voip_4_button_padding_top = 2131165194;

		public static final int voip_c2c_cell_height = 2131165195;
		public static final int voip_c2c_infobar_height = 2131165196;

		public static final int voip_keyboard_height = 2131166013;
		public static final int voip_keyboard_text_size = 2131166014;

		public static final int wallet_center_dividing_line_margin_left = 2131166020;
		public static final int voip_share_button_height = 2131166017;

		public static final int xiaomi_high_light = 2131166022;
		public static final int xiaomi_left_width = 2131166023;

		public static final int voip_traffic_banner_circle_width = 2131166019;

		public static final int voip_share_invite_icon_size = 2131166018;
		public static final int view_height = 2131165978;

		public static final int webpage_progress_bar_height = 2131166021;

		public static final int voip_actions_width = 2131165981;
		public static final int voip_actions_height = 2131165980;

		public static final int voip_privilege_task_icon_padding = 2131166015;
		public static final int voip_privilege_task_icon_size = 2131166016;

		public static final int traffic_share_bg_width = 2131165972;
		public static final int traffic_share_bg_height = 2131165971;
		public static final int traffic_share_text_margin_top = 2131165974;
		public static final int traffic_share_content_text_size = 2131165973;
		public static final int traffic_share_title_text_size = 2131165975;

		public static final int toast_move_org_padding = 2131165957;

		public static final int todo_header_margin = 2131165962;
		public static final int todo_list_header_gap = 2131165964;
		public static final int todo_item_height = 2131165963;
		public static final int todo_noti_photo_size = 2131165965;

		public static final int voip_call_back_number_text_top = 2131165987;
		public static final int voip_call_back_number_text_right = 2131165986;
		public static final int voip_call_back_number_arrow_top = 2131165985;
		public static final int voip_call_back_number_arrow_right = 2131165984;
		public static final int voip_call_ui_avatar_size = 2131165988;

		public static final int toast_y_offset = 2131165961;
		public static final int toast_record_container_height = 2131165959;
		public static final int toast_record_close_icon_size = 2131165958;
		public static final int toast_close_icon_size = 2131165955;
		public static final int toast_shadow_height = 2131165960;
		public static final int toast_avatar_bg_size = 2131165953;
		public static final int toast_avatar_size = 2131165954;
		public static final int toast_main_content_height = 2131165956;

		public static final int task_bonus_alert_colorful_banner_height = 2131165765;
		public static final int task_bonus_alert_text_padding = 2131165766;
		public static final int task_bonus_banner_title_size = 2131165767;

		public static final int tl_dimen_basic_px_20 = 2131165807;
		public static final int tl_dimen_basic_px_1 = 2131165806;

		public static final int tl_text_size_22 = 2131165950;
		public static final int tl_text_size_17 = 2131165949;
		public static final int tl_text_size_16 = 2131165948;
		public static final int tl_text_size_15 = 2131165947;
		public static final int tl_text_size_14 = 2131165946;
		public static final int tl_text_size_13 = 2131165945;
		public static final int tl_text_size_12 = 2131165944;
		public static final int tl_text_size_11 = 2131165943;
		public static final int tl_text_size_10 = 2131165942;
		public static final int tl_text_size_9 = 2131165952;
		public static final int tl_text_size_8 = 2131165951;

		public static final int tl_index_rectangle_margin_top = 2131165901;
		public static final int tl_index_rectangle_margin_right = 2131165900;
		public static final int tl_index_rectangle_padding = 2131165902;
		public static final int tl_index_rectangle_padding_bottom = 2131165903;

		public static final int tl_index_red_point_margin_right = 2131165904;
		public static final int tl_index_red_point_margin_top = 2131165906;
		public static final int tl_index_red_point_margin_right_2 = 2131165905;
		public static final int tl_index_red_point_margin_top_2 = 2131165907;

		public static final int tl_index_bottom_height = 2131165829;
		public static final int tl_index_bottom_margin = 2131165830;
		public static final int tl_index_city_margin_right = 2131165844;
		public static final int tl_index_recommend_height = 2131165894;
		public static final int tl_index_cate_hot_new_margin_right_5 = 2131165834;
		public static final int tl_index_cate_hot_new_margin_right_4 = 2131165833;
		public static final int tl_index_cate_hot_new_margin_right_3 = 2131165832;
		public static final int tl_index_cate_hot_new_margin_right_2 = 2131165831;
		public static final int tl_index_cate_hot_new_margin_top_5 = 2131165838;
		public static final int tl_index_cate_hot_new_margin_top_4 = 2131165837;
		public static final int tl_index_cate_hot_new_margin_top_3 = 2131165836;
		public static final int tl_index_cate_hot_new_margin_top_2 = 2131165835;
		public static final int tl_index_grid_margintop = 2131165848;
		public static final int tl_index_logo_marginbottom = 2131165853;
		public static final int tl_index_logo_marginside = 2131165854;
		public static final int tl_index_logoitem_textsize = 2131165855;

		public static final int tl_index_category_margin_left = 2131165840;
		public static final int tl_index_category_margin_top = 2131165841;
		public static final int tl_index_category_image_margin_top = 2131165839;

		public static final int tl_index_banner_height = 2131165826;
		public static final int tl_index_banner_height_extra = 2131165827;

		public static final int tl_index_subbanner_row_height = 2131165917;
		public static final int tl_index_subbanner_padding = 2131165916;
		public static final int tl_index_subbanner_big_logo_width = 2131165910;
		public static final int tl_index_subbanner_big_logo_height = 2131165908;
		public static final int tl_index_subbanner_big_logo_margin_bottom = 2131165909;
		public static final int tl_index_subbanner_logo_width = 2131165915;
		public static final int tl_index_subbanner_logo_height = 2131165912;
		public static final int tl_index_subbanner_logo_margin_left = 2131165913;
		public static final int tl_index_subbanner_logo_margin_right = 2131165914;
		public static final int tl_index_subbanner_text_margin_top = 2131165920;
		public static final int tl_index_subbanner_text_margin_bottom = 2131165919;
		public static final int tl_index_subbanner_subtitle_text_margin_top = 2131165918;
		public static final int tl_index_big_subbanner_logo_margin_right = 2131165828;
		public static final int tl_index_subbanner_divide_margin = 2131165911;

		public static final int tl_index_divide_margin = 2131165845;

		public static final int tl_index_news_row_padding_side = 2131165870;
		public static final int tl_index_news_row_padding_side_2 = 2131165871;
		public static final int tl_index_news_top_height = 2131165876;
		public static final int tl_index_news_hightext_padding_side = 2131165863;
		public static final int tl_index_news_hightext_padding_2 = 2131165862;
		public static final int tl_index_news_hightext_margin_bottom = 2131165860;
		public static final int tl_index_news_hightext_margin_right = 2131165861;
		public static final int tl_index_news_extra_margin = 2131165859;
		public static final int tl_index_news_time_margin_left = 2131165874;
		public static final int tl_index_news_title_margin_bottom = 2131165875;
		public static final int tl_index_news_bottom_margin_bottom = 2131165857;
		public static final int tl_index_news_bottom_pic_margin_bottom = 2131165858;
		public static final int tl_index_news_small_pic_width = 2131165873;
		public static final int tl_index_news_small_pic_height = 2131165872;
		public static final int tl_index_news_right_top_element_margin_left = 2131165868;
		public static final int tl_index_news_right_pic_margin_bottom = 2131165864;
		public static final int tl_index_news_right_shortcut_width = 2131165867;
		public static final int tl_index_news_right_shortcut_height = 2131165866;
		public static final int tl_index_news_right_pic_margin_left = 2131165865;
		public static final int tl_news_right_top_shortcut_textsize = 2131165921;
		public static final int tl_index_news_right_top_padding_left = 2131165869;
		public static final int tl_index_news_big_bottom_pic_height = 2131165856;

		public static final int tl_index_hot_logo_width = 2131165849;

		public static final int tl_index_no_network_height = 2131165877;
		public static final int tl_index_no_network_padding_left = 2131165879;
		public static final int tl_index_no_network_icon_textsize = 2131165878;
		public static final int tl_index_no_network_text_size = 2131165880;

		public static final int tl_index_notice_height = 2131165881;
		public static final int tl_index_notice_padding = 2131165886;
		public static final int tl_index_notice_padding_side = 2131165887;
		public static final int tl_index_notice_pic_height = 2131165888;
		public static final int tl_index_notice_pic_weight = 2131165889;
		public static final int tl_index_notice_title_left_margin = 2131165891;
		public static final int tl_index_notice_title_max_width = 2131165892;
		public static final int tl_index_notice_title_textsize = 2131165893;
		public static final int tl_index_notice_red_point_left_margin = 2131165890;
		public static final int tl_index_notice_imageview_padding_right = 2131165883;
		public static final int tl_index_notice_imageview_padding_top = 2131165884;
		public static final int tl_index_notice_imageview_right_margin = 2131165885;
		public static final int tl_index_notice_imageview_extra_padding_right_sm9200 = 2131165882;

		public static final int tl_index_recommend_logo_height = 2131165895;
		public static final int tl_index_recommend_logo_width = 2131165899;
		public static final int tl_index_recommend_logo_radius = 2131165898;
		public static final int tl_index_recommend_logo_margin_bottom = 2131165896;
		public static final int tl_index_recommend_logo_margin_top = 2131165897;

		public static final int tl_city_lifeservice_cityfastscroller_width = 2131165799;
		public static final int tl_city_lifeservice_cityfastscroller_margin = 2131165798;
		public static final int tl_city_lifeservice_cityfastscroller_hint_height = 2131165794;
		public static final int tl_city_lifeservice_cityfastscroller_hint_width = 2131165797;
		public static final int tl_city_lifeservice_cityfastscroller_hint_textsize = 2131165795;
		public static final int tl_city_lifeservice_cityfastscroller_hint_textsize_press = 2131165796;
		public static final int tl_city_lifeservice_cityheader_height = 2131165800;
		public static final int tl_city_lifeservice_cityheader_marginleft = 2131165801;
		public static final int tl_city_lifeservice_cityheader_textsize = 2131165802;
		public static final int tl_city_lifeservice_cityitem_height = 2131165803;
		public static final int tl_city_lifeservice_griditem_textsize = 2131165804;
		public static final int tl_city_hot_item_divider_height = 2131165793;
		public static final int tl_city_quick_alpha_betic_bar_padding_bottom = 2131165805;


		public static final int tl_index_error_page_text_view_margin_top = 2131165847;
		public static final int tl_index_error_page_margin_top = 2131165846;

		public static final int tl_find_corner_width = 2131165808;
		public static final int tl_find_right_arrow_height = 2131165809;
		public static final int tl_find_right_arrow_weigth = 2131165810;
		public static final int tl_find_text = 2131165813;
		public static final int tl_find_right_top_arrow_textsize = 2131165811;
		public static final int tl_find_right_top_element_margin_left = 2131165812;

		public static final int tl_index_hot_new_margin_top = 2131165851;
		public static final int tl_index_hot_new_margin_right = 2131165850;
		public static final int tl_index_hot_title_height = 2131165852;


		public static final int tl_index_asset_title_margin_left = 2131165825;
		public static final int tl_index_asset_item_amount_padding_top = 2131165820;
		public static final int tl_index_asset_item_amount_height = 2131165819;
		public static final int tl_index_asset_highlight_padding = 2131165818;
		public static final int tl_index_asset_highlight_margin_left_2 = 2131165815;
		public static final int tl_index_asset_highlight_margin_top_2 = 2131165817;
		public static final int tl_index_asset_highlight_margin_left = 2131165814;
		public static final int tl_index_asset_highlight_margin_top = 2131165816;
		public static final int tl_index_asset_item_height = 2131165821;

		public static final int tl_index_asset_red_point_margin_right = 2131165823;
		public static final int tl_index_asset_red_point_margin_top = 2131165824;

		public static final int tl_index_asset_item_line_height = 2131165822;

		public static final int tl_profit_button_top_margin = 2131165924;
		public static final int tl_profit_button_width = 2131165925;
		public static final int tl_profit_button_height = 2131165922;
		public static final int tl_profit_button_title_textsize = 2131165923;

		public static final int tl_profit_task_padding_bottom = 2131165928;
		public static final int tl_profit_task_padding_top = 2131165930;
		public static final int tl_profit_task_padding_left = 2131165929;
		public static final int tl_profit_task_right_height = 2131165936;
		public static final int tl_profit_task_right_height_large = 2131165937;

		public static final int tl_profit_task_right_padding_left = 2131165938;
		public static final int tl_profit_task_reward_padding = 2131165935;
		public static final int tl_profit_task_reward_height = 2131165931;
		public static final int tl_profit_task_reward_height_large = 2131165932;
		public static final int tl_profit_task_title_margin_bottom = 2131165940;
		public static final int tl_profit_task_title_textsize = 2131165941;
		public static final int tl_profit_task_reward_line_height = 2131165933;
		public static final int tl_profit_task_reward_line_margin_h = 2131165934;
		public static final int tl_profit_task_right_reward_textsize = 2131165939;
		public static final int tl_profit_task_icon_width = 2131165927;
		public static final int tl_profit_padding_bottom = 2131165926;

		public static final int tl_index_child_more_logo_height = 2131165842;
		public static final int tl_index_child_more_logo_width = 2131165843;

		public static final int two_tab_textsize = 2131165976;
		public static final int unit_dp = 2131165977;

		public static final int tl_all_service_left_item_height = 2131165768;
		public static final int tl_all_service_left_line_width = 2131165769;
		public static final int tl_all_service_line_width = 2131165770;

		public static final int tl_all_service_right_width = 2131165792;
		public static final int tl_all_service_right_row_height = 2131165780;
		public static final int tl_all_service_right_row_item_padding_vertical = 2131165784;
		public static final int tl_all_service_right_row_padding = 2131165785;
		public static final int tl_all_service_right_row_padding_top = 2131165786;
		public static final int tl_all_service_right_row_icon_height = 2131165781;
		public static final int tl_all_service_right_row_icon_width = 2131165783;
		public static final int tl_all_service_right_row_icon_text_size = 2131165782;
		public static final int tl_all_service_right_title_margin_top = 2131165790;
		public static final int tl_all_service_right_title_line_width = 2131165789;
		public static final int tl_all_service_right_title_line_height = 2131165787;
		public static final int tl_all_service_right_title_line_margin = 2131165788;
		public static final int tl_all_service_right_title_row_height = 2131165791;

		public static final int tl_all_service_right_foot_extra_height_2 = 2131165776;
		public static final int tl_all_service_right_foot_extra_height_3 = 2131165777;
		public static final int tl_all_service_right_foot_extra_height_4 = 2131165778;
		public static final int tl_all_service_right_foot_extra_height_5 = 2131165779;

		public static final int tl_all_service_right_foot_extra_flyme_height_1 = 2131165771;
		public static final int tl_all_service_right_foot_extra_flyme_height_2 = 2131165772;
		public static final int tl_all_service_right_foot_extra_flyme_height_3 = 2131165773;
		public static final int tl_all_service_right_foot_extra_flyme_height_4 = 2131165774;
		public static final int tl_all_service_right_foot_extra_flyme_height_5 = 2131165775;

		public static final int voip_button_margin_bottom = 2131165982;
		public static final int voip_icon_big_size = 2131166012;
		public static final int voip_c2c_btn_margin = 2131165983;
		public static final int voip_hangup_margin_horizontal = 2131165197;

		public static final int toutiao_guide_left_margin = 2131165969;
		public static final int traffic_exchange_dlg_left_margin = 2131165970;
		public static final int yp_city_listitem_title_height = 2131166024;

		public static final int voip_determine_ip_list_item_height = 2131165989;

	}
	public static final class color {
		public static final int ad_top_highlight_color = 2131230917;
		public static final int amber_100 = 2131230918;
		public static final int amber_200 = 2131230919;
		public static final int amber_300 = 2131230920;
		public static final int amber_400 = 2131230921;
		public static final int amber_50 = 2131230922;
		public static final int amber_500 = 2131230923;
		public static final int amber_600 = 2131230924;
		public static final int amber_700 = 2131230925;
		public static final int amber_800 = 2131230926;
		public static final int amber_900 = 2131230927;
		public static final int amber_a100 = 2131230928;
		public static final int amber_a200 = 2131230929;
		public static final int amber_a400 = 2131230930;
		public static final int amber_a700 = 2131230931;
		public static final int authority_color = 2131231391;
		public static final int basic_text_color_black = 2131230720;
		public static final int black = 2131230932;
		public static final int black_transparency_0 = 2131230933;
		public static final int black_transparency_100 = 2131230934;
		public static final int black_transparency_150 = 2131230935;
		public static final int black_transparency_200 = 2131230936;
		public static final int black_transparency_250 = 2131230937;
		public static final int black_transparency_300 = 2131230938;
		public static final int black_transparency_350 = 2131230939;
		public static final int black_transparency_400 = 2131230940;
		public static final int black_transparency_450 = 2131230941;
		public static final int black_transparency_50 = 2131230942;
		public static final int black_transparency_500 = 2131230943;
		public static final int black_transparency_550 = 2131230944;
		public static final int black_transparency_600 = 2131230945;
		public static final int black_transparency_650 = 2131230946;
		public static final int black_transparency_700 = 2131230947;
		public static final int black_transparency_750 = 2131230948;
		public static final int black_transparency_800 = 2131230949;
		public static final int black_transparency_850 = 2131230950;
		public static final int black_transparency_900 = 2131230951;
		public static final int black_transparency_950 = 2131230952;
		public static final int blue_100 = 2131230953;
		public static final int blue_200 = 2131230954;
		public static final int blue_300 = 2131230955;
		public static final int blue_400 = 2131230956;
		public static final int blue_50 = 2131230957;
		public static final int blue_500 = 2131230958;
		public static final int blue_600 = 2131230959;
		public static final int blue_700 = 2131230960;
		public static final int blue_800 = 2131230961;
		public static final int blue_900 = 2131230962;
		public static final int blue_a100 = 2131230963;
		public static final int blue_a200 = 2131230964;
		public static final int blue_a400 = 2131230965;
		public static final int blue_a700 = 2131230966;
		public static final int brown_100 = 2131230967;
		public static final int brown_200 = 2131230968;
		public static final int brown_300 = 2131230969;
		public static final int brown_400 = 2131230970;
		public static final int brown_50 = 2131230971;
		public static final int brown_500 = 2131230972;
		public static final int brown_600 = 2131230973;
		public static final int brown_700 = 2131230974;
		public static final int brown_800 = 2131230975;
		public static final int brown_900 = 2131230976;
		public static final int bule_grey_100 = 2131230977;
		public static final int bule_grey_200 = 2131230978;
		public static final int bule_grey_300 = 2131230979;
		public static final int bule_grey_400 = 2131230980;
		public static final int bule_grey_50 = 2131230981;
		public static final int bule_grey_500 = 2131230982;
		public static final int bule_grey_600 = 2131230983;
		public static final int bule_grey_700 = 2131230984;
		public static final int bule_grey_800 = 2131230985;
		public static final int bule_grey_900 = 2131230986;
		public static final int call_note_color = 2131230987;
		public static final int call_toast_callerid_blue = 2131230988;
		public static final int call_toast_callerid_green = 2131230989;
		public static final int call_toast_callerid_orange = 2131230990;
		public static final int call_toast_callerid_pink = 2131230991;
		public static final int call_toast_callerid_purple = 2131230992;
		public static final int call_toast_callerid_yellow = 2131230993;
		public static final int calllog_long_press_bg = 2131230994;
		public static final int cash_color = 2131230995;
		public static final int commercial_settings = 2131231392;
		public static final int common_bar_backgroundcolor = 2131230996;
		public static final int contact_empty_tips_textcolor = 2131231393;
		public static final int contact_filter_background = 2131230997;
		public static final int contact_filter_icon_color = 2131230998;
		public static final int contact_filter_icon_color_selected = 2131230999;
		public static final int bing_chat_page_time_text_color = 2131230721;
		public static final int bing_conversation_me_text_color = 2131230722;
		public static final int bing_send_message_button_textcolor = 2131230723;
		public static final int block_sms_unread_alt_color = 2131230724;
		public static final int block_sms_unread_main_color = 2131230725;
		public static final int call_note_bulk_delete_child = 2131230726;
		public static final int callerid_mark_type_text_color = 2131230727;
		public static final int callerid_setting_pressed_color = 2131230728;
		public static final int calllog_alt_divider_color = 2131230729;
		public static final int calllog_header_title_color = 2131230730;
		public static final int callog_header_clear_color = 2131230731;
		public static final int common_disable_text_color = 2131230732;
		public static final int contact_filter_icon_color_unselected = 2131230733;
		public static final int contact_filter_item_count_color = 2131230734;
		public static final int contact_filter_item_text_color = 2131230735;
		public static final int contact_filter_scrim = 2131230736;
	}
}
