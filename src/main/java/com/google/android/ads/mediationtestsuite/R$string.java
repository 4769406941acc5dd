/*
 * Holds the int identifiers by which string resources are looked up, for example with
 * Context.getString or Resources.getString, so other code passes a field of this class rather than
 * a bare number. Two kinds of field share one ascending sequence of values. Fields given a value
 * on their declaration are compile-time constants that javac copies into each class that reads
 * them. Blank finals get their value in the static initializer at the end and are read from this
 * class at run time. The only state is these static finals, fixed once the class is initialized.
 */
package com.google.android.ads.mediationtestsuite;

/**
 * Final with no methods and no explicit constructor, so it only groups constants and has nothing
 * to override. Fields are reached statically, as R$string.gmts_button_ok.
 */
public final class R$string {

    /**
     * The declared names run in alphabetical order, and the values rise with them. For example,
     * abc_action_bar_home_description is 0x7f100001 and abc_toolbar_collapse_description is
     * 0x7f10001b. Keeping a new entry in name order keeps that pairing easy to check by eye.
     */
    public static final int abc_action_bar_home_description = 0x7f100001;
    public static final int abc_action_bar_up_description = 0x7f100002;
    public static final int abc_action_menu_overflow_description = 0x7f100003;
    public static final int abc_action_mode_done = 0x7f100004;
    public static final int abc_activity_chooser_view_see_all = 0x7f100005;
    public static final int abc_activitychooserview_choose_application = 0x7f100006;
    public static final int abc_capital_off = 0x7f100007;
    public static final int abc_capital_on = 0x7f100008;
    public static final int abc_menu_alt_shortcut_label = 0x7f100009;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f10000a;
    public static final int abc_menu_delete_shortcut_label = 0x7f10000b;
    public static final int abc_menu_enter_shortcut_label = 0x7f10000c;
    public static final int abc_menu_function_shortcut_label = 0x7f10000d;
    public static final int abc_menu_meta_shortcut_label = 0x7f10000e;
    public static final int abc_menu_shift_shortcut_label = 0x7f10000f;
    public static final int abc_menu_space_shortcut_label = 0x7f100010;
    public static final int abc_menu_sym_shortcut_label = 0x7f100011;
    public static final int abc_prepend_shortcut_label = 0x7f100012;
    public static final int abc_search_hint = 0x7f100013;
    public static final int abc_searchview_description_clear = 0x7f100014;
    public static final int abc_searchview_description_query = 0x7f100015;
    public static final int abc_searchview_description_search = 0x7f100016;
    public static final int abc_searchview_description_submit = 0x7f100017;
    public static final int abc_searchview_description_voice = 0x7f100018;
    public static final int abc_shareactionprovider_share_with = 0x7f100019;
    public static final int abc_shareactionprovider_share_with_application = 0x7f10001a;
    public static final int abc_toolbar_collapse_description = 0x7f10001b;
    /**
     * Initialized on its declaration, so this is a constant expression. A class compiled against
     * it stores 0x7f100026 itself and does not read this field. Changing the number here does not
     * reach that class until it is recompiled.
     */
    public static final int appbar_scrolling_view_behavior = 0x7f100026;
    /**
     * Holds the highest of the inline values before the gmts group; the gmts group starts above it
     * at 0x7f10008d.
     */
    public static final int common_google_play_services_unknown_issue = 0x7f100062;
    /**
     * First blank final. It has no value here, and the static block must assign it exactly once or
     * the class does not compile. Because it is not a constant expression, every read goes through
     * this class and triggers its initialization first. That way the reader gets 0x7f10008d from
     * the static block rather than a stale copy.
     */
    public static final int gmts_ad_format_load_success_title;
    public static final int gmts_ad_load;
    public static final int gmts_ad_load_in_progress_title;
    public static final int gmts_ad_source_custom_event_title_format;
    public static final int gmts_ad_unit_details_title;
    public static final int gmts_ad_unit_format_label_format;
    public static final int gmts_ad_unit_id;
    /**
     * Inline constant placed between blank finals in the same numbered run. gmts_ad_unit_id gets
     * 0x7f10009b in the static block, this field is 0x7f10009c, and gmts_adapter gets 0x7f10009d.
     * The two kinds of field therefore interleave and must not reuse each other's numbers.
     */
    public static final int gmts_ad_units = 0x7f10009c;
    public static final int gmts_adapter;
    public static final int gmts_adapter_initialization_status;
    public static final int gmts_button_agree;
    public static final int gmts_button_cancel;
    public static final int gmts_button_load_ad;
    /**
     * Together with gmts_button_ok below, these are inline constants that sit between
     * gmts_button_load_ad (0x7f1000a1) and gmts_button_show_ad (0x7f1000a4), both assigned in the
     * static block.
     */
    public static final int gmts_button_load_ads = 0x7f1000a2;
    public static final int gmts_button_ok = 0x7f1000a3;
    public static final int gmts_button_show_ad;
    public static final int gmts_button_try_again;
    public static final int gmts_compatible_with_format_ads;
    /**
     * Inline value 0x7f1000a7 falls between gmts_compatible_with_format_ads (0x7f1000a6) and
     * gmts_disclaimer_confirmation (0x7f1000a8).
     */
    public static final int gmts_custom_event = 0x7f1000a7;
    public static final int gmts_disclaimer_confirmation;
    public static final int gmts_disclaimer_link_text;
    /**
     * Inline constant inside the disclaimer group; the other three disclaimer fields around it are
     * blank finals assigned in the static block.
     */
    public static final int gmts_disclaimer_text = 0x7f1000aa;
    public static final int gmts_disclaimer_title;
    public static final int gmts_error_internal_error;
    public static final int gmts_error_invalid_request;
    public static final int gmts_error_missing_components_message;
    public static final int gmts_error_missing_components_title;
    public static final int gmts_error_network_error;
    public static final int gmts_error_no_fill_message;
    public static final int gmts_error_no_fill_title;
    public static final int gmts_error_unsupported_ad_load_format;
    public static final int gmts_error_yield_partner_no_fill_message;
    public static final int gmts_error_yield_partner_no_fill_title;
    public static final int gmts_failing_ad_units;
    public static final int gmts_format;
    public static final int gmts_format_banner;
    public static final int gmts_format_banner_interstitial;
    public static final int gmts_format_interstitial;
    public static final int gmts_format_native;
    public static final int gmts_format_rewarded;
    public static final int gmts_found;
    public static final int gmts_info_label;
    public static final int gmts_link_text_learn_more;
    /**
     * Inline constant; its neighbour gmts_loading_ads_title takes the next value, 0x7f1000c1, from
     * the static block.
     */
    public static final int gmts_loading_ads_message = 0x7f1000c0;
    public static final int gmts_loading_ads_title;
    public static final int gmts_log_text_app_id_missing;
    public static final int gmts_log_text_device_not_registered;
    public static final int gmts_manifest;
    public static final int gmts_mapped_ad_unit_details_title;
    public static final int gmts_mapped_ad_units;
    public static final int gmts_native_advertiser;
    public static final int gmts_native_body;
    public static final int gmts_native_contains_video_false;
    public static final int gmts_native_contains_video_true;
    public static final int gmts_native_cta;
    public static final int gmts_native_headline;
    public static final int gmts_native_icon;
    public static final int gmts_native_image;
    public static final int gmts_native_price;
    public static final int gmts_native_star_rating;
    public static final int gmts_native_store;
    public static final int gmts_no_ad_units_found;
    public static final int gmts_no_yield_groups_found;
    public static final int gmts_no_yield_partners_found;
    public static final int gmts_not_found;
    public static final int gmts_not_tested_label;
    public static final int gmts_not_tested_message;
    public static final int gmts_not_tested_title;
    public static final int gmts_num_ads_selected;
    public static final int gmts_open_bidding_load_error_inititialization_format;
    public static final int gmts_open_bidding_load_error_test_device_format;
    public static final int gmts_open_bidding_partner;
    public static final int gmts_open_bidding_partner_format;
    public static final int gmts_open_bidding_partners;
    public static final int gmts_parameter_label;
    public static final int gmts_placeholder_search_ad_source;
    public static final int gmts_placeholder_search_ad_units;
    public static final int gmts_placeholder_search_yield_groups;
    public static final int gmts_placeholder_search_yield_partner;
    /**
     * The four register_device fields and gmts_retrieved_assets form an unbroken inline run from
     * 0x7f1000e4 to 0x7f1000e8.
     */
    public static final int gmts_register_device_button = 0x7f1000e4;
    public static final int gmts_register_device_detail = 0x7f1000e5;
    public static final int gmts_register_device_dismiss = 0x7f1000e6;
    public static final int gmts_register_device_title = 0x7f1000e7;
    public static final int gmts_retrieved_assets = 0x7f1000e8;
    public static final int gmts_sdk;
    public static final int gmts_search_title;
    /**
     * Inline constant at 0x7f1000eb. The section fields that follow are blank finals, except
     * gmts_section_mapped_ad_unit_info.
     */
    public static final int gmts_section_ad_load = 0x7f1000eb;
    public static final int gmts_section_ad_source_configuration;
    public static final int gmts_section_ad_unit_info;
    public static final int gmts_section_configuration_errors;
    public static final int gmts_section_implementation;
    /**
     * Inline value 0x7f1000f0 sits between gmts_section_implementation (0x7f1000ef) and
     * gmts_section_missing_components (0x7f1000f1), both assigned in the static block.
     */
    public static final int gmts_section_mapped_ad_unit_info = 0x7f1000f0;
    public static final int gmts_section_missing_components;
    public static final int gmts_section_open_bidding_ad_sources;
    public static final int gmts_section_open_bidding_yield_partners;
    public static final int gmts_section_waterfall_ad_sources;
    public static final int gmts_section_waterfall_ad_yield_partners;
    public static final int gmts_section_working;
    public static final int gmts_section_yield_group_info;
    public static final int gmts_section_yield_partner_configuration;
    public static final int gmts_status_not_ready;
    public static final int gmts_status_ready;
    public static final int gmts_subtitle_open_bidding_ad_source;
    public static final int gmts_subtitle_waterfall_ad_source;
    public static final int gmts_used_by;
    public static final int gmts_version_string_format;
    public static final int gmts_working_ad_units;
    public static final int gmts_yield_groupID;
    public static final int gmts_yield_group_details_title;
    public static final int gmts_yield_group_format_label_format;
    public static final int gmts_yield_groups;
    public static final int gmts_yield_partner_not_tested_message;
    /**
     * The mtrl values 0x7f100126, 0x7f100128 and 0x7f100129 continue the ascending order after the
     * last gmts value, 0x7f100104.
     */
    public static final int mtrl_badge_numberless_content_description = 0x7f100126;
    public static final int mtrl_exceed_max_badge_number_content_description = 0x7f100128;
    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f100129;
    public static final int s1 = 0x7f1001a1;
    public static final int s2 = 0x7f1001a2;
    public static final int s3 = 0x7f1001a3;
    public static final int s4 = 0x7f1001a4;
    public static final int s5 = 0x7f1001a5;
    public static final int s6 = 0x7f1001a6;
    public static final int s7 = 0x7f1001a7;
    /**
     * Inline constant. A number here that matches no string entry makes a lookup such as
     * Resources.getString throw Resources.NotFoundException instead of returning text.
     */
    public static final int search_menu_title = 0x7f1001ad;
    /**
     * Largest value declared, 0x7f1001c9.
     */
    public static final int status_bar_notification_info_overflow = 0x7f1001c9;

