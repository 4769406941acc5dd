/*
 * Holds integer identifiers for drawable resources, so code can pass a drawable to Android APIs
 * such as Resources.getDrawable or ImageView.setImageResource as a plain int. Each field is public
 * static final and set from a literal, which makes it a constant variable that the Java compiler
 * copies into every class that reads it. Changing a value here therefore does not reach classes
 * compiled earlier, and reading a field never triggers this class's initialization. There is no
 * state and no method, so no call order applies. Fields are declared in name order while their
 * values are not, so always look an identifier up by name, never by position or numeric rank.
 */
package com.google.android.ads.mediationtestsuite;

/**
 * Declared final, so it cannot be subclassed; it holds only static constants, so an instance
 * created through the implicit public constructor carries nothing. No two fields share a value, so
 * the identifiers can serve as distinct case labels in a switch over a drawable id.
 */
public final class R$drawable {
    /**
     * The abc_ fields form one unbroken ascending run, from 2131165190 here up to 2131165275 at
     * abc_vector_test. That is 2131165275 minus 2131165190, plus one, giving 86 values for the 86
     * fields, so within this run name order and numeric order agree.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material = 2131165192;
    public static final int abc_btn_check_material = 2131165193;
    public static final int abc_btn_check_material_anim = 2131165194;
    /**
     * The three-digit suffixes are part of the resource names as they stand; each field here and
     * on the next line names its own drawable with its own identifier.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
    public static final int abc_btn_colored_material = 2131165197;
    public static final int abc_btn_default_mtrl_shape = 2131165198;
    public static final int abc_btn_radio_material = 2131165199;
    public static final int abc_btn_radio_material_anim = 2131165200;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    /**
     * These two switch entries differ only in their numeric suffix, yet they hold separate
     * consecutive identifiers, 2131165203 and 2131165204.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
    public static final int abc_cab_background_internal_bg = 2131165205;
    public static final int abc_cab_background_top_material = 2131165206;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
    public static final int abc_control_background_material = 2131165208;
    public static final int abc_dialog_material_background = 2131165209;
    public static final int abc_edit_text_material = 2131165210;
    public static final int abc_ic_ab_back_material = 2131165211;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
    public static final int abc_ic_clear_material = 2131165213;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
    public static final int abc_ic_go_search_api_material = 2131165215;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
    public static final int abc_ic_menu_overflow_material = 2131165218;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
    public static final int abc_ic_search_api_material = 2131165222;
    public static final int abc_ic_star_black_16dp = 2131165223;
    public static final int abc_ic_star_black_36dp = 2131165224;
    public static final int abc_ic_star_black_48dp = 2131165225;
    public static final int abc_ic_star_half_black_16dp = 2131165226;
    public static final int abc_ic_star_half_black_36dp = 2131165227;
    public static final int abc_ic_star_half_black_48dp = 2131165228;
    public static final int abc_ic_voice_search_api_material = 2131165229;
    public static final int abc_item_background_holo_dark = 2131165230;
    public static final int abc_item_background_holo_light = 2131165231;
    public static final int abc_list_divider_material = 2131165232;
    public static final int abc_list_divider_mtrl_alpha = 2131165233;
    public static final int abc_list_focused_holo = 2131165234;
    public static final int abc_list_longpressed_holo = 2131165235;
    public static final int abc_list_pressed_holo_dark = 2131165236;
    public static final int abc_list_pressed_holo_light = 2131165237;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165238;
    public static final int abc_list_selector_background_transition_holo_light = 2131165239;
    public static final int abc_list_selector_disabled_holo_dark = 2131165240;
    public static final int abc_list_selector_disabled_holo_light = 2131165241;
    public static final int abc_list_selector_holo_dark = 2131165242;
    public static final int abc_list_selector_holo_light = 2131165243;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165244;
    public static final int abc_popup_background_mtrl_mult = 2131165245;
    public static final int abc_ratingbar_indicator_material = 2131165246;
    public static final int abc_ratingbar_material = 2131165247;
    public static final int abc_ratingbar_small_material = 2131165248;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165253;
    public static final int abc_seekbar_thumb_material = 2131165254;
    public static final int abc_seekbar_tick_mark_material = 2131165255;
    public static final int abc_seekbar_track_material = 2131165256;
    public static final int abc_spinner_mtrl_am_alpha = 2131165257;
    public static final int abc_spinner_textfield_background_material = 2131165258;
    public static final int abc_switch_thumb_material = 2131165259;
    public static final int abc_switch_track_mtrl_alpha = 2131165260;
    public static final int abc_tab_indicator_material = 2131165261;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165262;
    public static final int abc_text_cursor_material = 2131165263;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165264;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165265;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165266;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165267;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165268;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165269;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165270;
    public static final int abc_textfield_default_mtrl_alpha = 2131165271;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165272;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165273;
    public static final int abc_textfield_search_material = 2131165274;
    public static final int abc_vector_test = 2131165275;
    /**
     * The break from value order starts here: 2131165346 is larger than the 2131165283 held by
     * btn_checkbox_checked_mtrl two lines below. Sorting these fields by value would move this
     * entry past the whole btn_ group.
     */
    public static final int become_gmts_quantum_ic_info_grey_24 = 2131165346;
    public static final int book_gmts_quantum_ic_settings_input_component_white_24 = 2131165351;
    /**
     * The btn_checkbox_ fields take 2131165283 through 2131165286 and the btn_radio_ fields take
     * 2131165288 through 2131165291. No field in this class holds 2131165287.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165283;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165284;
    public static final int btn_checkbox_unchecked_mtrl = 2131165285;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165286;
    public static final int btn_radio_off_mtrl = 2131165288;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165289;
    public static final int btn_radio_on_mtrl = 2131165290;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165291;
    /**
     * The word-prefixed quantum_ic fields together fill 2131165341 through 2131165356, but
     * scattered across name order. For example, juicy_ holds 341 and homework_ holds 342, yet both
     * appear below cleaner_ at 343.
     */
    public static final int cleaner_gmts_quantum_ic_chevron_right_white_24 = 2131165343;
    public static final int cute_gmts_quantum_ic_close_white_24 = 2131165344;
    public static final int drink_gmts_quantum_ic_sdk_white_24 = 2131165349;
    /**
     * The unprefixed gmts_ fields up to gmts_native_ad_frame run consecutively from 2131165325 to
     * 2131165340 in declaration order. skate_gmts_ad_sources_icon, declared near the end, sits
     * just below them at 2131165324.
     */
    public static final int gmts_ad_sources_icon_v2 = 2131165325;
    public static final int gmts_blank_bg_radius = 2131165326;
    public static final int gmts_blank_bg_selector_sml = 2131165327;
    public static final int gmts_button_bg = 2131165328;
    public static final int gmts_button_bg_blue = 2131165329;
    public static final int gmts_button_bg_inset = 2131165330;
    public static final int gmts_button_bg_inset_disabled = 2131165331;
    public static final int gmts_button_bg_radius = 2131165332;
    public static final int gmts_button_bg_radius_disabled = 2131165333;
    public static final int gmts_button_bg_selector_sml = 2131165334;
    public static final int gmts_button_text_selector = 2131165335;
    public static final int gmts_caption_background = 2131165336;
    public static final int gmts_cb_selector = 2131165337;
    public static final int gmts_circle = 2131165338;
    public static final int gmts_dialog_background = 2131165339;
    public static final int gmts_native_ad_frame = 2131165340;
    /**
     * This warning entry, at 2131165354, and tasty_gmts_quantum_ic_warning_white_24, at
     * 2131165355, are separate identifiers. Pick the one whose name matches the drawable wanted;
     * one is not an alias for the other.
     */
    public static final int gmts_quantum_ic_warning_vd_black_24 = 2131165354;
    public static final int gmts_side_nav_bar = 2131165356;
    /**
     * Its value, 2131165457, is one above notification_tile_bg's 2131165456, so numerically it
     * follows the notification_ group even though it is declared before it.
     */
    public static final int great_notify_panel_notification_icon_bg = 2131165457;
    public static final int homework_gmts_quantum_ic_chevron_left_white_24 = 2131165342;
    /**
     * 2131165371 falls outside every run of neighbouring values in this class, so nothing about
     * its identifier can be inferred from the fields around it.
     */
    public static final int ic_mtrl_checked_circle = 2131165371;
    public static final int juicy_gmts_quantum_ic_check_circle_white_24 = 2131165341;
    /**
     * mtrl_tabs_default_indicator and navigation_empty_icon take consecutive values, 2131165440
     * and 2131165441, as their declaration order suggests.
     */
    public static final int mtrl_tabs_default_indicator = 2131165440;
    public static final int navigation_empty_icon = 2131165441;
    public static final int nice_gmts_quantum_ic_search_white_24 = 2131165350;
    /**
     * The notification_ fields run consecutively from 2131165446 to 2131165456 in the same order
     * as their names, eleven fields for eleven values.
     */
    public static final int notification_action_background = 2131165446;
    public static final int notification_bg = 2131165447;
    public static final int notification_bg_low = 2131165448;
    public static final int notification_bg_low_normal = 2131165449;
    public static final int notification_bg_low_pressed = 2131165450;
    public static final int notification_bg_normal = 2131165451;
    public static final int notification_bg_normal_pressed = 2131165452;
    public static final int notification_icon_background = 2131165453;
    public static final int notification_template_icon_bg = 2131165454;
    public static final int notification_template_icon_low_bg = 2131165455;
    public static final int notification_tile_bg = 2131165456;
    /**
     * open_, paint_, phone_, play_ and shear_ are declared alphabetically but hold 2131165348,
     * 2131165345, 2131165347, 2131165353 and 2131165352, so their numeric order is unrelated to
     * their listing.
     */
    public static final int open_gmts_quantum_ic_progress_activity_white_24 = 2131165348;
    public static final int paint_gmts_quantum_ic_error_white_24 = 2131165345;
    public static final int phone_gmts_quantum_ic_info_white_24 = 2131165347;
    public static final int play_gmts_quantum_ic_visibility_white_24 = 2131165353;
    public static final int shear_gmts_quantum_ic_signal_wifi_off_white_24 = 2131165352;
    public static final int skate_gmts_ad_sources_icon = 2131165324;
    public static final int tasty_gmts_quantum_ic_warning_white_24 = 2131165355;
    /**
     * The two tooltip frames hold the largest values here, 2131165467 and 2131165468. Both stay
     * below Integer.MAX_VALUE, 2147483647, so every identifier in this class is a positive int.
     */
    public static final int tooltip_frame_dark = 2131165467;
    public static final int tooltip_frame_light = 2131165468;
}
