/*
 * Style resource IDs referenced as plain int constants. Each value is 2131492864 plus an entry
 * offset, and the offsets 0 through 34 each appear once across the fields. Adding or renaming a
 * style means checking the offset against the existing set rather than inferring it from
 * neighbours.
 */
package com.norvero.two.dimension;

/**
 * Style IDs, type 0x0C. 2131492864 is 0x7F0C0000. Unlike the layout table, values here don't
 * follow name order: lanvotec_textview_2_button holds entry 0 and elmetia_style_subtitle_line
 * holds entry 4. So the number can't be worked out from the name. The 35 entries cover 0x7F0C0000
 * to 0x7F0C0022.
 */
public final class R$style
{
    public static final int lanvotec_action_text_light = 2131492891;
    /**
     * Alphabetical neighbours are swapped here: delete is offset 2 (2131492866 − 2131492864),
     * while download below it is offset 1.
     */
    public static final int lanvotec_buttom_style_delete = 2131492866;
    public static final int lanvotec_buttom_style_download = 2131492865;
    public static final int lanvotec_button_style_main = 2131492867;
    public static final int lanvotec_checkbox = 2131492895;
    public static final int lanvotec_edittext = 2131492873;
    public static final int lanvotec_edittext_chat = 2131492874;
    /**
     * Highest value in the table, offset 34 (2131492898 − 2131492864).
     */
    public static final int lanvotec_global_close = 2131492898;
    public static final int lanvotec_hint_text = 2131492892;
    public static final int lanvotec_large_text = 2131492880;
    /**
     * The dark variant is offset 18, above the light variant at 17, although it sorts first by
     * name.
     */
    public static final int lanvotec_large_text_dark = 2131492882;
    public static final int lanvotec_large_text_light = 2131492881;
    public static final int lanvotec_link_text = 2131492870;
    public static final int lanvotec_link_text_large = 2131492871;
    public static final int lanvotec_link_text_small = 2131492872;
    public static final int lanvotec_list = 2131492875;
    public static final int lanvotec_list_item = 2131492876;
    public static final int lanvotec_list_item_simpletext = 2131492879;
    public static final int lanvotec_list_item_with_noclick = 2131492878;
    public static final int lanvotec_list_item_with_verticalpadding = 2131492877;
    public static final int lanvotec_menu_text = 2131492887;
    public static final int lanvotec_previewimage_animation = 2131492897;
    public static final int lanvotec_primary_text = 2131492883;
    /**
     * Offset 22 follows light_bold at 21; plain primary_text_light sits at 20.
     */
    public static final int lanvotec_primary_text_dark = 2131492886;
    public static final int lanvotec_primary_text_light = 2131492884;
    public static final int lanvotec_primary_text_light_bold = 2131492885;
    public static final int lanvotec_secondary_text = 2131492888;
    public static final int lanvotec_secondary_text_dark = 2131492890;
    public static final int lanvotec_secondary_text_light = 2131492889;
    public static final int lanvotec_seperate_line = 2131492869;
    public static final int lanvotec_switcher = 2131492894;
    public static final int lanvotec_tag = 2131492893;
    public static final int lanvotec_textview_2_button = 2131492864;
    public static final int lanvotec_vote_checkbox_styles = 2131492896;
    public static final int elmetia_style_subtitle_line = 2131492868;
}