    static {
        // Runs once, when the class is initialized, and gives each blank final its only value. The
        // assignments follow declaration order, so the numbers read top to bottom in the same
        // ascending sequence as the fields above.
        gmts_ad_format_load_success_title = 0x7f10008d;
        gmts_ad_load = 0x7f100096;
        gmts_ad_load_in_progress_title = 0x7f100097;
        gmts_ad_source_custom_event_title_format = 0x7f100098;
        gmts_ad_unit_details_title = 0x7f100099;
        gmts_ad_unit_format_label_format = 0x7f10009a;
        gmts_ad_unit_id = 0x7f10009b;
        gmts_adapter = 0x7f10009d;
        gmts_adapter_initialization_status = 0x7f10009e;
        gmts_button_agree = 0x7f10009f;
        gmts_button_cancel = 0x7f1000a0;
        gmts_button_load_ad = 0x7f1000a1;
        gmts_button_show_ad = 0x7f1000a4;
        gmts_button_try_again = 0x7f1000a5;
        gmts_compatible_with_format_ads = 0x7f1000a6;
        gmts_disclaimer_confirmation = 0x7f1000a8;
        gmts_disclaimer_link_text = 0x7f1000a9;
        gmts_disclaimer_title = 0x7f1000ab;
        gmts_error_internal_error = 0x7f1000ac;
        gmts_error_invalid_request = 0x7f1000ad;
        gmts_error_missing_components_message = 0x7f1000ae;
        gmts_error_missing_components_title = 0x7f1000af;
        gmts_error_network_error = 0x7f1000b0;
        gmts_error_no_fill_message = 0x7f1000b1;
        gmts_error_no_fill_title = 0x7f1000b2;
        gmts_error_unsupported_ad_load_format = 0x7f1000b3;
        gmts_error_yield_partner_no_fill_message = 0x7f1000b4;
        gmts_error_yield_partner_no_fill_title = 0x7f1000b5;
        gmts_failing_ad_units = 0x7f1000b6;
        gmts_format = 0x7f1000b7;
        gmts_format_banner = 0x7f1000b8;
        gmts_format_banner_interstitial = 0x7f1000b9;
        gmts_format_interstitial = 0x7f1000ba;
        gmts_format_native = 0x7f1000bb;
        gmts_format_rewarded = 0x7f1000bc;
        gmts_found = 0x7f1000bd;
        gmts_info_label = 0x7f1000be;
        gmts_link_text_learn_more = 0x7f1000bf;
        // gmts_loading_ads_message, declared inline at 0x7f1000c0, takes the number just before
        // this one, so no assignment for it appears in this block.
        gmts_loading_ads_title = 0x7f1000c1;
        gmts_log_text_app_id_missing = 0x7f1000c2;
        gmts_log_text_device_not_registered = 0x7f1000c3;
        gmts_manifest = 0x7f1000c4;
        gmts_mapped_ad_unit_details_title = 0x7f1000c5;
        gmts_mapped_ad_units = 0x7f1000c6;
        gmts_native_advertiser = 0x7f1000c7;
        gmts_native_body = 0x7f1000c8;
        gmts_native_contains_video_false = 0x7f1000c9;
        gmts_native_contains_video_true = 0x7f1000ca;
        gmts_native_cta = 0x7f1000cb;
        gmts_native_headline = 0x7f1000cc;
        gmts_native_icon = 0x7f1000cd;
        gmts_native_image = 0x7f1000ce;
        gmts_native_price = 0x7f1000cf;
        gmts_native_star_rating = 0x7f1000d0;
        gmts_native_store = 0x7f1000d1;
        gmts_no_ad_units_found = 0x7f1000d2;
        gmts_no_yield_groups_found = 0x7f1000d3;
        gmts_no_yield_partners_found = 0x7f1000d4;
        gmts_not_found = 0x7f1000d5;
        gmts_not_tested_label = 0x7f1000d6;
        gmts_not_tested_message = 0x7f1000d7;
        gmts_not_tested_title = 0x7f1000d8;
        gmts_num_ads_selected = 0x7f1000d9;
        gmts_open_bidding_load_error_inititialization_format = 0x7f1000da;
        gmts_open_bidding_load_error_test_device_format = 0x7f1000db;
        gmts_open_bidding_partner = 0x7f1000dc;
        gmts_open_bidding_partner_format = 0x7f1000dd;
        gmts_open_bidding_partners = 0x7f1000de;
        gmts_parameter_label = 0x7f1000df;
        gmts_placeholder_search_ad_source = 0x7f1000e0;
        gmts_placeholder_search_ad_units = 0x7f1000e1;
        gmts_placeholder_search_yield_groups = 0x7f1000e2;
        gmts_placeholder_search_yield_partner = 0x7f1000e3;
        // Skips 0x7f1000e4 to 0x7f1000e8, which are held by the inline register_device and
        // retrieved_assets fields.
        gmts_sdk = 0x7f1000e9;
        gmts_search_title = 0x7f1000ea;
        gmts_section_ad_source_configuration = 0x7f1000ec;
        gmts_section_ad_unit_info = 0x7f1000ed;
        gmts_section_configuration_errors = 0x7f1000ee;
        gmts_section_implementation = 0x7f1000ef;
        // Skips 0x7f1000f0, held by the inline gmts_section_mapped_ad_unit_info.
        gmts_section_missing_components = 0x7f1000f1;
        gmts_section_open_bidding_ad_sources = 0x7f1000f2;
        gmts_section_open_bidding_yield_partners = 0x7f1000f3;
        gmts_section_waterfall_ad_sources = 0x7f1000f4;
        gmts_section_waterfall_ad_yield_partners = 0x7f1000f5;
        gmts_section_working = 0x7f1000f6;
        gmts_section_yield_group_info = 0x7f1000f7;
        gmts_section_yield_partner_configuration = 0x7f1000f8;
        gmts_status_not_ready = 0x7f1000f9;
        gmts_status_ready = 0x7f1000fa;
        gmts_subtitle_open_bidding_ad_source = 0x7f1000fb;
        gmts_subtitle_waterfall_ad_source = 0x7f1000fc;
        gmts_used_by = 0x7f1000fd;
        gmts_version_string_format = 0x7f1000fe;
        gmts_working_ad_units = 0x7f1000ff;
        gmts_yield_groupID = 0x7f100100;
        gmts_yield_group_details_title = 0x7f100101;
        gmts_yield_group_format_label_format = 0x7f100102;
        gmts_yield_groups = 0x7f100103;
        // Last assignment, 0x7f100104, and the highest value set in this block. A blank final
        // declared later in the class would need its own assignment added here.
        gmts_yield_partner_not_tested_message = 0x7f100104;
    }
}
