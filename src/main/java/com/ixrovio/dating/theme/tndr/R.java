package com.ixrovio.dating.theme.tndr;

public final class R {

    private R() {
    }

    public static final class anim {

        private anim() {
        }

        public static final int _ff_like_click_anim = 2130771968;
        public static final int _ff_like_click_anim1 = 2130771969;
        public static final int _ff_scale_in_anim = 2130771970;
    }

    public static final class array {

        private array() {
        }

        public static final int educationArray = 2130903041;
        public static final int genderArray = 2130903042;
        public static final int heightArray = 2130903043;
        public static final int livingWithArray = 2130903044;
        public static final int maritalStatusArray = 2130903045;
        public static final int matchGenderArray = 2130903046;
        public static final int paymentPrivilegeDesc = 2130903048;
        public static final int paymentPrivilegeIcon = 2130903049;
        public static final int relationshipArray = 2130903066;
        public static final int roleArray = 2130903067;
        public static final int seekingForArray = 2130903068;
        public static final int sexualityArray = 2130903069;
        public static final int sortByArray = 2130903071;
        public static final int weightArray = 2130903073;
        public static final int yesNoArray = 2130903074;
    }

    public static final class attr {

        private attr() {
        }

        public static final int pil_avatar_size = 2130969387;
        public static final int pil_font_size = 2130969388;
        public static final int pil_mask_size = 2130969389;
        public static final int pil_show_vip = 2130969390;
    }

    public static final class bool {

        private bool() {
        }

        public static final int app_couple_has_sub = 2131034115;
        public static final int app_has_special_male_price = 2131034116;
        public static final int app_has_stand = 2131034117;
        public static final int app_light_status_bar = 2131034118;
        public static final int app_moments_photo_is_request = 2131034119;
        public static final int app_page_title_all_caps = 2131034120;
        public static final int app_photo_has_thumb = 2131034121;
        public static final int app_photo_is_request = 2131034122;
        public static final int app_profile_has_income = 2131034123;
        public static final int app_profile_has_role = 2131034124;
        public static final int gallery_light_status_bar = 2131034140;
        public static final int payment_privilege_desc_has_title = 2131034142;
        public static final int payment_privilege_has_desc = 2131034143;
        public static final int profile_privilege_desc_has_title = 2131034144;
        public static final int splash_has_view_page = 2131034165;
        public static final int splash_link_has_underline = 2131034166;
    }

    public static final class color {

        private color() {
        }

