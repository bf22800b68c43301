/*
 * Gives each drawable resource id of the imported R class a static int field, so SDK code such as
 * KTClearableEditText can name drawables through DrawableRes (DrawableRes.clearIcon) instead of R.
 * The class holds nothing but these ids, which are read once when the class is initialized, and it
 * has no behaviour of its own. Some resources appear under two field names, a camelCase one and
 * one matching the resource name, and both fields hold the same id.
 */
package com.elmetia.resources;

import com.norvero.two.dimension.R;

/** The SDK's drawable resources, bound to the aapt R. */
public final class DrawableRes {
    /**
     * The private constructor keeps the class from being instantiated, so it is used only through
     * its static fields.
     */
    private DrawableRes() {
    }

    public static final int I = R.drawable.i;
    public static final int action_bg_done = R.drawable.action_bg_done;
    public static final int action_bg_pending = R.drawable.action_bg_pending;
    public static final int action_bg_start = R.drawable.action_bg_start;
    public static final int add_image = R.drawable.add_image;
    public static final int avatar_placeholder = R.drawable.avatar_placeholder;
    public static final int badge_primary = R.drawable.badge_primary;
    public static final int badge_secondary = R.drawable.badge_secondary;
    public static final int bn = R.drawable.bn;
    public static final int btn_add_friend_bg = R.drawable.btn_add_friend_bg;
    public static final int btn_delete_friend_bg = R.drawable.btn_delete_friend_bg;
    public static final int btn_friend_pending_bg = R.drawable.btn_friend_pending_bg;
    public static final int chat_more = R.drawable.chat_more;
    public static final int chat_status_failed = R.drawable.chat_status_failed;
    public static final int chat_status_sending = R.drawable.chat_status_sending;
    /**
     * Camelcase fields differ from the resource they read: clearIcon reads R.drawable.clear_icon,
     * and cropConfirm, genderFemale, inputIcon, tabHome and the others follow the same pattern, so
     * a renamed resource must be renamed here by its snake_case form.
     */
    public static final int clearIcon = R.drawable.clear_icon;
    public static final int confirm = R.drawable.confirm;
    public static final int cropConfirm = R.drawable.crop_confirm;
    /**
     * defaultAvatar and default_avatar below read the same R field and so hold equal ids, and a
     * resource rename must update both lines; defaultImage/default_image and
     * imagePlaceholder/image_placeholder pair up the same way.
     */
    public static final int defaultAvatar = R.drawable.default_avatar;
    public static final int defaultImage = R.drawable.default_image;
    public static final int defaultRewardIcon = R.drawable.default_reward_icon;
    public static final int default_app_icon = R.drawable.default_app_icon;
    public static final int default_avatar = R.drawable.default_avatar;
    public static final int default_icon = R.drawable.default_icon;
    public static final int default_image = R.drawable.default_image;
    public static final int ev = R.drawable.ev;
    public static final int friend_panel_icon = R.drawable.friend_panel_icon;
    /**
     * These read gender_female and gender_male, which are separate resources from ic_gender_female
     * and ic_gender_male further down, so the two pairs have different ids.
     */
    public static final int genderFemale = R.drawable.gender_female;
    public static final int genderMale = R.drawable.gender_male;
    public static final int ic_favorite = R.drawable.ic_favorite;
    public static final int ic_gender_female = R.drawable.ic_gender_female;
    public static final int ic_gender_male = R.drawable.ic_gender_male;
    public static final int ic_like = R.drawable.ic_like;
    public static final int ic_reply = R.drawable.ic_reply;
    public static final int ic_settings = R.drawable.ic_settings;
    public static final int icon_send = R.drawable.icon_send;
    /**
     * Holds the same id as image_placeholder two lines below.
     */
    public static final int imagePlaceholder = R.drawable.image_placeholder;
    public static final int image_error = R.drawable.image_error;
    public static final int image_placeholder = R.drawable.image_placeholder;
    public static final int inputIcon = R.drawable.input_icon;
    /**
     * The lanvotec_ fields keep the prefix exactly as the resource name has it, so the field and
     * resource names match one to one.
     */
    public static final int lanvotec_bg_page_indicator_off = R.drawable.lanvotec_bg_page_indicator_off;
    public static final int lanvotec_bg_page_indicator_on = R.drawable.lanvotec_bg_page_indicator_on;
    public static final int lanvotec_default_avatar_s = R.drawable.lanvotec_default_avatar_s;
    public static final int lanvotec_dialog_friends_add = R.drawable.lanvotec_dialog_friends_add;
    public static final int lanvotec_header_button_msghost_background = R.drawable.lanvotec_header_button_msghost_background;
    public static final int lanvotec_icon_backspace = R.drawable.lanvotec_icon_backspace;
    public static final int lanvotec_member_default_image_idle = R.drawable.lanvotec_member_default_image_idle;
    public static final int lanvotec_yp_game_default_avatar = R.drawable.lanvotec_yp_game_default_avatar;
    public static final int like_icon = R.drawable.like_icon;
    public static final int loadingPlaceholder = R.drawable.loading_placeholder;
    /**
     * page_indicator_normal/selected and the lanvotec_bg_page_indicator_off/on pair above are four
     * separate resources with four separate ids.
     */
    public static final int page_indicator_normal = R.drawable.page_indicator_normal;
    public static final int page_indicator_selected = R.drawable.page_indicator_selected;
    public static final int photoEmpty = R.drawable.photo_empty;
    public static final int photoPlaceholder = R.drawable.photo_placeholder;
    public static final int placeholder = R.drawable.placeholder;
    public static final int popup_menu_checked = R.drawable.popup_menu_checked;
    public static final int searchHistoryIcon = R.drawable.search_history_icon;
    public static final int searchTipIcon = R.drawable.search_tip_icon;
    public static final int settingsIcon = R.drawable.settings_icon;
    /**
     * One field per tab drawable, each reading the snake_case tab_ resource of the same word, e.g.
     * tabChat reads tab_chat.
     */
    public static final int tabChat = R.drawable.tab_chat;
    public static final int tabFriend = R.drawable.tab_friend;
    public static final int tabHome = R.drawable.tab_home;
    public static final int tabMessages = R.drawable.tab_messages;
    public static final int tabProfile = R.drawable.tab_profile;
    public static final int tabTopic = R.drawable.tab_topic;
    /**
     * A drawable added to the resources is reachable through this class only once a field for it
     * is added here.
     */
    public static final int voiceAnimation = R.drawable.voice_animation;
}
