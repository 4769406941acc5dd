/*
 * Maps drawable resource names to the int IDs that Android resource APIs accept, so code can name
 * an image, shape or selector by a constant instead of a literal number. Every field is a public
 * static final int with a constant initializer, so the class holds no mutable state and needs no
 * call order: a caller reads a field and passes it to an API such as Resources.getDrawable or
 * ImageView.setImageResource. Every value shares the 0x7f07 high half, and the fields are listed
 * by name rather than by value, so position in the list says nothing about the number.
 */
package com.evbevel.common_ad;

/**
 * Because each field is a compile-time constant, javac copies its value into every class that
 * reads it, so changing a number here has no effect on already-compiled callers until they are
 * rebuilt as well.
 */
public final class R$drawable {
    /**
     * Read by the aapt ID layout, 0x7f070006 splits into package byte 0x7f, type byte 0x07 shared
     * by every field in this class, and entry index 0x0006, which is 6 and the smallest entry
     * here.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;
    public static final int abc_action_bar_item_background_material = 0x7f070007;
    public static final int abc_btn_borderless_material = 0x7f070008;
    public static final int abc_btn_check_material = 0x7f070009;
    public static final int abc_btn_check_material_anim = 0x7f07000a;
    /**
     * The ID does not come from the numeric suffix in the name: this field and the next simply
     * take 0x000b and 0x000c, the entries right after abc_btn_check_material_anim's 0x000a.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000b;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000c;
    public static final int abc_btn_colored_material = 0x7f07000d;
    public static final int abc_btn_default_mtrl_shape = 0x7f07000e;
    public static final int abc_btn_radio_material = 0x7f07000f;
    public static final int abc_btn_radio_material_anim = 0x7f070010;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070011;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070012;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070013;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070014;
    public static final int abc_cab_background_internal_bg = 0x7f070015;
    public static final int abc_cab_background_top_material = 0x7f070016;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f070017;
    public static final int abc_control_background_material = 0x7f070018;
    public static final int abc_dialog_material_background = 0x7f070019;
    public static final int abc_edit_text_material = 0x7f07001a;
    /**
     * Resource lookups throw Resources.NotFoundException when an int matches no entry, so callers
     * should pass these fields rather than hand-typed literals or values computed from them.
     */
    public static final int abc_ic_ab_back_material = 0x7f07001b;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001c;
    public static final int abc_ic_clear_material = 0x7f07001d;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001e;
    public static final int abc_ic_go_search_api_material = 0x7f07001f;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070020;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070021;
    public static final int abc_ic_menu_overflow_material = 0x7f070022;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070023;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070024;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070025;
    public static final int abc_ic_search_api_material = 0x7f070026;
    public static final int abc_ic_star_black_16dp = 0x7f070027;
    public static final int abc_ic_star_black_36dp = 0x7f070028;
    public static final int abc_ic_star_black_48dp = 0x7f070029;
    public static final int abc_ic_star_half_black_16dp = 0x7f07002a;
    public static final int abc_ic_star_half_black_36dp = 0x7f07002b;
    public static final int abc_ic_star_half_black_48dp = 0x7f07002c;
    public static final int abc_ic_voice_search_api_material = 0x7f07002d;
    public static final int abc_item_background_holo_dark = 0x7f07002e;
    public static final int abc_item_background_holo_light = 0x7f07002f;
    public static final int abc_list_divider_material = 0x7f070030;
    public static final int abc_list_divider_mtrl_alpha = 0x7f070031;
    public static final int abc_list_focused_holo = 0x7f070032;
    public static final int abc_list_longpressed_holo = 0x7f070033;
    public static final int abc_list_pressed_holo_dark = 0x7f070034;
    public static final int abc_list_pressed_holo_light = 0x7f070035;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f070036;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f070037;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f070038;
    public static final int abc_list_selector_disabled_holo_light = 0x7f070039;
    public static final int abc_list_selector_holo_dark = 0x7f07003a;
    public static final int abc_list_selector_holo_light = 0x7f07003b;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f07003c;
    public static final int abc_popup_background_mtrl_mult = 0x7f07003d;
    public static final int abc_ratingbar_indicator_material = 0x7f07003e;
    public static final int abc_ratingbar_material = 0x7f07003f;
    public static final int abc_ratingbar_small_material = 0x7f070040;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f070041;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070042;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070043;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070044;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f070045;
    public static final int abc_seekbar_thumb_material = 0x7f070046;
    public static final int abc_seekbar_tick_mark_material = 0x7f070047;
    public static final int abc_seekbar_track_material = 0x7f070048;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f070049;
    public static final int abc_spinner_textfield_background_material = 0x7f07004a;
    public static final int abc_switch_thumb_material = 0x7f07004b;
    public static final int abc_switch_track_mtrl_alpha = 0x7f07004c;
    public static final int abc_tab_indicator_material = 0x7f07004d;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004e;
    public static final int abc_text_cursor_material = 0x7f07004f;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f070050;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f070051;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f070052;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f070053;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f070054;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f070055;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f070056;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f070057;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070058;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070059;
    public static final int abc_textfield_search_material = 0x7f07005a;
    public static final int abc_vector_test = 0x7f07005b;
    /**
     * ad_radius (0x005c) and ads_log (0x005d) continue the abc_ run, which ends at 0x005b, with no
     * break in the numbering.
     */
    public static final int ad_radius = 0x7f07005c;
    public static final int ads_log = 0x7f07005d;
    public static final int avd_hide_password = 0x7f07005e;
    public static final int avd_show_password = 0x7f07005f;
    /**
     * The value jumps here from avd_show_password's 0x005f to 0x00a2, and the next field drops
     * back to 0x0061, so no ID can be inferred from a neighbour by adding or subtracting.
     */
    public static final int become_gmts_quantum_ic_info_grey_24 = 0x7f0700a2;
    public static final int book_gmts_quantum_ic_settings_input_component_white_24 = 0x7f0700a7;
    public static final int brvah_sample_footer_loading_progress = 0x7f070061;
    public static final int btn_bg = 0x7f070062;
    public static final int btn_checkbox_checked_mtrl = 0x7f070063;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f070064;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f070065;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f070066;
    /**
     * The entry index steps from 0x0066 to 0x0068 here, and no field in this class holds 0x0067,
     * so IDs within the type need not be contiguous.
     */
    public static final int btn_radio_off_mtrl = 0x7f070068;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f070069;
    public static final int btn_radio_on_mtrl = 0x7f07006a;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f07006b;
    public static final int butterflies_ic_close = 0x7f0700b1;
    public static final int cinema_rate_dialog_bg = 0x7f070113;
    public static final int cleaner_gmts_quantum_ic_chevron_right_white_24 = 0x7f07009f;
    public static final int cute_gmts_quantum_ic_close_white_24 = 0x7f0700a0;
    /**
     * These six design_ fields hold the unbroken run 0x0083 through 0x0088, one of the spots where
     * name order and value order agree.
     */
    public static final int design_bottom_navigation_item_background = 0x7f070083;
    public static final int design_fab_background = 0x7f070084;
    public static final int design_ic_visibility = 0x7f070085;
    public static final int design_ic_visibility_off = 0x7f070086;
    public static final int design_password_eye = 0x7f070087;
    public static final int design_snackbar_background = 0x7f070088;
    public static final int dialog_btn_bg = 0x7f070089;
    public static final int dialog_vp_bg = 0x7f07008a;
    public static final int drink_gmts_quantum_ic_sdk_white_24 = 0x7f0700a5;
    /**
     * Holds 0x0060, directly below brvah_sample_footer_loading_progress's 0x0061, although the two
     * fields sit far apart in this alphabetical listing.
     */
    public static final int drive_brvah_sample_footer_loading = 0x7f070060;
    public static final int drive_ic_server_unselected = 0x7f0700d4;
    public static final int global_home_bg = 0x7f07008b;
    /**
     * The gmts_ fields from here down to gmts_native_ad_frame take 0x008d through 0x009c in order,
     * while other gmts_-named fields further down fall inside the 0x009d to 0x00ab range instead.
     */
    public static final int gmts_ad_sources_icon_v2 = 0x7f07008d;
    public static final int gmts_blank_bg_radius = 0x7f07008e;
    public static final int gmts_blank_bg_selector_sml = 0x7f07008f;
    public static final int gmts_button_bg = 0x7f070090;
    public static final int gmts_button_bg_blue = 0x7f070091;
    public static final int gmts_button_bg_inset = 0x7f070092;
    public static final int gmts_button_bg_inset_disabled = 0x7f070093;
    public static final int gmts_button_bg_radius = 0x7f070094;
    public static final int gmts_button_bg_radius_disabled = 0x7f070095;
    public static final int gmts_button_bg_selector_sml = 0x7f070096;
    public static final int gmts_button_text_selector = 0x7f070097;
    public static final int gmts_caption_background = 0x7f070098;
    public static final int gmts_cb_selector = 0x7f070099;
    public static final int gmts_circle = 0x7f07009a;
    public static final int gmts_dialog_background = 0x7f07009b;
    public static final int gmts_native_ad_frame = 0x7f07009c;
    /**
     * At 0x00aa, with gmts_side_nav_bar at 0x00ac, this pair brackets
     * tasty_gmts_quantum_ic_warning_white_24's 0x00ab, listed much lower.
     */
    public static final int gmts_quantum_ic_warning_vd_black_24 = 0x7f0700aa;
    public static final int gmts_side_nav_bar = 0x7f0700ac;
    public static final int great_notify_panel_notification_icon_bg = 0x7f070111;
    public static final int healthy_ic_toolbar_back = 0x7f0700d9;
    public static final int homework_gmts_quantum_ic_chevron_left_white_24 = 0x7f07009e;
    /**
     * The four ic_mtrl_ fields are consecutive, 0x00bb to 0x00be, so they stay grouped by both
     * name and value.
     */
    public static final int ic_mtrl_checked_circle = 0x7f0700bb;
    public static final int ic_mtrl_chip_checked_black = 0x7f0700bc;
    public static final int ic_mtrl_chip_checked_circle = 0x7f0700bd;
    public static final int ic_mtrl_chip_close_circle = 0x7f0700be;
    public static final int juicy_gmts_quantum_ic_check_circle_white_24 = 0x7f07009d;
    public static final int lavender_ic_cha = 0x7f0700b0;
    public static final int leave_ic_dialog_close = 0x7f0700b3;
    /**
     * Seven material_ic_ fields fill 0x00e8 through 0x00ee without a break.
     */
    public static final int material_ic_calendar_black_24dp = 0x7f0700e8;
    public static final int material_ic_clear_black_24dp = 0x7f0700e9;
    public static final int material_ic_edit_black_24dp = 0x7f0700ea;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0700eb;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0700ec;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0700ed;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0700ee;
    public static final int mtrl_dialog_background = 0x7f0700f8;
    public static final int mtrl_dropdown_arrow = 0x7f0700f9;
    public static final int mtrl_ic_arrow_drop_down = 0x7f0700fa;
    public static final int mtrl_ic_arrow_drop_up = 0x7f0700fb;
    public static final int mtrl_ic_cancel = 0x7f0700fc;
    public static final int mtrl_ic_error = 0x7f0700fd;
    public static final int mtrl_popupmenu_background = 0x7f0700fe;
    public static final int mtrl_popupmenu_background_dark = 0x7f0700ff;
    /**
     * mtrl_tabs_default_indicator moves from mtrl_popupmenu_background_dark's 0x00ff to 0x0100;
     * the entry index is a 16-bit field, so passing 0xff does not change the 0x7f07 prefix.
     */
    public static final int mtrl_tabs_default_indicator = 0x7f070100;
    public static final int navigation_empty_icon = 0x7f070101;
    public static final int nice_gmts_quantum_ic_search_white_24 = 0x7f0700a6;
    /**
     * The eleven notification_ fields cover 0x0106 through 0x0110, and
     * great_notify_panel_notification_icon_bg continues the run at 0x0111.
     */
    public static final int notification_action_background = 0x7f070106;
    public static final int notification_bg = 0x7f070107;
    public static final int notification_bg_low = 0x7f070108;
    public static final int notification_bg_low_normal = 0x7f070109;
    public static final int notification_bg_low_pressed = 0x7f07010a;
    public static final int notification_bg_normal = 0x7f07010b;
    public static final int notification_bg_normal_pressed = 0x7f07010c;
    public static final int notification_icon_background = 0x7f07010d;
    public static final int notification_template_icon_bg = 0x7f07010e;
    public static final int notification_template_icon_low_bg = 0x7f07010f;
    public static final int notification_tile_bg = 0x7f070110;
    public static final int open_gmts_quantum_ic_progress_activity_white_24 = 0x7f0700a4;
    /**
     * open_ic_server_selected at 0x00d3 and drive_ic_server_unselected at 0x00d4 are distinct
     * adjacent entries, so showing one state or the other means choosing between these two fields.
     */
    public static final int open_ic_server_selected = 0x7f0700d3;
    public static final int paint_gmts_quantum_ic_error_white_24 = 0x7f0700a1;
    public static final int pass_ic_vp = 0x7f0700df;
    public static final int phone_gmts_quantum_ic_info_white_24 = 0x7f0700a3;
    public static final int play_gmts_quantum_ic_visibility_white_24 = 0x7f0700a9;
    public static final int shape_dialog_bg = 0x7f070117;
    public static final int shear_gmts_quantum_ic_signal_wifi_off_white_24 = 0x7f0700a8;
    public static final int shine_ic_usage_dialog = 0x7f0700dd;
    /**
     * show_icon_rating_empty (0x00e2) and sweep_icon_rating_fill (0x00e3) are adjacent entries
     * even though other names sort between them.
     */
    public static final int show_icon_rating_empty = 0x7f0700e2;
    /**
     * Holds 0x008c, one below gmts_ad_sources_icon_v2's 0x008d; they are separate entries, so
     * substituting one field for the other selects a different drawable.
     */
    public static final int skate_gmts_ad_sources_icon = 0x7f07008c;
    public static final int skip_bg = 0x7f070119;
    public static final int sweep_icon_rating_fill = 0x7f0700e3;
    public static final int tasty_gmts_quantum_ic_warning_white_24 = 0x7f0700ab;
    public static final int test_custom_background = 0x7f07011a;
    public static final int think_icon_close = 0x7f0700e1;
    public static final int tooltip_frame_dark = 0x7f07011b;
    /**
     * tooltip_frame_light holds 0x011c, the largest entry index in the class, so every value here
     * lies between 0x7f070006 and 0x7f07011c.
     */
    public static final int tooltip_frame_light = 0x7f07011c;
}