        public static final int _ff_selector_attr_picker_text_color = 2131099652;
        public static final int _ff_selector_moment_tab_text = 2131099653;
        public static final int _ff_selector_sort_text_color = 2131099654;
        public static final int _ff_selector_tab_text_color = 2131099655;
        public static final int button_gradient_end = 2131099751;
        public static final int button_gradient_start = 2131099752;
        public static final int colorAccent = 2131099761;
        public static final int colorPrimary = 2131099762;
        public static final int colorPrimaryDark = 2131099763;
        public static final int color_activity_bg = 2131099764;
        public static final int color_attr_label = 2131099765;
        public static final int color_attr_text = 2131099766;
        public static final int color_badge_default_bg = 2131099767;
        public static final int color_billing_desc_text = 2131099768;
        public static final int color_billing_month_text = 2131099769;
        public static final int color_black = 2131099770;
        public static final int color_black_30 = 2131099771;
        public static final int color_black_66 = 2131099772;
        public static final int color_block_operate_bg = 2131099773;
        public static final int color_chat_bg = 2131099779;
        public static final int color_dialog_bg = 2131099780;
        public static final int color_dialog_flat_cancel = 2131099781;
        public static final int color_dialog_flat_divider = 2131099782;
        public static final int color_disable = 2131099783;
        public static final int color_empty_text = 2131099784;
        public static final int color_flow_item_activity = 2131099785;
        public static final int color_flow_item_normal = 2131099786;
        public static final int color_gender_text_normal = 2131099787;
        public static final int color_gender_text_selected = 2131099788;
        public static final int color_gold = 2131099789;
        public static final int color_home_female = 2131099790;
        public static final int color_home_info_bg = 2131099791;
        public static final int color_home_info_region = 2131099792;
        public static final int color_home_male = 2131099793;
        public static final int color_iber_title_suffix = 2131099794;
        public static final int color_login_bg = 2131099796;
        public static final int color_login_bg_light = 2131099797;
        public static final int color_login_edit_bg = 2131099798;
        public static final int color_login_hint = 2131099799;
        public static final int color_login_label = 2131099800;
        public static final int color_mcc_bg = 2131099801;
        public static final int color_mcc_slid_bg = 2131099802;
        public static final int color_mcc_slid_text = 2131099803;
        public static final int color_mcc_slid_touch_bg = 2131099804;
        public static final int color_message_receive = 2131099805;
        public static final int color_mine_btn_bg = 2131099806;
        public static final int color_mine_btn_shadow = 2131099807;
        public static final int color_mine_region = 2131099808;
        public static final int color_moment_comments_bg = 2131099809;
        public static final int color_moment_comments_replay_text = 2131099810;
        public static final int color_moment_divider = 2131099811;
        public static final int color_moment_secondary = 2131099812;
        public static final int color_moment_tab_text_focus = 2131099813;
        public static final int color_moment_tab_text_normal = 2131099814;
        public static final int color_nav_activity = 2131099817;
        public static final int color_photo_album_tips = 2131099818;
        public static final int color_photo_mask_gradient_end = 2131099820;
        public static final int color_premium_region = 2131099821;
        public static final int color_profile_bg = 2131099822;
        public static final int color_profile_dot_normal = 2131099823;
        public static final int color_profile_label_text = 2131099824;
        public static final int color_profile_privilege_bg = 2131099825;
        public static final int color_profile_subtitle_text = 2131099826;
        public static final int color_progress_ring = 2131099827;
        public static final int color_prompt = 2131099828;
        public static final int color_red_dot = 2131099829;
        public static final int color_register_edit_bg = 2131099832;
        public static final int color_register_gender_normal = 2131099833;
        public static final int color_register_gender_selected = 2131099834;
        public static final int color_register_wheel = 2131099835;
        public static final int color_seek_bar_indicator = 2131099836;
        public static final int color_settings_activity_bg = 2131099837;
        public static final int color_settings_divider = 2131099838;
        public static final int color_settings_summary = 2131099839;
        public static final int color_sign_accent = 2131099840;
        public static final int color_sign_divider = 2131099841;
        public static final int color_sign_tab = 2131099842;
        public static final int color_sign_text = 2131099843;
        public static final int color_sign_unite_divider = 2131099844;
        public static final int color_splash_sa = 2131099845;
        public static final int color_splash_secondary = 2131099846;
        public static final int color_swipe_like_you_bg = 2131099847;
        public static final int color_switch_off = 2131099848;
        public static final int color_tab_text_blur = 2131099849;
        public static final int color_tab_text_focus = 2131099850;
        public static final int color_theme_divider = 2131099851;
        public static final int color_theme_scroll_bar = 2131099852;
        public static final int color_tips = 2131099853;
        public static final int color_toast_error = 2131099854;
        public static final int color_toast_right = 2131099855;
        public static final int color_transparent = 2131099856;
        public static final int color_upgrade_masker = 2131099857;
        public static final int color_upload_picture_holder_bg = 2131099858;
        public static final int color_white = 2131099859;
        public static final int color_white_light = 2131099860;
        public static final int color_white_transparent = 2131099863;
        public static final int default_overlay_color = 2131099928;
        public static final int dialog_secondary_text_color = 2131099943;
        public static final int dialog_text_primary = 2131099944;
        public static final int edit_gradient_center = 2131099949;
        public static final int edit_gradient_end = 2131099950;
        public static final int edit_gradient_start = 2131099951;
        public static final int tag_0_gradient_end = 2131100255;
        public static final int tag_0_gradient_start = 2131100256;
        public static final int tag_1_gradient_end = 2131100257;
        public static final int tag_1_gradient_start = 2131100258;
        public static final int tag_2_gradient_end = 2131100259;
        public static final int tag_2_gradient_start = 2131100260;
        public static final int tag_3_gradient_end = 2131100261;
        public static final int tag_3_gradient_start = 2131100262;
        public static final int tag_4_gradient_end = 2131100263;
        public static final int tag_4_gradient_start = 2131100264;
        public static final int tag_text_color_0 = 2131100265;
        public static final int tag_text_color_1 = 2131100266;
        public static final int tag_text_color_2 = 2131100267;
        public static final int tag_text_color_3 = 2131100268;
        public static final int tag_text_color_4 = 2131100269;
        public static final int textHint = 2131100284;
        public static final int textPrimary = 2131100285;
        public static final int textSecondary = 2131100289;
        public static final int theme_age_text_color = 2131100293;
        public static final int theme_edit_bg_color = 2131100294;
        public static final int theme_gallery_tool_bar_bg = 2131100295;
        public static final int theme_gradient_end = 2131100296;
        public static final int theme_gradient_start = 2131100297;
        public static final int theme_tool_bar_bg = 2131100299;
        public static final int theme_tool_bar_text_color = 2131100300;
        public static final int toolbar_gradient_end = 2131100301;
        public static final int toolbar_gradient_start = 2131100302;
    }

    public static final class dimen {

        private dimen() {
        }

