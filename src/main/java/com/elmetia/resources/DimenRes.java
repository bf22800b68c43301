/*
 * Gathers the R.dimen ids the rest of the code uses into one class of int constants. Each field
 * holds the same id as the R field it is assigned from. A size is therefore read by resolving the
 * id through the Resources of a Context, not by using the number itself. Every field keeps its R
 * name except itemPadding, which is a renamed alias.
 */
package com.elmetia.resources;

import com.norvero.two.dimension.R;

/** The SDK's dimen resources, bound to the aapt R. */
public final class DimenRes {
    /**
     * Private, so no instance can be made outside the class.
     */
    private DimenRes() {
    }

    /**
     * A resource id; getDimensionPixelSize on it gives the size in pixels for the current screen
     * density.
     */
    public static final int avatarSize = R.dimen.avatarSize;
    public static final int cell_padding = R.dimen.cell_padding;
    public static final int chat_content_bottom_margin = R.dimen.chat_content_bottom_margin;
    public static final int content_image_max_height = R.dimen.content_image_max_height;
    public static final int content_indent = R.dimen.content_indent;
    public static final int dialogInset = R.dimen.dialogInset;
    public static final int eM = R.dimen.eM;
    public static final int feedAvatarMargin = R.dimen.feedAvatarMargin;
    public static final int feedAvatarSize = R.dimen.feedAvatarSize;
    public static final int feedAvatarWidth = R.dimen.feedAvatarWidth;
    public static final int feedHorizontalPadding = R.dimen.feedHorizontalPadding;
    public static final int feedImageSize = R.dimen.feedImageSize;
    /**
     * The WithImage variant here and nameMaxWidthWithImages below are separate dimensions, so each
     * can differ from its plain width in resources.
     */
    public static final int feedNameMaxWidth = R.dimen.feedNameMaxWidth;
    public static final int feedNameMaxWidthWithImage = R.dimen.feedNameMaxWidthWithImage;
    public static final int feedPadding = R.dimen.feedPadding;
    public static final int feedReplyImageInset = R.dimen.feedReplyImageInset;
    public static final int feedTextSize = R.dimen.feedTextSize;
    public static final int feedThumbnailMargin = R.dimen.feedThumbnailMargin;
    public static final int feedThumbnailSize = R.dimen.feedThumbnailSize;
    public static final int feedTopicImageInsetEnd = R.dimen.feedTopicImageInsetEnd;
    public static final int feedTopicImageInsetStart = R.dimen.feedTopicImageInsetStart;
    public static final int gR = R.dimen.gR;
    public static final int grid_image_max_size = R.dimen.grid_image_max_size;
    public static final int iconSize = R.dimen.iconSize;
    /**
     * itemPadding and item_padding both hold the id of R.dimen.item_padding, so either name gives
     * the same size, and editing that dimension changes both.
     */
    public static final int itemPadding = R.dimen.item_padding;
    public static final int item_padding = R.dimen.item_padding;
    public static final int kt_game_button_height = R.dimen.kt_game_button_height;
    public static final int kt_member_logo_mini_height = R.dimen.kt_member_logo_mini_height;
    public static final int kt_rec_header_height = R.dimen.kt_rec_header_height;
    public static final int lanvotec_page_indicator_gap = R.dimen.lanvotec_page_indicator_gap;
    public static final int maxVoiceWidth = R.dimen.maxVoiceWidth;
    public static final int menu_icon_size = R.dimen.menu_icon_size;
    public static final int minVoiceWidth = R.dimen.minVoiceWidth;
    public static final int nameMaxWidth = R.dimen.nameMaxWidth;
    public static final int nameMaxWidthWithImages = R.dimen.nameMaxWidthWithImages;
    public static final int page_indicator_spacing = R.dimen.page_indicator_spacing;
    public static final int panelInset = R.dimen.panelInset;
    public static final int panelMargin = R.dimen.panelMargin;
    /**
     * Landscape and portrait heights are separate ids; nothing here picks one by orientation, so
     * callers choose.
     */
    public static final int panel_bar_height_landscape = R.dimen.panel_bar_height_landscape;
    public static final int panel_bar_height_portrait = R.dimen.panel_bar_height_portrait;
    public static final int popup_item_height = R.dimen.popup_item_height;
    public static final int popup_menu_item_height = R.dimen.popup_menu_item_height;
    /**
     * The three popup menu widths are separate ids; choosing among them is left to callers.
     */
    public static final int popup_menu_width = R.dimen.popup_menu_width;
    public static final int popup_menu_width_max = R.dimen.popup_menu_width_max;
    public static final int popup_menu_width_wide = R.dimen.popup_menu_width_wide;
    public static final int profilePanelMargin = R.dimen.profilePanelMargin;
    public static final int profilePortraitMargin = R.dimen.profilePortraitMargin;
    public static final int promotion_indent = R.dimen.promotion_indent;
    public static final int sns_icon_size = R.dimen.sns_icon_size;
    public static final int strip_padding_right = R.dimen.strip_padding_right;
    public static final int tabBarSize = R.dimen.tabBarSize;
    public static final int tabIconHeight = R.dimen.tabIconHeight;
    public static final int tabIconWidth = R.dimen.tabIconWidth;
    public static final int thumbnailSize = R.dimen.thumbnailSize;
    public static final int titleBarHeight = R.dimen.titleBarHeight;
}
