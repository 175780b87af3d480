/*
 * Gson fills these public fields from the theme JSON by exact key name, including the capital in
 * No_data_found_text, and leaves a field null when its key is absent. Every value is a String,
 * even the flags and colours.
 */
package com.GarsaTro.eWards.network;

/**
 * The merchant's theme: colours are "#RRGGBB", permissions "0" or "1", and the texts and
 * images of each home section.
 */
public class ThemeModel {
    /**
     * Colours here reach Color.parseColor through App.getItTint, which throws on anything it
     * cannot parse, so they must be real "#RRGGBB" text.
     */
    public String app_theme, c_toolbar, c_heading, c_bodytext, c_hyperlink, c_button, c_hint,
            c_inactive;
    public String credit_text_custom, No_data_found_text, profile_parameter_list, bdaypopup,
            anniversary_popup, banner_permission, item_price_permission, ewallet_buy_permission,
            booklet_buy_permission;
    public String membership_permission, membership_name, membership_credits_more,
            membership_col_image_permission, membership_color_value, membership_image_value;
    /**
     * Each home section from here down repeats one pattern: permission flag, name or heading,
     * description, "more" text, a colour-or-image flag, a colour value and an image value.
     */
    public String coupon_reward_permission, coupon_reward_name, coupon_reward_desc,
            coupon_rewards_more, coupon_col_image_permission, coupon_color_value,
            coupon_image_value;
    public String offer_permission, offer_name, offer_desc, offers_more, offer_col_image_permission,
            offer_color_value, offer_image_value;
    public String announcement_permission, announcement_name, announcement_desc,
            announcements_more, annone_col_image_permission, annone_color_value,
            annone_image_value;
    public String announcement_permission_second, announcement_second_heading,
            announcement_second_desc, announcement_second_more, anntwo_image_color_permission,
            anntwo_color_value, anntwo_image_value;
    public String announcement_permission_third, announcement_third_heading,
            announcement_third_desc, announcement_third_more, annthree_col_image_permission,
            annthree_color_value, annthree_image_value;
    /**
     * Only the speciality section has an extra flag, speciality_rating_show_hide, and it has no
     * description field.
     */
    public String speciality_permission, speciality_name, speciality_more,
            speciality_rating_show_hide, speciality_col_image_permission, speciality_color_value,
            speciality_image_value;
}