        public static final int browse_filter_item_space = 2131165269;
        public static final int browse_item_margin = 2131165270;
        public static final int btn_subscribe_space = 2131165271;
        public static final int chat_upgrade_photo_size_mini = 2131165278;
        public static final int chat_upgrade_photo_top = 2131165279;
        public static final int egg_item_photo_size = 2131165373;
        public static final int egg_page_top = 2131165374;
        public static final int fillet_radius = 2131165379;
        public static final int iber_game_item_space = 2131165388;
        public static final int indicate_dot_size = 2131165396;
        public static final int list_item_photo_size = 2131165425;
        public static final int moment_avatar_size = 2131165429;
        public static final int moment_list_item_photo_size = 2131165430;
        public static final int page_title_space = 2131165499;
        public static final int payment_privilege_dot_size = 2131165500;
        public static final int payment_privilege_item_height = 2131165501;
        public static final int photo_grade_item_size = 2131165502;
        public static final int photo_margin = 2131165503;
        public static final int profile_avatar_size = 2131165508;
        public static final int profile_photo_view_size = 2131165511;
        public static final int profile_privilege_dot_size = 2131165512;
        public static final int profile_privilege_item_height = 2131165513;
        public static final int profile_top_bar_height = 2131165514;
        public static final int register_details_item_margin = 2131165604;
        public static final int register_details_item_space = 2131165605;
        public static final int register_gender_horizontal_spacing = 2131165606;
        public static final int sign_page_space = 2131165612;
        public static final int sign_title_space = 2131165613;
        public static final int splash_panel_radius = 2131165614;
        public static final int viewed_me_page_margin = 2131165647;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int _ff_anim_iber_music_view = 2131230726;
        public static final int _ff_anim_music_0 = 2131230727;
        public static final int _ff_anim_music_1 = 2131230728;
        public static final int _ff_anim_music_2 = 2131230729;
        public static final int _ff_anim_music_3 = 2131230730;
        public static final int _ff_attr_code = 2131230731;
        public static final int _ff_attr_username = 2131230732;
        public static final int _ff_bg_bottom_tab = 2131230733;
        public static final int _ff_bg_iber_gun_mask = 2131230734;
        public static final int _ff_bg_iber_tab_left = 2131230735;
        public static final int _ff_bg_iber_tab_right = 2131230736;
        public static final int _ff_bg_mine_list = 2131230737;
        public static final int _ff_bg_null = 2131230738;
        public static final int _ff_bg_premium_top = 2131230739;
        public static final int _ff_bg_profile_basic_info = 2131230740;
        public static final int _ff_bg_profile_moment = 2131230741;
        public static final int _ff_bg_rate = 2131230742;
        public static final int _ff_bg_theme_toast_panel = 2131230743;
        public static final int _ff_color_cursor = 2131230744;
        public static final int _ff_flag_au = 2131230745;
        public static final int _ff_flag_ca = 2131230746;
        public static final int _ff_flag_gb = 2131230747;
        public static final int _ff_flag_us = 2131230748;
        public static final int _ff_home_female = 2131230749;
        public static final int _ff_home_location = 2131230750;
        public static final int _ff_home_male = 2131230751;
        public static final int _ff_ic_about_logo = 2131230752;
        public static final int _ff_ic_add_picture_tips = 2131230753;
        public static final int _ff_ic_add_premium = 2131230754;
        public static final int _ff_ic_attr_birthday = 2131230755;
        public static final int _ff_ic_attr_email = 2131230756;
        public static final int _ff_ic_attr_pass = 2131230757;
        public static final int _ff_ic_attr_plus = 2131230758;
        public static final int _ff_ic_avatar_border = 2131230759;
        public static final int _ff_ic_avatar_border_gold = 2131230760;
        public static final int _ff_ic_avatar_holder = 2131230761;
        public static final int _ff_ic_avatar_man = 2131230762;
        public static final int _ff_ic_avatar_woman = 2131230763;
        public static final int _ff_ic_billing_chat = 2131230764;
        public static final int _ff_ic_billing_likes = 2131230765;
        public static final int _ff_ic_billing_opertunities = 2131230766;
        public static final int _ff_ic_billing_visitors = 2131230767;
        public static final int _ff_ic_blocked = 2131230768;
        public static final int _ff_ic_boom_menu_block = 2131230769;
        public static final int _ff_ic_boom_menu_cancel = 2131230770;
        public static final int _ff_ic_boom_menu_report = 2131230771;
        public static final int _ff_ic_browse_filter = 2131230772;
        public static final int _ff_ic_browse_hot = 2131230773;
        public static final int _ff_ic_browse_nearby = 2131230774;
        public static final int _ff_ic_browse_newbie = 2131230775;
        public static final int _ff_ic_camera = 2131230776;
        public static final int _ff_ic_chat_blur = 2131230777;
        public static final int _ff_ic_chat_focus = 2131230778;
        public static final int _ff_ic_chat_more = 2131230779;
        public static final int _ff_ic_check_button = 2131230780;
        public static final int _ff_ic_clear_edit = 2131230781;
        public static final int _ff_ic_close_dialog = 2131230782;
        public static final int _ff_ic_close_gallery_dialog = 2131230783;
        public static final int _ff_ic_content_reject = 2131230784;
        public static final int _ff_ic_crop_photo = 2131230785;
        public static final int _ff_ic_crop_photo_cancel = 2131230786;
        public static final int _ff_ic_delete_photo = 2131230787;
        public static final int _ff_ic_edit = 2131230788;
        public static final int _ff_ic_empty_data = 2131230789;
        public static final int _ff_ic_expand_down = 2131230790;
        public static final int _ff_ic_flirted_empty = 2131230791;
        public static final int _ff_ic_gallery_report = 2131230792;
        public static final int _ff_ic_game_round1 = 2131230793;
        public static final int _ff_ic_game_round2 = 2131230794;
        public static final int _ff_ic_google_play = 2131230795;
        public static final int _ff_ic_home_blur = 2131230796;
        public static final int _ff_ic_home_empty = 2131230797;
        public static final int _ff_ic_home_focus = 2131230798;
        public static final int _ff_ic_home_like = 2131230799;
        public static final int _ff_ic_home_liked = 2131230800;
        public static final int _ff_ic_home_msg = 2131230801;
        public static final int _ff_ic_i_liked = 2131230802;
        public static final int _ff_ic_i_viewed = 2131230803;
        public static final int _ff_ic_iber = 2131230804;
        public static final int _ff_ic_iber_bullet_like = 2131230805;
        public static final int _ff_ic_iber_bullet_unlike = 2131230806;
        public static final int _ff_ic_iber_dislike = 2131230807;
        public static final int _ff_ic_iber_game_bottom = 2131230808;
        public static final int _ff_ic_iber_game_top = 2131230809;
        public static final int _ff_ic_iber_gun = 2131230810;
        public static final int _ff_ic_iber_ice_broken_mask = 2131230811;
        public static final int _ff_ic_iber_ice_mask = 2131230812;
        public static final int _ff_ic_iber_like = 2131230813;
        public static final int _ff_ic_iber_like_tips = 2131230814;
        public static final int _ff_ic_iber_start = 2131230815;
        public static final int _ff_ic_iber_unlike_tips = 2131230816;
        public static final int _ff_ic_image_hold = 2131230817;
        public static final int _ff_ic_like_expand = 2131230818;
        public static final int _ff_ic_like_me = 2131230819;
        public static final int _ff_ic_loading = 2131230820;
        public static final int _ff_ic_location_dialog = 2131230821;
        public static final int _ff_ic_menu_del_account = 2131230822;
        public static final int _ff_ic_mine_add_photo = 2131230823;
        public static final int _ff_ic_mine_blur = 2131230824;
        public static final int _ff_ic_mine_camera = 2131230825;
        public static final int _ff_ic_mine_focus = 2131230826;
        public static final int _ff_ic_mine_region = 2131230827;
        public static final int _ff_ic_mine_sent = 2131230828;
        public static final int _ff_ic_mine_settings = 2131230829;
        public static final int _ff_ic_moment_comment = 2131230830;
        public static final int _ff_ic_moment_delete = 2131230831;
        public static final int _ff_ic_moment_edit = 2131230832;
        public static final int _ff_ic_moment_like = 2131230833;
        public static final int _ff_ic_moment_liked = 2131230834;
        public static final int _ff_ic_moment_report = 2131230835;
        public static final int _ff_ic_moments_activity = 2131230836;
        public static final int _ff_ic_moments_card_like = 2131230837;
        public static final int _ff_ic_moments_card_liked = 2131230838;
        public static final int _ff_ic_moments_empty = 2131230839;
        public static final int _ff_ic_moments_normal = 2131230840;
        public static final int _ff_ic_more = 2131230841;
        public static final int _ff_ic_msg_avatar_holder = 2131230842;
        public static final int _ff_ic_msg_empty = 2131230843;
        public static final int _ff_ic_msg_notices = 2131230844;
        public static final int _ff_ic_music = 2131230845;
        public static final int _ff_ic_navigation_activity = 2131230846;
        public static final int _ff_ic_navigation_normal = 2131230847;
        public static final int _ff_ic_new = 2131230848;
        public static final int _ff_ic_no_moments_comments = 2131230849;
        public static final int _ff_ic_no_network = 2131230850;
        public static final int _ff_ic_operate_del = 2131230851;
        public static final int _ff_ic_pass_invisible = 2131230852;
        public static final int _ff_ic_pass_visible = 2131230853;
        public static final int _ff_ic_photo_empty = 2131230854;
        public static final int _ff_ic_photo_empty_1 = 2131230855;
        public static final int _ff_ic_photo_empty_2 = 2131230856;
        public static final int _ff_ic_picker_camera = 2131230857;
        public static final int _ff_ic_picker_gallery = 2131230858;
        public static final int _ff_ic_post_moment = 2131230859;
        public static final int _ff_ic_profile_del = 2131230860;
        public static final int _ff_ic_profile_like = 2131230861;
        public static final int _ff_ic_profile_liked = 2131230862;
        public static final int _ff_ic_profile_locked_mini = 2131230863;
        public static final int _ff_ic_profile_more = 2131230864;
        public static final int _ff_ic_profile_msg = 2131230865;
        public static final int _ff_ic_profile_nav = 2131230866;
        public static final int _ff_ic_refresh = 2131230867;
        public static final int _ff_ic_refresh_data = 2131230868;
        public static final int _ff_ic_refresh_pull_arrow = 2131230869;
        public static final int _ff_ic_region_white = 2131230870;
        public static final int _ff_ic_remove_account_top = 2131230871;
        public static final int _ff_ic_report = 2131230872;
        public static final int _ff_ic_report_more = 2131230873;
        public static final int _ff_ic_seek_bar_thumb_activity = 2131230874;
        public static final int _ff_ic_seek_bar_thumb_normal = 2131230875;
        public static final int _ff_ic_settings_about = 2131230876;
        public static final int _ff_ic_settings_blocked_list = 2131230877;
        public static final int _ff_ic_settings_expand = 2131230878;
        public static final int _ff_ic_settings_logout = 2131230879;
        public static final int _ff_ic_settings_notifications = 2131230880;
        public static final int _ff_ic_settings_password = 2131230881;
        public static final int _ff_ic_settings_pp = 2131230882;
        public static final int _ff_ic_settings_rate = 2131230883;
        public static final int _ff_ic_settings_sa = 2131230884;
        public static final int _ff_ic_sign_arrow = 2131230885;
        public static final int _ff_ic_sign_avatar_holder = 2131230886;
        public static final int _ff_ic_sign_step_two_logo = 2131230887;
        public static final int _ff_ic_splash_checked = 2131230888;
        public static final int _ff_ic_splash_logo = 2131230889;
        public static final int _ff_ic_spotlight_blur = 2131230890;
        public static final int _ff_ic_spotlight_focus = 2131230891;
        public static final int _ff_ic_star_activity = 2131230892;
        public static final int _ff_ic_star_normal = 2131230893;
        public static final int _ff_ic_tag_edit = 2131230894;
        public static final int _ff_ic_vip = 2131230895;
        public static final int _ff_ic_vip_big = 2131230896;
        public static final int _ff_ic_vip_home = 2131230897;
        public static final int _ff_ic_visitors = 2131230898;
        public static final int _ff_image_billing_top = 2131230899;
        public static final int _ff_image_chat_head_bg = 2131230900;
        public static final int _ff_image_iber_bg = 2131230901;
        public static final int _ff_image_iber_start_top = 2131230902;
        public static final int _ff_image_purchase_item = 2131230903;
        public static final int _ff_image_purchase_item_focus = 2131230904;
        public static final int _ff_image_rate_top = 2131230905;
        public static final int _ff_image_sign_step_two_top = 2131230906;
        public static final int _ff_image_splash = 2131230907;
        public static final int _ff_image_start_logo = 2131230908;
        public static final int _ff_loading_anim = 2131230910;
        public static final int _ff_main_gold_mini = 2131230911;
        public static final int _ff_selector_alert_left_button = 2131230912;
        public static final int _ff_selector_alert_right_button = 2131230913;
        public static final int _ff_selector_alert_single_button = 2131230914;
        public static final int _ff_selector_attr_checked = 2131230915;
        public static final int _ff_selector_navigation_icon = 2131230916;
        public static final int _ff_selector_purchase_item = 2131230917;
        public static final int _ff_selector_rate_button_bg = 2131230918;
        public static final int _ff_selector_round_button_bg = 2131230919;
        public static final int _ff_selector_settings_tab_bg = 2131230920;
        public static final int _ff_selector_shown_pass = 2131230921;
        public static final int _ff_selector_sign_tab_bg = 2131230922;
        public static final int _ff_selector_splash_button_bg = 2131230923;
        public static final int _ff_selector_switch_thumb = 2131230924;
        public static final int _ff_selector_switch_track = 2131230925;
        public static final int _ff_selector_theme_button_bg = 2131230926;
        public static final int _ff_selector_theme_button_border = 2131230927;
        public static final int _ff_shape_alert_title_bg = 2131230928;
        public static final int _ff_shape_alert_title_bg_white = 2131230929;
        public static final int _ff_shape_avatar_mask = 2131230930;
        public static final int _ff_shape_badge_view_bg = 2131230931;
        public static final int _ff_shape_chat_like_new = 2131230932;
        public static final int _ff_shape_conv_item_bg = 2131230933;
        public static final int _ff_shape_dot_activity_bg = 2131230934;
        public static final int _ff_shape_dot_normal_bg = 2131230935;
        public static final int _ff_shape_edit_bg = 2131230936;
        public static final int _ff_shape_gallery_indicate_bg = 2131230937;
        public static final int _ff_shape_home_info_bg = 2131230938;
        public static final int _ff_shape_indicator_rounded_corners = 2131230939;
        public static final int _ff_shape_indicator_square_corners = 2131230940;
        public static final int _ff_shape_mask_circle_bg = 2131230941;
        public static final int _ff_shape_mcc_bg = 2131230942;
        public static final int _ff_shape_mine_btn_bg = 2131230943;
        public static final int _ff_shape_moment_comment_edit_bg = 2131230944;
        public static final int _ff_shape_moment_edit_bg = 2131230945;
        public static final int _ff_shape_moment_female_bg = 2131230946;
        public static final int _ff_shape_moment_male_bg = 2131230947;
        public static final int _ff_shape_moment_post_bg = 2131230948;
        public static final int _ff_shape_moment_send_bg = 2131230949;
        public static final int _ff_shape_moment_status_bg = 2131230950;
        public static final int _ff_shape_photo_mask = 2131230951;
        public static final int _ff_shape_photo_status_bg = 2131230952;
        public static final int _ff_shape_pick_dialog_bg = 2131230953;
        public static final int _ff_shape_pick_dialog_head = 2131230954;
        public static final int _ff_shape_picture_holder_bg = 2131230955;
        public static final int _ff_shape_premium_bg = 2131230956;
        public static final int _ff_shape_premium_item_bg = 2131230957;
        public static final int _ff_shape_premium_top_item_bg = 2131230958;
        public static final int _ff_shape_profile_about_bg = 2131230959;
        public static final int _ff_shape_purchase_average_bg = 2131230960;
        public static final int _ff_shape_red_dot_round = 2131230961;
        public static final int _ff_shape_retrieve_password_edit_bg = 2131230962;
        public static final int _ff_shape_scrollbar_thumb = 2131230963;
        public static final int _ff_shape_selector_bg = 2131230964;
        public static final int _ff_shape_selector_content_bg = 2131230965;
        public static final int _ff_shape_selector_title_bg = 2131230966;
        public static final int _ff_shape_settings_item_bg = 2131230967;
        public static final int _ff_shape_sign_attr_bg = 2131230968;
        public static final int _ff_shape_switch_thumb_off = 2131230969;
        public static final int _ff_shape_switch_thumb_on = 2131230970;
        public static final int _ff_shape_switch_track_off = 2131230971;
        public static final int _ff_shape_switch_track_on = 2131230972;
        public static final int _ff_shape_theme_panel_bg = 2131230973;
        public static final int _ff_shape_toolbar_bg = 2131230974;
        public static final int _ff_shape_top_layout_bg = 2131230975;
        public static final int _ff_shape_white_circle_bg = 2131230976;
        public static final int _ff_sign_bg = 2131230977;
        public static final int _ff_sign_panel = 2131230978;
        public static final int _ff_sign_tab_selected = 2131230979;
        public static final int _ff_tab_chat_selector = 2131230980;
        public static final int _ff_tab_home_selector = 2131230981;
        public static final int _ff_tab_mine_selector = 2131230982;
        public static final int _ff_tab_moments_selector = 2131230983;
        public static final int _ff_tag_bg_0 = 2131230984;
        public static final int _ff_tag_bg_1 = 2131230985;
        public static final int _ff_tag_bg_2 = 2131230986;
        public static final int _ff_tag_bg_3 = 2131230987;
        public static final int _ff_tag_bg_4 = 2131230988;
        public static final int _ff_tag_border_0 = 2131230989;
        public static final int _ff_tag_border_1 = 2131230990;
        public static final int _ff_tag_border_2 = 2131230991;
        public static final int _ff_tag_border_3 = 2131230992;
        public static final int _ff_tag_border_4 = 2131230993;
        public static final int _ff_tag_border_white = 2131230994;
        public static final int _ff_tag_purchase_top = 2131230995;
        public static final int drawable_activity_bg = 2131231119;
        public static final int ic_launcher = 2131231125;
        public static final int ic_launcher_round = 2131231126;
        public static final int ic_push_notice = 2131231130;
    }

