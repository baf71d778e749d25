/*
 * Maps each drawable resource name to its Android resource ID as an int constant, so code can pass
 * a field such as R$drawable.back to a resource-loading call instead of a raw number. Every field
 * is public static final with a literal initializer, so each one is a compile-time constant. Java
 * copies that value into any class that reads it, and it can also serve as a switch case label.
 * The values sit in the 0x7F080000 (2131230720) block and rise with the alphabetical order of the
 * names, but the declaration order here does not follow the numbers.
 */
package com.ixmevex.intelligence;

/**
 * The class is final and declares no constructor, so Java supplies a public no-argument one. An
 * instance would hold nothing, so the fields are read statically. The dollar sign is part of this
 * top-level class's name, so Java source refers to it as R$drawable, not R.drawable. Because
 * readers inline the values, changing a number here has no effect on an already compiled class
 * until that class is compiled again.
 */
public final class R$drawable {
    public static final int design_fab_background = 2131230919;
    public static final int design_ic_visibility = 2131230920;
    public static final int design_ic_visibility_off = 2131230921;
    public static final int design_password_eye = 2131230922;
    public static final int design_snackbar_background = 2131230923;
    /**
     * These three ic_mtrl_chip values, 2131230973 to 2131230975, fall between ic_folder_selected
     * (2131230972) and ic_take_photo (2131230976) below. Under the name ordering, "ic_m" sorts
     * after "ic_f" and before "ic_t".
     */
    public static final int ic_mtrl_chip_checked_black = 2131230973;
    public static final int ic_mtrl_chip_checked_circle = 2131230974;
    public static final int ic_mtrl_chip_close_circle = 2131230975;
    /**
     * mtrl_snackbar_background and mtrl_tabs_default_indicator (2131231104, 2131231105) sit
     * between msg_reminder_selector (2131231103) and my_location (2131231106) further down. This
     * follows the name order: "msg" < "mtrl" < "my".
     */
    public static final int mtrl_snackbar_background = 2131231104;
    public static final int mtrl_tabs_default_indicator = 2131231105;
    /**
     * navigation_empty_icon takes 2131231107, the value just after my_location (2131231106) and
     * just before new_btn_selector (2131231108, declared further up).
     */
    public static final int navigation_empty_icon = 2131231107;
    /**
     * The two tooltip_frame values, 2131231210 and 2131231211, close the gap between switch_camera
     * (2131231209) and touch_background (2131231212). Under the name ordering, "sw" < "to" <
     * "tou".
     */
    public static final int tooltip_frame_dark = 2131231210;
    public static final int tooltip_frame_light = 2131231211;
    /**
     * From here to the abc_ run, declaration order jumps around in value. For example, a_shuifeng
     * is 2131230757, a_map is 2131230744 and ph is 2131231134. Anything that searches these fields
     * by value can't bisect them in declaration order.
     */
    public static final int a_shuifeng = 2131230757;
    public static final int a_map = 2131230744;
    /**
     * ph (2131231134) lies between pg (2131231133) and phone (2131231135). "pg" < "ph" < "phone"
     * shows that a name sorts directly after a shorter name that is its prefix.
     */
    public static final int ph = 2131231134;
    public static final int a_ditu = 2131230734;
    public static final int metting = 2131231098;
    /**
     * This value, 2131230888, is one more than brvah_sample_footer_loading (2131230887). It is one
     * less than btn_back_enable_shape (2131230889), because the longer name extends the shorter
     * one.
     */
    public static final int brvah_sample_footer_loading_progress = 2131230888;
    public static final int a_shexiangtou_1 = 2131230751;
    public static final int new_common_selector = 2131231109;
    public static final int a_yunwei_check = 2131230768;
    public static final int checkbox_selector = 2131230903;
    public static final int mes_mess = 2131231094;
    /**
     * chart_image_selector (2131230900), together with cha, chat_left, chat_right,
     * checkbox_selector, chose_selector, close and common_device_icon_online, fills 2131230899 to
     * 2131230906. That is the gap between caozuo (2131230898) and common_device_offline
     * (2131230907) in the sorted run.
     */
    public static final int chart_image_selector = 2131230900;
    public static final int noselected = 2131231111;
    public static final int eye = 2131230942;
    public static final int maxheight_layout_background = 2131231092;
    public static final int selected = 2131231163;
    public static final int mes_no = 2131231096;
    public static final int get_msg_selector = 2131230962;
    public static final int a_wode_uncheck = 2131230764;
    public static final int icon_shebe_press = 2131230991;
    public static final int a_shuju_unpress = 2131230759;
    public static final int radio = 2131231144;
    public static final int mes_mine = 2131231095;
    public static final int login_input_shape = 2131231046;
    public static final int main_push_voice_off = 2131231051;
    public static final int new_btn_selector = 2131231108;
    public static final int a_mimaxiugai = 2131230745;
    public static final int chat_right = 2131230902;
    public static final int background_tab = 2131230876;
    public static final int a_xitong = 2131230765;
    /**
     * user (2131231220), user_head (2131231221) and user_r (2131231222) are consecutive. The first
     * and third are declared here and further up, and user_head is declared in the sorted run
     * below.
     */
    public static final int user = 2131231220;
    public static final int selector = 2131231164;
    public static final int selctor_detec_top_backcolor_right = 2131231161;
    public static final int cha = 2131230899;
    public static final int dialog_add_marker_shape = 2131230926;
    public static final int icon_shebe_unpress = 2131230992;
    public static final int about_me_msg_new = 2131230856;
    public static final int yellowround_shape = 2131231240;
    public static final int pull_up = 2131231142;
    public static final int main_home_icon_selector = 2131231050;
    public static final int selector_main_add_icon = 2131231187;
    /**
     * a_pm10 (2131230746), a_pm10_1 (2131230747) and a_pm25 (2131230748) are consecutive. "a_pm10"
     * sorts before "a_pm10_1", and "1" sorts before "2".
     */
    public static final int a_pm10 = 2131230746;
    public static final int fold = 2131230954;
    public static final int a_shiyinpin_press = 2131230755;
    public static final int main_bottom_textcolor_selector = 2131231049;
    public static final int search = 2131231155;
    public static final int icon_jiancedian = 2131230988;
    public static final int a_cod = 2131230732;
    public static final int main_push_voice_on = 2131231052;
    public static final int a_hydraulic_pressure = 2131230738;
    public static final int a_shuju_press = 2131230758;
    public static final int a_data = 2131230733;
    public static final int selector_home_alarm = 2131231166;
    public static final int broad_list_icon_selector = 2131230883;
    public static final int chose_selector = 2131230904;
    public static final int icon_gray = 2131230983;
    public static final int a_chuanganqi_1 = 2131230731;
    public static final int icon_tubiao_unpress = 2131231002;
    public static final int a_jigouguanli = 2131230742;
    public static final int icon_shiping_press = 2131230997;
    public static final int icon_yinpin_press = 2131231005;
    public static final int full_ptz = 2131230956;
    public static final int exclamation_no = 2131230941;
    public static final int a_fasongwenzi_press = 2131230735;
    public static final int a_audio_device_list = 2131230728;
    public static final int mes_yes = 2131231097;
    public static final int common_device_icon_online = 2131230906;
    public static final int wendu = 2131231233;
    public static final int a_yingyong_check = 2131230766;
    public static final int user_r = 2131231222;
    public static final int a_shipinduihua_press = 2131230753;
    public static final int a_wode_check = 2131230763;
    public static final int a_yuyin_press = 2131230770;
    public static final int a_shezhi = 2131230752;
    public static final int arrow = 2131230866;
    /**
     * a_yuyin_unpress (2131230771) is the highest of the a_ values. The abc_ run starts at the
     * next number, 2131230772, because "_" (0x5F) sorts before "b" (0x62).
     */
    public static final int a_yuyin_unpress = 2131230771;
    public static final int icon_shiping_unpress = 2131230998;
    public static final int kongzhi_unpress = 2131231017;
    public static final int nh_n = 2131231110;
    public static final int kongzhi_press = 2131231016;
    public static final int weather_bg = 2131231232;
    public static final int a_jiance = 2131230740;
    /**
     * search2x (2131231156) lies between search (2131231155) and searchview_background
     * (2131231157), because the digit "2" sorts before the letter "v".
     */
    public static final int search2x = 2131231156;
    public static final int a_shiyinpin_unpress = 2131230756;
    public static final int icon_ditu_unpress = 2131230982;
    public static final int icon_ditu_press = 2131230981;
    public static final int station_sensor = 2131231205;
    public static final int a_beam = 2131230729;
    public static final int a_rainfall = 2131230749;
    public static final int a_toc = 2131230760;
    /**
     * a_alarm, 2131230726, is the lowest value in the table. In the Android ID layout 0xPPTTEEEE,
     * that is 0x7F080006: package byte 0x7F, type byte 0x08, entry index 6.
     */
    public static final int a_alarm = 2131230726;
    public static final int a_pm25 = 2131230748;
    public static final int a_atmosphere = 2131230727;
    public static final int a_humidity = 2131230737;
    public static final int a_liquid_level = 2131230743;
    public static final int a_fasongwenzi_unpress = 2131230736;
    public static final int a_yingyong_uncheck = 2131230767;
    public static final int a_shipinduihua_unpress = 2131230754;
    public static final int a_shebe = 2131230750;
    public static final int a_call_device_list = 2131230730;
    public static final int a_yunwei_uncheck = 2131230769;
    public static final int a_pm10_1 = 2131230747;
    public static final int audio_chat = 2131230868;
    public static final int online_map = 2131231124;
    public static final int a_jiankong = 2131230741;
    public static final int a_wind_speed = 2131230762;
    public static final int notification_bg_low = 2131231114;
    public static final int notification_tile_bg = 2131231122;
    public static final int chat_left = 2131230901;
    public static final int icon_chefang_unpress = 2131230979;
    public static final int switch_camera = 2131231209;
    public static final int back = 2131230871;
    public static final int close = 2131230905;
    public static final int a_in = 2131230739;
    public static final int a_wind_direction = 2131230761;
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230772;
    public static final int abc_action_bar_item_background_material = 2131230773;
    public static final int abc_btn_borderless_material = 2131230774;
    public static final int abc_btn_check_material = 2131230775;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230776;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230777;
    public static final int abc_btn_colored_material = 2131230778;
    public static final int abc_btn_default_mtrl_shape = 2131230779;
    public static final int abc_btn_radio_material = 2131230780;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230781;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230782;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230783;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230784;
    public static final int abc_cab_background_internal_bg = 2131230785;
    public static final int abc_cab_background_top_material = 2131230786;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230787;
    public static final int abc_control_background_material = 2131230788;
    public static final int abc_dialog_material_background = 2131230789;
    public static final int abc_edit_text_material = 2131230790;
    public static final int abc_ic_ab_back_material = 2131230791;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230792;
    public static final int abc_ic_clear_material = 2131230793;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230794;
    public static final int abc_ic_go_search_api_material = 2131230795;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230796;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230797;
    public static final int abc_ic_menu_overflow_material = 2131230798;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230799;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230800;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230801;
    public static final int abc_ic_search_api_material = 2131230802;
    public static final int abc_ic_star_black_16dp = 2131230803;
    public static final int abc_ic_star_black_36dp = 2131230804;
    public static final int abc_ic_star_black_48dp = 2131230805;
    public static final int abc_ic_star_half_black_16dp = 2131230806;
    public static final int abc_ic_star_half_black_36dp = 2131230807;
    public static final int abc_ic_star_half_black_48dp = 2131230808;
    public static final int abc_ic_voice_search_api_material = 2131230809;
    public static final int abc_item_background_holo_dark = 2131230810;
    public static final int abc_item_background_holo_light = 2131230811;
    public static final int abc_list_divider_material = 2131230812;
    public static final int abc_list_divider_mtrl_alpha = 2131230813;
    public static final int abc_list_focused_holo = 2131230814;
    public static final int abc_list_longpressed_holo = 2131230815;
    public static final int abc_list_pressed_holo_dark = 2131230816;
    public static final int abc_list_pressed_holo_light = 2131230817;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230818;
    public static final int abc_list_selector_background_transition_holo_light = 2131230819;
    public static final int abc_list_selector_disabled_holo_dark = 2131230820;
    public static final int abc_list_selector_disabled_holo_light = 2131230821;
    public static final int abc_list_selector_holo_dark = 2131230822;
    public static final int abc_list_selector_holo_light = 2131230823;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230824;
    public static final int abc_popup_background_mtrl_mult = 2131230825;
    public static final int abc_ratingbar_indicator_material = 2131230826;
    public static final int abc_ratingbar_material = 2131230827;
    public static final int abc_ratingbar_small_material = 2131230828;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230829;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230830;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230831;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230832;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230833;
    public static final int abc_seekbar_thumb_material = 2131230834;
    public static final int abc_seekbar_tick_mark_material = 2131230835;
    public static final int abc_seekbar_track_material = 2131230836;
    public static final int abc_spinner_mtrl_am_alpha = 2131230837;
    public static final int abc_spinner_textfield_background_material = 2131230838;
    public static final int abc_switch_thumb_material = 2131230839;
    public static final int abc_switch_track_mtrl_alpha = 2131230840;
    public static final int abc_tab_indicator_material = 2131230841;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230842;
    public static final int abc_text_cursor_material = 2131230843;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230844;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230845;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230846;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230847;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230848;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230849;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230850;
    public static final int abc_textfield_default_mtrl_alpha = 2131230851;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230852;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230853;
    public static final int abc_textfield_search_material = 2131230854;
    /**
     * abc_vector_test ends the abc_ run at 2131230855. The next value, 2131230856, belongs to
     * about_me_msg_new, declared higher up. "abc" sorts before "abo".
     */
    public static final int abc_vector_test = 2131230855;
    public static final int about_me_press_selector = 2131230857;
    public static final int add = 2131230858;
    public static final int add_map = 2131230859;
    public static final int add_volum = 2131230860;
    public static final int alarm_analysis = 2131230861;
    public static final int alarm_dialog_x_background = 2131230862;
    public static final int alarm_log = 2131230863;
    public static final int alarm_point_alarm = 2131230864;
    public static final int alarm_point_normal = 2131230865;
    public static final int arrow_right = 2131230867;
    public static final int avd_hide_password = 2131230869;
    public static final int avd_show_password = 2131230870;
    public static final int back_gray = 2131230872;
    public static final int background_device_list_item = 2131230873;
    public static final int background_map_type_textview = 2131230874;
    public static final int background_statistical_chart_textview = 2131230875;
    public static final int bar_chart = 2131230877;
    public static final int bg_edittext_address_name = 2131230878;
    public static final int black = 2131230879;
    public static final int blue_background = 2131230880;
    public static final int broad_analysis = 2131230881;
    public static final int broad_edittext = 2131230882;
    public static final int broad_list_text_selector = 2131230884;
    public static final int broad_member_shape = 2131230885;
    public static final int broadcast_invite = 2131230886;
    public static final int brvah_sample_footer_loading = 2131230887;
    public static final int btn_back_enable_shape = 2131230889;
    public static final int btn_back_shape = 2131230890;
    public static final int btn_back_shape_pressed = 2131230891;
    public static final int btn_home_head_selector = 2131230892;
    public static final int btn_login_selector = 2131230893;
    public static final int btn_register_selector = 2131230894;
    public static final int btn_white_selector = 2131230895;
    public static final int call_red = 2131230896;
    public static final int call_white = 2131230897;
    public static final int caozuo = 2131230898;
    /**
     * The jump from caozuo (2131230898) to this value (2131230907) skips eight IDs, 2131230899 to
     * 2131230906. Each of them is declared above, starting with cha and ending with
     * common_device_icon_online.
     */
    public static final int common_device_offline = 2131230907;
    public static final int composition = 2131230908;
    public static final int connect_audio = 2131230909;
    public static final int connect_audio_apply = 2131230910;
    public static final int connect_audio_hang_up = 2131230911;
    public static final int create_broad = 2131230912;
    public static final int data_member_shape = 2131230913;
    public static final int data_member_shape_wo = 2131230914;
    public static final int date_edit = 2131230915;
    public static final int dcssz_green = 2131230916;
    public static final int dcssz_red = 2131230917;
    /**
     * The step from 2131230918 here to 2131230924 on the next line skips the five design_ values
     * declared at the top of the class.
     */
    public static final int design_bottom_navigation_item_background = 2131230918;
    public static final int device_analysis = 2131230924;
    public static final int device_edittext = 2131230925;
    public static final int dialog_distance_marker_shape = 2131230927;
    public static final int dialog_select_record_date_background = 2131230928;
    public static final int dispatch = 2131230929;
    public static final int do_n = 2131230930;
    public static final int do_percent = 2131230931;
    public static final int double_chat_round_red_shape = 2131230932;
    public static final int double_chat_round_shape = 2131230933;
    public static final int double_videorecording = 2131230934;
    public static final int double_videorecoringed = 2131230935;
    public static final int drop_arrow = 2131230936;
    public static final int drop_down_shadow = 2131230937;
    public static final int ease_close_icon = 2131230938;
    public static final int ease_open_icon = 2131230939;
    /**
     * error_image (2131230940) is followed here by fab_bg_mini (2131230943). exclamation_no
     * (2131230941) and eye (2131230942), declared further up, take the two values between them.
     */
    public static final int error_image = 2131230940;
    public static final int fab_bg_mini = 2131230943;
    public static final int fab_bg_normal = 2131230944;
    public static final int fab_label_background = 2131230945;
    public static final int fast_broad = 2131230946;
    public static final int fast_broad_btn_normal_background = 2131230947;
    public static final int fast_broad_btn_press_background = 2131230948;
    public static final int fast_broad_btn_selector = 2131230949;
    public static final int fast_broad_device_background = 2131230950;
    public static final int file = 2131230951;
    public static final int float_living = 2131230952;
    public static final int float_no_living = 2131230953;
    public static final int full = 2131230955;
    public static final int full_sceen_widget_press = 2131230957;
    public static final int full_sceen_widget_selector = 2131230958;
    public static final int full_screen = 2131230959;
    public static final int full_screen_widget_unpress = 2131230960;
    public static final int general_back_backgroud = 2131230961;
    public static final int gou = 2131230963;
    public static final int gou_pay = 2131230964;
    public static final int heab_back_backgroud = 2131230965;
    public static final int heab_click_backgroud = 2131230966;
    public static final int ic_album = 2131230967;
    public static final int ic_arrow_drop_down_black_24dp = 2131230968;
    public static final int ic_back = 2131230969;
    public static final int ic_checked = 2131230970;
    public static final int ic_default_image = 2131230971;
    /**
     * ic_folder_selected (2131230972) is followed by ic_take_photo (2131230976). The three
     * ic_mtrl_chip values declared near the top fill 2131230973 to 2131230975.
     */
    public static final int ic_folder_selected = 2131230972;
    public static final int ic_take_photo = 2131230976;
    public static final int ic_uncheck = 2131230977;
    public static final int icon_chefang_press = 2131230978;
    public static final int icon_device_detail_selector = 2131230980;
    public static final int icon_green = 2131230984;
    public static final int icon_hanhua_press = 2131230985;
    public static final int icon_hanhua_unpress = 2131230986;
    public static final int icon_huifang = 2131230987;
    public static final int icon_moshi = 2131230989;
    public static final int icon_no_data = 2131230990;
    public static final int icon_shefang_press = 2131230993;
    public static final int icon_shefang_unpress = 2131230994;
    public static final int icon_shezhi = 2131230995;
    public static final int icon_shezhi_station = 2131230996;
    public static final int icon_tianjia_press = 2131230999;
    public static final int icon_tianjia_unpress = 2131231000;
    public static final int icon_tubiao_press = 2131231001;
    public static final int icon_xiaojing_press = 2131231003;
    public static final int icon_xiaojing_unpress = 2131231004;
    public static final int icon_yinpin_unpress = 2131231006;
    public static final int iconx = 2131231007;
    public static final int invite_meeting_textview_background = 2131231008;
    public static final int iphone = 2131231009;
    public static final int item_gou = 2131231010;
    public static final int item_watch_textview_background = 2131231011;
    public static final int jiancedian_green = 2131231012;
    public static final int jiancedian_red = 2131231013;
    public static final int jietu = 2131231014;
    public static final int jigou = 2131231015;
    public static final int layout_press_selector = 2131231018;
    public static final int layout_selector_backgroud_selector = 2131231019;
    public static final int left_arrow = 2131231020;
    public static final int left_shadow = 2131231021;
    /**
     * linchart_view_remove_unpress (2131231022) comes before linechart_remove_press (2131231023).
     * The names first differ at "c" against "e", so the shorter stem sorts first.
     */
    public static final int linchart_view_remove_unpress = 2131231022;
    public static final int linechart_remove_press = 2131231023;
    public static final int linechart_select = 2131231024;
    public static final int linechart_unselect = 2131231025;
    public static final int linechart_view_selector = 2131231026;
    public static final int live = 2131231027;
    public static final int live_chat = 2131231028;
    public static final int live_icon_background = 2131231029;
    public static final int live_select_press3_background = 2131231030;
    public static final int live_select_press4_background = 2131231031;
    public static final int live_select_press_background = 2131231032;
    public static final int livee = 2131231033;
    public static final int llj_bfb = 2131231034;
    public static final int llj_cyz = 2131231035;
    public static final int llj_ddl = 2131231036;
    public static final int llj_fljll = 2131231037;
    public static final int llj_gswd = 2131231038;
    public static final int llj_hswd = 2131231039;
    public static final int llj_ljll = 2131231040;
    public static final int llj_ssll = 2131231041;
    public static final int llj_ssls = 2131231042;
    public static final int llj_ssrl = 2131231043;
    public static final int llj_zljll = 2131231044;
    public static final int log = 2131231045;
    public static final int main_aboutme_icon_selector = 2131231047;
    public static final int main_app_icon_selector = 2131231048;
    public static final int main_top_view = 2131231053;
    public static final int map_camera_green = 2131231054;
    public static final int map_camera_red = 2131231055;
    public static final int map_cod_green = 2131231056;
    public static final int map_cod_red = 2131231057;
    public static final int map_computer_green = 2131231058;
    public static final int map_computer_red = 2131231059;
    public static final int map_matrix_green = 2131231060;
    public static final int map_matrix_red = 2131231061;
    public static final int map_phone_green = 2131231062;
    public static final int map_phone_red = 2131231063;
    /**
     * This name ends in _greed rather than _green. It still takes 2131231064, one less than
     * map_sensor_dqy_red (2131231065), since "greed" also sorts before "red".
     */
    public static final int map_sensor_dqy_greed = 2131231064;
    public static final int map_sensor_dqy_red = 2131231065;
    public static final int map_sensor_fc_green = 2131231066;
    public static final int map_sensor_fc_red = 2131231067;
    public static final int map_sensor_fs_green = 2131231068;
    public static final int map_sensor_fs_red = 2131231069;
    public static final int map_sensor_fx_green = 2131231070;
    public static final int map_sensor_fx_red = 2131231071;
    /**
     * map_sensor_green (2131231072) falls after map_sensor_fx_red (2131231071) and before
     * map_sensor_gz_green (2131231073), because "gr" sorts before "gz".
     */
    public static final int map_sensor_green = 2131231072;
    public static final int map_sensor_gz_green = 2131231073;
    public static final int map_sensor_gz_red = 2131231074;
    public static final int map_sensor_pm_green = 2131231075;
    public static final int map_sensor_pm_red = 2131231076;
    /**
     * map_sensor_red (2131231077) lies between map_sensor_pm_red (2131231076) and
     * map_sensor_sf_green (2131231078), because "r" sorts after "p" and before "s".
     */
    public static final int map_sensor_red = 2131231077;
    public static final int map_sensor_sf_green = 2131231078;
    public static final int map_sensor_sf_red = 2131231079;
    public static final int map_sensor_shidu_green = 2131231080;
    public static final int map_sensor_shidu_red = 2131231081;
    public static final int map_sensor_wendu_green = 2131231082;
    public static final int map_sensor_wendu_red = 2131231083;
    public static final int map_sensor_yl_green = 2131231084;
    public static final int map_sensor_yl_red = 2131231085;
    public static final int map_sensor_yw_green = 2131231086;
    public static final int map_sensor_yw_red = 2131231087;
    public static final int map_sensor_yy_green = 2131231088;
    public static final int map_sensor_yy_red = 2131231089;
    public static final int marker2 = 2131231090;
    public static final int matrix = 2131231091;
    public static final int meeting_member = 2131231093;
    public static final int monitor_main_shape = 2131231099;
    public static final int monitor_main_shape_no_below = 2131231100;
    public static final int monitor_spinner_shape = 2131231101;
    public static final int msg_btn_selector = 2131231102;
    public static final int msg_reminder_selector = 2131231103;
    /**
     * my_location (2131231106) is followed by notification_action_background (2131231112). The
     * five values between them belong to navigation_empty_icon, new_btn_selector,
     * new_common_selector, nh_n and noselected, all declared further up.
     */
    public static final int my_location = 2131231106;
    public static final int notification_action_background = 2131231112;
    public static final int notification_bg = 2131231113;
    public static final int notification_bg_low_normal = 2131231115;
    public static final int notification_bg_low_pressed = 2131231116;
    public static final int notification_bg_normal = 2131231117;
    public static final int notification_bg_normal_pressed = 2131231118;
    public static final int notification_icon_background = 2131231119;
    public static final int notification_template_icon_bg = 2131231120;
    public static final int notification_template_icon_low_bg = 2131231121;
    public static final int notify_panel_notification_icon_bg = 2131231123;
    public static final int ope = 2131231125;
    public static final int org_edittext = 2131231126;
    public static final int organ_msg_iv_background = 2131231127;
    public static final int output_audio = 2131231128;
    public static final int output_video = 2131231129;
    public static final int password = 2131231130;
    public static final int password_r = 2131231131;
    public static final int pause_white = 2131231132;
    public static final int pg = 2131231133;
    public static final int phone = 2131231135;
    public static final int placeholder = 2131231136;
    public static final int play_video_off = 2131231137;
    public static final int play_video_on = 2131231138;
    public static final int play_white = 2131231139;
    public static final int plus = 2131231140;
    public static final int preset_broad = 2131231141;
    public static final int q_chart = 2131231143;
    public static final int redround_shape = 2131231145;
    public static final int reduce = 2131231146;
    public static final int register_getmsg_textcolor_selector = 2131231147;
    public static final int remove_member = 2131231148;
    public static final int reset_succeed = 2131231149;
    public static final int right_arrow_light = 2131231150;
    public static final int right_locus = 2131231151;
    public static final int round_btn = 2131231152;
    public static final int round_stoke_shape = 2131231153;
    public static final int screenshot = 2131231154;
    public static final int searchview_background = 2131231157;
    public static final int searchview_background2 = 2131231158;
    /**
     * The four selctor_detec_top_ entries, 2131231159 to 2131231162, come before selected
     * (2131231163) and selector (2131231164), because "selc" sorts before "sele".
     */
    public static final int selctor_detec_top_backcolor = 2131231159;
    public static final int selctor_detec_top_backcolor_mid = 2131231160;
    public static final int selctor_detec_top_textcolor = 2131231162;
    /**
     * selector_device_list_textview_background (2131231165) is followed by selector_home_data
     * (2131231167). selector_home_alarm, declared further up, holds 2131231166.
     */
    public static final int selector_device_list_textview_background = 2131231165;
    public static final int selector_home_data = 2131231167;
    public static final int selector_home_jc = 2131231168;
    public static final int selector_home_jk = 2131231169;
    public static final int selector_home_map = 2131231170;
    public static final int selector_home_sb = 2131231171;
    public static final int selector_icon_chefang = 2131231172;
    public static final int selector_icon_data = 2131231173;
    public static final int selector_icon_ditu = 2131231174;
    public static final int selector_icon_duihua = 2131231175;
    public static final int selector_icon_hanhua = 2131231176;
    public static final int selector_icon_kongzhi = 2131231177;
    public static final int selector_icon_qingqiu = 2131231178;
    public static final int selector_icon_shebe = 2131231179;
    public static final int selector_icon_shefang = 2131231180;
    public static final int selector_icon_shiping = 2131231181;
    public static final int selector_icon_tubiao = 2131231182;
    public static final int selector_icon_tuisong = 2131231183;
    public static final int selector_icon_wenzi = 2131231184;
    public static final int selector_icon_xiaojing = 2131231185;
    public static final int selector_icon_yinpin = 2131231186;
    public static final int selector_map_type_text_color = 2131231188;
    public static final int selector_pickerview_btn = 2131231189;
    public static final int selector_station_textview = 2131231190;
    public static final int sennorlayut_translate_selector = 2131231191;
    public static final int sensor_analysis = 2131231192;
    public static final int setting = 2131231193;
    public static final int shape_alarm_response_background = 2131231194;
    public static final int shape_gradient = 2131231195;
    public static final int shape_half_corner = 2131231196;
    public static final int shape_item_fastbroad_below = 2131231197;
    public static final int share = 2131231198;
    public static final int sign_out = 2131231199;
    public static final int spinner_drawable = 2131231200;
    public static final int splash_textview_background = 2131231201;
    public static final int spot = 2131231202;
    public static final int station_camera = 2131231203;
    public static final int station_item_remove_selector = 2131231204;
    public static final int stop_press = 2131231206;
    public static final int stop_press_selector = 2131231207;
    /**
     * stop_unpress (2131231208) is followed by touch_background (2131231212). switch_camera and
     * the two tooltip_frame entries, all declared above, hold 2131231209 to 2131231211.
     */
    public static final int stop_unpress = 2131231208;
    public static final int touch_background = 2131231212;
    public static final int touch_pad_background = 2131231213;
    /**
     * tree_econpand (2131231214) precedes tree_expand (2131231215), since "c" sorts before "x" at
     * the third character after "tree_e".
     */
    public static final int tree_econpand = 2131231214;
    public static final int tree_expand = 2131231215;
    public static final int tv_round_shape = 2131231216;
    public static final int tv_round_shape_full_screen = 2131231217;
    public static final int tv_round_shape_no_stroke = 2131231218;
    public static final int unfold = 2131231219;
    public static final int user_head = 2131231221;
    public static final int version_shape = 2131231223;
    public static final int video_on = 2131231224;
    public static final int video_white = 2131231225;
    public static final int voice_check = 2131231226;
    public static final int voice_main = 2131231227;
    public static final int voice_on = 2131231228;
    public static final int voice_select = 2131231229;
    public static final int volume = 2131231230;
    public static final int watch = 2131231231;
    public static final int white_background = 2131231234;
    public static final int white_round_shape = 2131231235;
    public static final int widget_voice = 2131231236;
    public static final int widget_voice_off = 2131231237;
    public static final int wind_arrow = 2131231238;
    public static final int write = 2131231239;
    /**
     * yonghu takes 2131231241, one more than yellowround_shape (2131231240, declared further up),
     * because "ye" sorts before "yo".
     */
    public static final int yonghu = 2131231241;
    public static final int yoursdrawablefile = 2131231242;
    /**
     * z_wenjian, 2131231243 (0x7F08020B, entry index 523), is the highest value in the table. It
     * stays below Integer.MAX_VALUE (2147483647) by 16252404, so every ID here is a positive int.
     */
    public static final int z_wenjian = 2131231243;
}