    public static final class font {

        private font() {
        }

        public static final int _ff_black = 2131296256;
        public static final int _ff_bold = 2131296257;
        public static final int _ff_extra_bold = 2131296258;
        public static final int _ff_extra_light = 2131296259;
        public static final int _ff_light = 2131296260;
        public static final int _ff_medium = 2131296261;
        public static final int _ff_regular = 2131296262;
        public static final int _ff_semi_bold = 2131296263;
        public static final int _ff_thin = 2131296264;
    }

    public static final class integer {

        private integer() {
        }

        public static final int account_size_limit = 2131427330;
        public static final int app_about_me_max_length = 2131427331;
        public static final int app_default_age = 2131427333;
        public static final int app_default_height = 2131427334;
        public static final int app_default_max_age = 2131427335;
        public static final int app_default_max_height = 2131427336;
        public static final int app_default_menu_item = 2131427337;
        public static final int app_default_min_age = 2131427338;
        public static final int app_default_min_height = 2131427339;
        public static final int app_list_divider_h = 2131427340;
        public static final int app_rate_max_likes = 2131427341;
        public static final int app_toast_gravity = 2131427342;
        public static final int date_description_limit = 2131427346;
        public static final int default_blur_radius = 2131427347;
        public static final int default_downsample_factor = 2131427366;
        public static final int moments_comment_max_length = 2131427371;
        public static final int moments_content_max_length = 2131427372;
        public static final int payment_privilege_page_size = 2131427377;
        public static final int profile_privilege_page_size = 2131427378;
    }

    public static final class raw {

        private raw() {
        }

        public static final int _ff_audio_iber_bg = 2131755008;
        public static final int _ff_audio_iber_done = 2131755009;
        public static final int _ff_audio_iber_heart = 2131755010;
        public static final int _ff_audio_iber_hit = 2131755011;
        public static final int _ff_audio_iber_shell = 2131755012;
        public static final int _ff_audio_iber_sui = 2131755013;
        public static final int _ff_audio_iber_switch = 2131755014;
    }

    public static final class string {

        private string() {
        }

        public static final int STDs = 2131820544;
        public static final int app_default_page = 2131820577;
        public static final int app_name = 2131820578;
        public static final int app_privacy_policy_url_path = 2131820579;
        public static final int app_service_agreement_url_path = 2131820580;
        public static final int btn_block_list = 2131820583;
        public static final int btn_logout = 2131820586;
        public static final int btn_next_step = 2131820587;
        public static final int day_of_week_label_typeface = 2131820618;
        public static final int day_picker_description = 2131820619;
        public static final int default_notification_channel_id = 2131820620;
        public static final int delete_photo_dialog_title = 2131820622;
        public static final int deleted_key = 2131820623;
        public static final int dislike_dialog_title = 2131820624;
        public static final int height_unite = 2131820637;
        public static final int hint_about_me = 2131820640;
        public static final int hint_feedback_content = 2131820641;
        public static final int hint_location = 2131820642;
        public static final int hint_new_password = 2131820643;
        public static final int hint_old_password = 2131820644;
        public static final int hint_password = 2131820645;
        public static final int hint_picker = 2131820646;
        public static final int hint_post_comment = 2131820647;
        public static final int hint_post_content = 2131820648;
        public static final int hint_report_reason = 2131820649;
        public static final int hour_picker_description = 2131820650;
        public static final int item_is_selected = 2131820652;
        public static final int label_Search = 2131820653;
        public static final int label_about = 2131820654;
        public static final int label_about_me = 2131820655;
        public static final int label_add_me = 2131820656;
        public static final int label_add_photo = 2131820657;
        public static final int label_age = 2131820658;
        public static final int label_age_range = 2131820659;
        public static final int label_all_cities = 2131820660;
        public static final int label_all_countries = 2131820661;
        public static final int label_all_states = 2131820662;
        public static final int label_avatar = 2131820663;
        public static final int label_average_price = 2131820664;
        public static final int label_basic_info = 2131820665;
        public static final int label_best_value = 2131820666;
        public static final int label_birthday = 2131820667;
        public static final int label_block = 2131820668;
        public static final int label_cancel = 2131820669;
        public static final int label_chat = 2131820670;
        public static final int label_choose_manual = 2131820671;
        public static final int label_choose_photo = 2131820672;
        public static final int label_city = 2131820673;
        public static final int label_comments = 2131820674;
        public static final int label_confirm = 2131820675;
        public static final int label_confirm_new_password = 2131820676;
        public static final int label_contact_us = 2131820677;
        public static final int label_content = 2131820678;
        public static final int label_continue = 2131820679;
        public static final int label_copyright = 2131820680;
        public static final int label_country = 2131820681;
        public static final int label_country_code = 2131820682;
        public static final int label_crop_dialog_title = 2131820683;
        public static final int label_date_sep = 2131820684;
        public static final int label_delete = 2131820685;
        public static final int label_delete_conversion = 2131820686;
        public static final int label_details = 2131820687;
        public static final int label_dislike = 2131820688;
        public static final int label_done = 2131820689;
        public static final int label_dynamic = 2131820690;
        public static final int label_edit_filter = 2131820691;
        public static final int label_education = 2131820692;
        public static final int label_email = 2131820693;
        public static final int label_enter_password = 2131820694;
        public static final int label_ethnicity_Caribbean = 2131820695;
        public static final int label_ethnicity_EastIndian = 2131820696;
        public static final int label_feedback = 2131820697;
        public static final int label_filter = 2131820698;
        public static final int label_forgot_pass = 2131820699;
        public static final int label_gender = 2131820700;
        public static final int label_go_settings = 2131820701;
        public static final int label_height = 2131820702;
        public static final int label_height_range = 2131820703;
        public static final int label_home = 2131820704;
        public static final int label_i_liked = 2131820705;
        public static final int label_i_viewed = 2131820706;
        public static final int label_iber_completed_msg = 2131820707;
        public static final int label_iber_completed_title = 2131820708;
        public static final int label_iber_i_liked = 2131820709;
        public static final int label_iber_likes_me = 2131820710;
        public static final int label_interested = 2131820711;
        public static final int label_is_refreshing = 2131820712;
        public static final int label_just_now = 2131820713;
        public static final int label_languages = 2131820714;
        public static final int label_later = 2131820715;
        public static final int label_less_than_minute = 2131820716;
        public static final int label_like_me = 2131820717;
        public static final int label_liked_me = 2131820718;
        public static final int label_loading = 2131820719;
        public static final int label_location = 2131820720;
        public static final int label_location_disabled = 2131820721;
        public static final int label_logout = 2131820722;
        public static final int label_looking_for_title = 2131820723;
        public static final int label_marital_status = 2131820724;
        public static final int label_mcc = 2131820725;
        public static final int label_message = 2131820726;
        public static final int label_mine = 2131820727;
        public static final int label_moment_report_msg = 2131820728;
        public static final int label_moment_report_title = 2131820729;
        public static final int label_moments = 2131820730;
        public static final int label_moments_pub_title = 2131820731;
        public static final int label_more = 2131820732;
        public static final int label_most_popular = 2131820733;
        public static final int label_my_comments = 2131820734;
        public static final int label_new_likes = 2131820735;
        public static final int label_new_message = 2131820736;
        public static final int label_new_password = 2131820737;
        public static final int label_nickname = 2131820738;
        public static final int label_no_preference = 2131820739;
        public static final int label_not_now = 2131820740;
        public static final int label_notice_settings = 2131820741;
        public static final int label_notifications = 2131820742;
        public static final int label_ok = 2131820743;
        public static final int label_old_password = 2131820744;
        public static final int label_open = 2131820745;
        public static final int label_password = 2131820746;
        public static final int label_pending = 2131820748;
        public static final int label_phone = 2131820749;
        public static final int label_photos = 2131820750;
        public static final int label_post_moments = 2131820751;
        public static final int label_post_moments_tips = 2131820752;
        public static final int label_post_now = 2131820753;
        public static final int label_pp_sa = 2131820754;
        public static final int label_premium = 2131820755;
        public static final int label_privacy_policy = 2131820756;
        public static final int label_privilege_four = 2131820757;
        public static final int label_privilege_one = 2131820758;
        public static final int label_privilege_three = 2131820759;
        public static final int label_privilege_two = 2131820760;
        public static final int label_pull_refresh = 2131820761;
        public static final int label_push_msg_text = 2131820762;
        public static final int label_push_msg_title = 2131820763;
        public static final int label_rate = 2131820764;
        public static final int label_rate_us_feedback = 2131820765;
        public static final int label_rate_us_feedback_title = 2131820766;
        public static final int label_rate_us_like = 2131820767;
        public static final int label_rate_us_like_title = 2131820768;
        public static final int label_rate_us_rate = 2131820769;
        public static final int label_rate_us_rate_title = 2131820770;
        public static final int label_rate_us_tips = 2131820771;
        public static final int label_reason = 2131820772;
        public static final int label_reject = 2131820773;
        public static final int label_release_refresh = 2131820774;
        public static final int label_remove_account = 2131820775;
        public static final int label_report = 2131820776;
        public static final int label_report_title = 2131820777;
        public static final int label_retrieve_password = 2131820778;
        public static final int label_review = 2131820779;
        public static final int label_save = 2131820780;
        public static final int label_search_filter = 2131820781;
        public static final int label_seeking = 2131820782;
        public static final int label_send = 2131820783;
        public static final int label_service_agreement = 2131820784;
        public static final int label_settings = 2131820785;
        public static final int label_sign_in = 2131820786;
        public static final int label_sign_in_cap = 2131820787;
        public static final int label_sign_up = 2131820788;
        public static final int label_sign_up_contact = 2131820789;
        public static final int label_sign_up_tips = 2131820790;
        public static final int label_state = 2131820791;
        public static final int label_sub_12_m_num = 2131820792;
        public static final int label_sub_1_m_num = 2131820793;
        public static final int label_sub_3_m_num = 2131820794;
        public static final int label_sub_6_m_num = 2131820795;
        public static final int label_submit = 2131820796;
        public static final int label_subscribe_tips = 2131820797;
        public static final int label_subscribe_tips_title = 2131820798;
        public static final int label_tab_comments_replay = 2131820799;
        public static final int label_tab_hot = 2131820800;
        public static final int label_tab_nearby = 2131820801;
        public static final int label_tab_newbie = 2131820802;
        public static final int label_take_photo = 2131820803;
        public static final int label_terms = 2131820804;
        public static final int label_times_ago = 2131820805;
        public static final int label_title = 2131820806;
        public static final int label_try_again = 2131820807;
        public static final int label_unblock = 2131820808;
        public static final int label_view_profile = 2131820809;
        public static final int label_visitors = 2131820810;
        public static final int label_with_photo = 2131820811;
        public static final int label_yes = 2131820812;
        public static final int label_yesterday = 2131820813;
        public static final int leave_this_blank = 2131820814;
        public static final int logout_dialog_title = 2131820816;
        public static final int m_education_1 = 2131820818;
        public static final int m_education_16 = 2131820819;
        public static final int m_education_2 = 2131820820;
        public static final int m_education_4 = 2131820821;
        public static final int m_education_8 = 2131820822;
        public static final int minute_picker_description = 2131820824;
        public static final int mustache_data_default_value = 2131820826;
        public static final int mustache_dialog_item_state_excluded = 2131820827;
        public static final int mustache_dialog_item_state_selected = 2131820828;
        public static final int rationale_ask = 2131820848;
        public static final int rationale_ask_again = 2131820849;
        public static final int rationale_camera = 2131820850;
        public static final int rationale_location = 2131820851;
        public static final int rationale_storage = 2131820852;
        public static final int rc_msg_push_type = 2131821193;
        public static final int rc_msg_push_type_pre = 2131821194;
        public static final int select_day = 2131821314;
        public static final int select_hours = 2131821315;
        public static final int select_minutes = 2131821316;
        public static final int select_year = 2131821318;
        public static final int summary_new_likes = 2131821327;
        public static final int summary_new_message = 2131821328;
        public static final int summary_new_visitors = 2131821329;
        public static final int time_placeholder = 2131821333;
        public static final int time_separator = 2131821334;
        public static final int tips_block_user_confirm = 2131821336;
        public static final int tips_blocked_member = 2131821337;
        public static final int tips_blocked_user = 2131821338;
        public static final int tips_blocked_users_empty = 2131821339;
        public static final int tips_content_required = 2131821340;
        public static final int tips_conversion_empty = 2131821341;
        public static final int tips_delete_conversion = 2131821342;
        public static final int tips_delete_moment = 2131821343;
        public static final int tips_email_can_not_same = 2131821344;
        public static final int tips_email_format_invalid = 2131821345;
        public static final int tips_feedback_post_successfully = 2131821346;
        public static final int tips_flirted_empty = 2131821347;
        public static final int tips_flirted_me_empty = 2131821348;
        public static final int tips_game_like = 2131821349;
        public static final int tips_game_title_pre = 2131821350;
        public static final int tips_game_title_suf = 2131821351;
        public static final int tips_game_unlike = 2131821352;
        public static final int tips_gps_location_failed = 2131821354;
        public static final int tips_home_empty = 2131821356;
        public static final int tips_incorrect_password = 2131821357;
        public static final int tips_like_me_empty = 2131821358;
        public static final int tips_like_profile = 2131821359;
        public static final int tips_like_profile_at = 2131821360;
        public static final int tips_liked_me = 2131821361;
        public static final int tips_liked_me_at = 2131821362;
        public static final int tips_loading_failed = 2131821363;
        public static final int tips_low_storage = 2131821364;
        public static final int tips_moments_empty = 2131821368;
        public static final int tips_moments_empty_title = 2131821369;
        public static final int tips_multiple_selector = 2131821370;
        public static final int tips_my_likes_empty = 2131821371;
        public static final int tips_network_failed = 2131821372;
        public static final int tips_network_offline = 2131821373;
        public static final int tips_no_comments = 2131821375;
        public static final int tips_no_comments_post = 2131821376;
        public static final int tips_no_moments = 2131821377;
        public static final int tips_no_network = 2131821378;
        public static final int tips_no_replays = 2131821379;
        public static final int tips_open_gps = 2131821380;
        public static final int tips_origin_password_error = 2131821381;
        public static final int tips_param_request = 2131821382;
        public static final int tips_pass_input_error = 2131821383;
        public static final int tips_password_blank = 2131821384;
        public static final int tips_password_less = 2131821385;
        public static final int tips_password_not_match = 2131821386;
        public static final int tips_password_reset_successful = 2131821387;
        public static final int tips_password_too_long = 2131821388;
        public static final int tips_password_update_successful = 2131821389;
        public static final int tips_phone_mun_less = 2131821390;
        public static final int tips_photo_content = 2131821391;
        public static final int tips_photo_not_exist = 2131821392;
        public static final int tips_photo_upload_failed = 2131821393;
        public static final int tips_premium_empty = 2131821394;
        public static final int tips_privacy_and_agreement = 2131821395;
        public static final int tips_release_successfully = 2131821396;
        public static final int tips_remove_successfully = 2131821397;
        public static final int tips_remove_title = 2131821398;
        public static final int tips_report_reason_requested = 2131821399;
        public static final int tips_report_user_successful = 2131821400;
        public static final int tips_select_limit_max = 2131821402;
        public static final int tips_set_main_photo = 2131821403;
        public static final int tips_system_message = 2131821406;
        public static final int tips_update_succeeded = 2131821407;
        public static final int tips_upload_limit = 2131821408;
        public static final int tips_upload_succeeded = 2131821409;
        public static final int tips_username_cantons_number = 2131821410;
        public static final int tips_username_email_same = 2131821411;
        public static final int tips_username_less = 2131821412;
        public static final int tips_verify_code_request = 2131821413;
        public static final int tips_verify_code_sent = 2131821414;
        public static final int tips_view_empty = 2131821416;
        public static final int tips_visit_me = 2131821417;
        public static final int tips_visit_me_at = 2131821418;
        public static final int tips_visit_profile = 2131821419;
        public static final int tips_visit_profile_at = 2131821420;
        public static final int tips_visited_me_empty = 2131821421;
        public static final int title_settings_dialog = 2131821423;
        public static final int url_google_play_app = 2131821426;
        public static final int warning_remove_account = 2131821427;
        public static final int year_picker_description = 2131821428;
    }

    public static final class styleable {

        private styleable() {
        }

        public static final int PremiumItemLayout_pil_avatar_size = 0x00000000;
        public static final int PremiumItemLayout_pil_font_size = 0x00000001;
        public static final int PremiumItemLayout_pil_mask_size = 0x00000002;
        public static final int PremiumItemLayout_pil_show_vip = 0x00000003;

        public static final int[] PremiumItemLayout = new int[]{2130969387, 2130969388, 2130969389, 2130969390};
    }
}
