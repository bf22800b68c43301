/*
 * Maps each drawable resource name the app uses to the int handle that Android's resource system
 * gives it, so layouts and code can load icons, backgrounds, selectors and animation frames
 * through calls such as Resources.getDrawable or ImageView.setImageResource. Each value follows
 * the platform's 0xPPTTEEEE layout: 0x7f for the application package, 0x02 for the drawable type,
 * and a 16-bit entry index. The 312 constants here use every entry from 0x0000 to 0x0137 exactly
 * once, with no gaps. The class has no state or methods; callers just read the fields, and each
 * number only resolves correctly against the resource table built alongside it.
 */
package com.norvero.two.dimension;

/**
 * Every field is a static final int with a constant initializer, so Java treats it as a
 * compile-time constant: classes that read it copy the number into their own class files, and it
 * can serve as a switch case label. Changing a value here has no effect on callers that are
 * already built until they are recompiled. A mismatch between an id and the packaged resource
 * table shows up at runtime as the wrong image or a Resources.NotFoundException, not as a compile
 * error.
 */
public final class R$drawable {
  /**
   * Worked example of the layout: 0x7f020000 splits into package 0x7f, type 0x02 and entry 0x0000,
   * the first drawable slot. Each later field in this class adds one to the entry.
   */
  public static final int icon = 0x7f020000;
  public static final int lanvotec_2g3g_choose_backgrount = 0x7f020001;
  public static final int lanvotec_addfriend_icon_bg = 0x7f020002;
  public static final int lanvotec_block_bg = 0x7f020003;
  public static final int lanvotec_btn_download_icon = 0x7f020004;
  /**
   * Three spellings appear among these names: selecter here and at 0x107 to 0x109, selector at
   * 0x0c and 0x0d, and selctor at 0x115. Code that builds a name by appending one fixed suffix
   * finds only some of them, so use the fields directly.
   */
  public static final int lanvotec_btn_title_selecter = 0x7f020005;
  public static final int lanvotec_button_add_image_icon = 0x7f020006;
  public static final int lanvotec_button_addfriend_icon = 0x7f020007;
  public static final int lanvotec_button_bg = 0x7f020008;
  public static final int lanvotec_button_bg_disabled = 0x7f020009;
  public static final int lanvotec_button_blue_n = 0x7f02000a;
  public static final int lanvotec_button_cancel = 0x7f02000b;
  public static final int lanvotec_button_category_font_selector = 0x7f02000c;
  public static final int lanvotec_button_category_selector = 0x7f02000d;
  public static final int lanvotec_button_delete_icon = 0x7f02000e;
  public static final int lanvotec_button_disscusion_icon = 0x7f02000f;
  public static final int lanvotec_button_disscusion_normal = 0x7f020010;
  public static final int lanvotec_button_frame = 0x7f020011;
  public static final int lanvotec_button_fullscreen_close_icon = 0x7f020012;
  public static final int lanvotec_button_fullscreen_close_normal = 0x7f020013;
  public static final int lanvotec_button_many_words_n = 0x7f020014;
  public static final int lanvotec_button_menu_cancel = 0x7f020015;
  public static final int lanvotec_button_red = 0x7f020016;
  public static final int lanvotec_button_red_n = 0x7f020017;
  public static final int lanvotec_button_report_bg = 0x7f020018;
  public static final int lanvotec_button_report_pressed = 0x7f020019;
  public static final int lanvotec_button_save_bg_n = 0x7f02001a;
  public static final int lanvotec_button_save_icon = 0x7f02001b;
  public static final int lanvotec_button_title_icon = 0x7f02001c;
  public static final int lanvotec_button_title_n = 0x7f02001d;
  public static final int lanvotec_button_two_words = 0x7f02001e;
  public static final int lanvotec_button_warning = 0x7f02001f;
  public static final int lanvotec_cancel_bg_black_alpha = 0x7f020020;
  public static final int lanvotec_card_bg = 0x7f020021;
  public static final int lanvotec_chat = 0x7f020022;
  public static final int lanvotec_chat_addimgbtn_background = 0x7f020023;
  public static final int lanvotec_chat_album_background = 0x7f020024;
  public static final int lanvotec_chat_expression_icon = 0x7f020025;
  public static final int lanvotec_chat_keyboard_icon = 0x7f020026;
  public static final int lanvotec_chat_login = 0x7f020027;
  public static final int lanvotec_chat_me_background = 0x7f020028;
  public static final int lanvotec_chat_me_image_background = 0x7f020029;
  /**
   * This animation entry (0x2a) is separate from the numbered lanvotec_chat_voicing_me_v entries
   * at 0x31 to 0x34. The matching entry for the other side is at 0x2e, with its numbered entries
   * at 0x35 to 0x37.
   */
  public static final int lanvotec_chat_me_voicing_anim = 0x7f02002a;
  public static final int lanvotec_chat_more_bg = 0x7f02002b;
  public static final int lanvotec_chat_other_background = 0x7f02002c;
  public static final int lanvotec_chat_other_image_background = 0x7f02002d;
  public static final int lanvotec_chat_other_voicing_anim = 0x7f02002e;
  public static final int lanvotec_chat_screenshot_background = 0x7f02002f;
  public static final int lanvotec_chat_voice_icon = 0x7f020030;
  /**
   * There are four numbered entries for the me side (v1 to v4, 0x31 to 0x34) but only three for
   * the other side (v1 to v3, 0x35 to 0x37), so code that cycles through them must not share one
   * count. With a count of four on the other side, base 0x35 plus 3 gives 0x38, which lands on
   * lanvotec_chat_volume.
   */
  public static final int lanvotec_chat_voicing_me_v1 = 0x7f020031;
  public static final int lanvotec_chat_voicing_me_v2 = 0x7f020032;
  public static final int lanvotec_chat_voicing_me_v3 = 0x7f020033;
  public static final int lanvotec_chat_voicing_me_v4 = 0x7f020034;
  public static final int lanvotec_chat_voicing_other_v1 = 0x7f020035;
  public static final int lanvotec_chat_voicing_other_v2 = 0x7f020036;
  public static final int lanvotec_chat_voicing_other_v3 = 0x7f020037;
  /**
   * lanvotec_chat_volume at 0x38 sits directly before the six frame entries, so
   * lanvotec_chat_volume_frame_0 minus one is this entry, not a frame.
   */
  public static final int lanvotec_chat_volume = 0x7f020038;
  /**
   * The six volume frames sit on consecutive indexes 0x39 to 0x3e, so frame k equals frame_0 + k
   * for k in 0..5. This holds only while no other drawable name sorts between them. A new resource
   * named, say, lanvotec_chat_volume_frame_0b would shift frames 1 to 5 and every later field.
   */
  public static final int lanvotec_chat_volume_frame_0 = 0x7f020039;
  public static final int lanvotec_chat_volume_frame_1 = 0x7f02003a;
  public static final int lanvotec_chat_volume_frame_2 = 0x7f02003b;
  public static final int lanvotec_chat_volume_frame_3 = 0x7f02003c;
  public static final int lanvotec_chat_volume_frame_4 = 0x7f02003d;
  public static final int lanvotec_chat_volume_frame_5 = 0x7f02003e;
  /**
   * lanvotec_check (0x3f) is a third entry beside lanvotec_check_false (0x40) and
   * lanvotec_check_true (0x41). Code that maps a boolean to an image picks between the last two;
   * for example, true gives 0x7f020041.
   */
  public static final int lanvotec_check = 0x7f02003f;
  public static final int lanvotec_check_false = 0x7f020040;
  public static final int lanvotec_check_true = 0x7f020041;
  public static final int lanvotec_checkbox_album = 0x7f020042;
  public static final int lanvotec_checkbox_circle = 0x7f020043;
  public static final int lanvotec_circle_bg = 0x7f020044;
  public static final int lanvotec_clear_input_button = 0x7f020045;
  public static final int lanvotec_close_dialog_img = 0x7f020046;
  public static final int lanvotec_close_icon = 0x7f020047;
  /**
   * The colorbg group runs unbroken from 0x48 to 0x69, 34 entries in all. Variants such as
   * _btn_close or _with_border are separate resources with their own ids, not modifiers applied at
   * runtime.
   */
  public static final int lanvotec_colorbg_adapter_item_image = 0x7f020048;
  public static final int lanvotec_colorbg_black = 0x7f020049;
  public static final int lanvotec_colorbg_black_close_dialog = 0x7f02004a;
  public static final int lanvotec_colorbg_blue = 0x7f02004b;
  public static final int lanvotec_colorbg_blue_btn_title = 0x7f02004c;
  public static final int lanvotec_colorbg_blue_disscusion = 0x7f02004d;
  public static final int lanvotec_colorbg_classify_gray = 0x7f02004e;
  public static final int lanvotec_colorbg_darkgray = 0x7f02004f;
  public static final int lanvotec_colorbg_gray = 0x7f020050;
  public static final int lanvotec_colorbg_gray_gameicon = 0x7f020051;
  public static final int lanvotec_colorbg_gray_with_border = 0x7f020052;
  public static final int lanvotec_colorbg_green = 0x7f020053;
  public static final int lanvotec_colorbg_green_rounded = 0x7f020054;
  public static final int lanvotec_colorbg_little_gray = 0x7f020055;
  public static final int lanvotec_colorbg_little_yellow = 0x7f020056;
  public static final int lanvotec_colorbg_orange = 0x7f020057;
  public static final int lanvotec_colorbg_orange_like = 0x7f020058;
  public static final int lanvotec_colorbg_purple = 0x7f020059;
  public static final int lanvotec_colorbg_red = 0x7f02005a;
  public static final int lanvotec_colorbg_silvery = 0x7f02005b;
  public static final int lanvotec_colorbg_silvery_btn_add_image = 0x7f02005c;
  public static final int lanvotec_colorbg_silvery_btn_title = 0x7f02005d;
  public static final int lanvotec_colorbg_tran_black = 0x7f02005e;
  public static final int lanvotec_colorbg_tran_black_btn_close = 0x7f02005f;
  public static final int lanvotec_colorbg_tran_black_btn_delete = 0x7f020060;
  public static final int lanvotec_colorbg_tran_black_btn_save = 0x7f020061;
  public static final int lanvotec_colorbg_white = 0x7f020062;
  public static final int lanvotec_colorbg_white_alpha = 0x7f020063;
  public static final int lanvotec_colorbg_white_select = 0x7f020064;
  public static final int lanvotec_colorbg_white_with_border = 0x7f020065;
  public static final int lanvotec_colorbg_white_with_border_incomplete = 0x7f020066;
  public static final int lanvotec_colorbg_white_with_border_no_rounded = 0x7f020067;
  public static final int lanvotec_colorbg_white_with_border_search = 0x7f020068;
  public static final int lanvotec_colorbg_yellow = 0x7f020069;
  public static final int lanvotec_corner_bg_black_alpha = 0x7f02006a;
  public static final int lanvotec_corner_bg_gray = 0x7f02006b;
  public static final int lanvotec_corner_bg_gray_dx = 0x7f02006c;
  public static final int lanvotec_corner_bg_white = 0x7f02006d;
  public static final int lanvotec_corner_bg_white_dx = 0x7f02006e;
  public static final int lanvotec_corner_edittext_bg_gray_dx = 0x7f02006f;
  public static final int lanvotec_corner_imgcon_bg_gray_dx = 0x7f020070;
  public static final int lanvotec_corner_menu_bg_white_dx = 0x7f020071;
  public static final int lanvotec_default_icon_album = 0x7f020072;
  public static final int lanvotec_default_icon_app = 0x7f020073;
  public static final int lanvotec_default_icon_app_fitxy = 0x7f020074;
  public static final int lanvotec_default_icon_head = 0x7f020075;
  public static final int lanvotec_default_icon_image_small = 0x7f020076;
  public static final int lanvotec_default_icon_oval_app = 0x7f020077;
  public static final int lanvotec_dialog_bg = 0x7f020078;
  public static final int lanvotec_dropdown_bg = 0x7f020079;
  public static final int lanvotec_edittext_bg = 0x7f02007a;
  /**
   * Entries follow string order, not numeric order: emoji_1 is 0x7b, emoji_10 is 0x7c, and emoji_2
   * only comes at 0x86 after emoji_19. The formula 0x7f02007b + (n - 1) is therefore wrong. For n
   * = 2 it gives 0x7c, which is emoji_10. Map n to the field through an explicit table, or look it
   * up by the name "lanvotec_emoji_" + n, for n from 1 to 26.
   */
  public static final int lanvotec_emoji_1 = 0x7f02007b;
  public static final int lanvotec_emoji_10 = 0x7f02007c;
  public static final int lanvotec_emoji_11 = 0x7f02007d;
  public static final int lanvotec_emoji_12 = 0x7f02007e;
  public static final int lanvotec_emoji_13 = 0x7f02007f;
  public static final int lanvotec_emoji_14 = 0x7f020080;
  public static final int lanvotec_emoji_15 = 0x7f020081;
  public static final int lanvotec_emoji_16 = 0x7f020082;
  public static final int lanvotec_emoji_17 = 0x7f020083;
  public static final int lanvotec_emoji_18 = 0x7f020084;
  public static final int lanvotec_emoji_19 = 0x7f020085;
  public static final int lanvotec_emoji_2 = 0x7f020086;
  public static final int lanvotec_emoji_20 = 0x7f020087;
  public static final int lanvotec_emoji_21 = 0x7f020088;
  public static final int lanvotec_emoji_22 = 0x7f020089;
  public static final int lanvotec_emoji_23 = 0x7f02008a;
  public static final int lanvotec_emoji_24 = 0x7f02008b;
  public static final int lanvotec_emoji_25 = 0x7f02008c;
  public static final int lanvotec_emoji_26 = 0x7f02008d;
  public static final int lanvotec_emoji_3 = 0x7f02008e;
  public static final int lanvotec_emoji_4 = 0x7f02008f;
  public static final int lanvotec_emoji_5 = 0x7f020090;
  public static final int lanvotec_emoji_6 = 0x7f020091;
  public static final int lanvotec_emoji_7 = 0x7f020092;
  public static final int lanvotec_emoji_8 = 0x7f020093;
  public static final int lanvotec_emoji_9 = 0x7f020094;
  /**
   * lanvotec_emoji_del_icon (0x95) directly follows lanvotec_emoji_9 (0x94). A loop that walks ids
   * upward from 0x7b for more than 26 steps reaches this entry rather than a 27th emoji.
   */
  public static final int lanvotec_emoji_del_icon = 0x7f020095;
  public static final int lanvotec_female = 0x7f020096;
  public static final int lanvotec_flag_album_normal = 0x7f020097;
  public static final int lanvotec_flag_caution = 0x7f020098;
  /**
   * The three invite entries (already, normal, selected) sit on adjacent ids 0x99 to 0x9b. Each
   * state is its own resource and must be chosen by its own field.
   */
  public static final int lanvotec_flag_friend_invite_already = 0x7f020099;
  public static final int lanvotec_flag_friend_invite_normal = 0x7f02009a;
  public static final int lanvotec_flag_friend_invite_selected = 0x7f02009b;
  /**
   * The frame_contex entries come in left, port and right forms, and each form also has a padding
   * version beside the plain padding entry at 0x9d. The three frame_menu entries at 0xa3 to 0xa5
   * use the same left, port and right naming without padding versions, so code that picks by side
   * chooses among separate ids.
   */
  public static final int lanvotec_frame_contex_left = 0x7f02009c;
  public static final int lanvotec_frame_contex_padding = 0x7f02009d;
  public static final int lanvotec_frame_contex_padding_left = 0x7f02009e;
  public static final int lanvotec_frame_contex_padding_port = 0x7f02009f;
  public static final int lanvotec_frame_contex_padding_right = 0x7f0200a0;
  public static final int lanvotec_frame_contex_port = 0x7f0200a1;
  public static final int lanvotec_frame_contex_right = 0x7f0200a2;
  public static final int lanvotec_frame_menu_left = 0x7f0200a3;
  public static final int lanvotec_frame_menu_port = 0x7f0200a4;
  public static final int lanvotec_frame_menu_right = 0x7f0200a5;
  public static final int lanvotec_frame_selected_bar = 0x7f0200a6;
  public static final int lanvotec_friend_requests = 0x7f0200a7;
  public static final int lanvotec_friend_title_button = 0x7f0200a8;
  public static final int lanvotec_friendupdates = 0x7f0200a9;
  /**
   * Lookups by name, such as Resources.getIdentifier, must use the spelling exactly as it stands
   * here, e.g. "lanvotec_frineds_kt" with type "drawable".
   */
  public static final int lanvotec_frineds_contacts = 0x7f0200aa;
  public static final int lanvotec_frineds_kt = 0x7f0200ab;
  public static final int lanvotec_frineds_nearby = 0x7f0200ac;
  public static final int lanvotec_game_inform_bg = 0x7f0200ad;
  public static final int lanvotec_his_friend_icon = 0x7f0200ae;
  /**
   * The hot_topic and input_emoji dot entries come in normal and select pairs on adjacent ids
   * (0xb0 and 0xb1, 0xd4 and 0xd5). The favorite, like, tag and openfile icons use _selected
   * instead. Because the suffixes differ, name-based lookups must follow each spelling exactly.
   */
  public static final int lanvotec_hot_topic_backgrount = 0x7f0200af;
  public static final int lanvotec_hot_topic_dot_normal_backgrount = 0x7f0200b0;
  public static final int lanvotec_hot_topic_dot_select_backgrount = 0x7f0200b1;
  public static final int lanvotec_hotgame_btn_n = 0x7f0200b2;
  public static final int lanvotec_icon_album = 0x7f0200b3;
  public static final int lanvotec_icon_alert_done = 0x7f0200b4;
  public static final int lanvotec_icon_alert_failed = 0x7f0200b5;
  public static final int lanvotec_icon_block = 0x7f0200b6;
  public static final int lanvotec_icon_camera = 0x7f0200b7;
  public static final int lanvotec_icon_checked = 0x7f0200b8;
  public static final int lanvotec_icon_copy = 0x7f0200b9;
  public static final int lanvotec_icon_delete = 0x7f0200ba;
  public static final int lanvotec_icon_download = 0x7f0200bb;
  public static final int lanvotec_icon_emoji = 0x7f0200bc;
  public static final int lanvotec_icon_emoji_selected = 0x7f0200bd;
  /**
   * The large and regular favorite icons each have a normal and a selected entry (0xbe to 0xc1).
   * Separate kt_icon_favorite and kt_icon_favorite_large entries also exist at 0x117 and 0x118.
   * These are different resources, so replacing one id with the other changes the image shown.
   */
  public static final int lanvotec_icon_favorite_large_normal = 0x7f0200be;
  public static final int lanvotec_icon_favorite_large_selected = 0x7f0200bf;
  public static final int lanvotec_icon_favorite_normal = 0x7f0200c0;
  public static final int lanvotec_icon_favorite_selected = 0x7f0200c1;
  public static final int lanvotec_icon_home = 0x7f0200c2;
  public static final int lanvotec_icon_inbox = 0x7f0200c3;
  /**
   * lanvotec_icon_elmetia sits at 0xc4, between lanvotec_icon_inbox (0xc3) and
   * lanvotec_icon_like_normal (0xc5), so the entries do not follow strict name order. Find an
   * entry's index by reading its field, never by where its name would sort.
   */
  public static final int lanvotec_icon_elmetia = 0x7f0200c4;
  public static final int lanvotec_icon_like_normal = 0x7f0200c5;
  public static final int lanvotec_icon_like_selected = 0x7f0200c6;
  public static final int lanvotec_icon_openfile = 0x7f0200c7;
  public static final int lanvotec_icon_openfile_selected = 0x7f0200c8;
  public static final int lanvotec_icon_person = 0x7f0200c9;
  public static final int lanvotec_icon_recent = 0x7f0200ca;
  public static final int lanvotec_icon_redo = 0x7f0200cb;
  public static final int lanvotec_icon_reply = 0x7f0200cc;
  public static final int lanvotec_icon_report = 0x7f0200cd;
  public static final int lanvotec_icon_search = 0x7f0200ce;
  public static final int lanvotec_icon_share = 0x7f0200cf;
  public static final int lanvotec_icon_tag = 0x7f0200d0;
  public static final int lanvotec_icon_tag_selected = 0x7f0200d1;
  public static final int lanvotec_icon_topic = 0x7f0200d2;
  public static final int lanvotec_icon_vote = 0x7f0200d3;
  public static final int lanvotec_input_emoji_dot_normal_backgrount = 0x7f0200d4;
  public static final int lanvotec_input_emoji_dot_select_backgrount = 0x7f0200d5;
  public static final int lanvotec_listview_item_bg = 0x7f0200d6;
  public static final int lanvotec_listview_item_bg_highlight = 0x7f0200d7;
  public static final int lanvotec_loading_w = 0x7f0200d8;
  public static final int lanvotec_loading_w_x2 = 0x7f0200d9;
  public static final int lanvotec_login_dialog_bg = 0x7f0200da;
  public static final int lanvotec_male = 0x7f0200db;
  public static final int lanvotec_menudialog_bg = 0x7f0200dc;
  public static final int lanvotec_menuitem_bg = 0x7f0200dd;
  public static final int lanvotec_more = 0x7f0200de;
  public static final int lanvotec_new_msg = 0x7f0200df;
  public static final int lanvotec_new_msg_img = 0x7f0200e0;
  public static final int lanvotec_new_msg_voice = 0x7f0200e1;
  public static final int lanvotec_number_bg = 0x7f0200e2;
  public static final int lanvotec_open_reply = 0x7f0200e3;
  public static final int lanvotec_own_title_button_left = 0x7f0200e4;
  public static final int lanvotec_own_title_button_right = 0x7f0200e5;
  public static final int lanvotec_popup_bg = 0x7f0200e6;
  public static final int lanvotec_progress_dx = 0x7f0200e7;
  public static final int lanvotec_promotion_donwload = 0x7f0200e8;
  public static final int lanvotec_pull_refreshview_arrow = 0x7f0200e9;
  public static final int lanvotec_reward_button = 0x7f0200ea;
  public static final int lanvotec_right_arrow = 0x7f0200eb;
  public static final int lanvotec_right_content_backgrount = 0x7f0200ec;
  public static final int lanvotec_setting_btn_icon = 0x7f0200ed;
  public static final int lanvotec_standalone_login_arrow_right = 0x7f0200ee;
  public static final int lanvotec_standalone_login_gamelogo = 0x7f0200ef;
  public static final int lanvotec_standlone_login_button = 0x7f0200f0;
  public static final int lanvotec_standlone_login_frame = 0x7f0200f1;
  public static final int lanvotec_standlone_login_input = 0x7f0200f2;
  public static final int lanvotec_tab_bg = 0x7f0200f3;
  public static final int lanvotec_tab_transparent_bg = 0x7f0200f4;
  public static final int lanvotec_tabicon_msgbox = 0x7f0200f5;
  public static final int lanvotec_tabindicator_button_chat = 0x7f0200f6;
  public static final int lanvotec_tabindicator_button_hot = 0x7f0200f7;
  public static final int lanvotec_tabindicator_button_profile_login = 0x7f0200f8;
  public static final int lanvotec_tabindicator_button_topic = 0x7f0200f9;
  public static final int lanvotec_tabindicator_button_users = 0x7f0200fa;
  public static final int lanvotec_tag_bg = 0x7f0200fb;
  public static final int lanvotec_tag_white_bg = 0x7f0200fc;
  public static final int lanvotec_textfield_bg = 0x7f0200fd;
  public static final int lanvotec_title_blue_cirle = 0x7f0200fe;
  public static final int lanvotec_titlebar_background = 0x7f0200ff;
  public static final int lanvotec_titlebar_button_back_icon = 0x7f020100;
  public static final int lanvotec_titlebar_button_back_icon_white = 0x7f020101;
  public static final int lanvotec_titlebar_button_icon_blue = 0x7f020102;
  public static final int lanvotec_titlebar_line = 0x7f020103;
  public static final int lanvotec_toast_bg = 0x7f020104;
  public static final int lanvotec_topic_category_bg = 0x7f020105;
  public static final int lanvotec_topic_classify_text_down_selected = 0x7f020106;
  public static final int lanvotec_topic_icon_emoji_selecter = 0x7f020107;
  public static final int lanvotec_topic_icon_image_selecter = 0x7f020108;
  public static final int lanvotec_topic_icon_tag_selecter = 0x7f020109;
  public static final int lanvotec_topic_like_icon = 0x7f02010a;
  public static final int lanvotec_topic_liked = 0x7f02010b;
  public static final int lanvotec_topic_publish = 0x7f02010c;
  public static final int lanvotec_topic_publish_toolsbar_bg = 0x7f02010d;
  public static final int lanvotec_topic_reply = 0x7f02010e;
  public static final int lanvotec_topic_reply_item_bg = 0x7f02010f;
  public static final int lanvotec_topic_search_button_bg_n = 0x7f020110;
  public static final int lanvotec_topic_stick_bg = 0x7f020111;
  public static final int lanvotec_userhead_like = 0x7f020112;
  public static final int lanvotec_vote_checkbox_selector = 0x7f020113;
  public static final int lanvotec_vote_item_check_bg = 0x7f020114;
  public static final int lanvotec_vote_item_selctor = 0x7f020115;
  public static final int lanvotec_warning = 0x7f020116;
  /**
   * Names starting "kt_" come after all "lanvotec_" names because 't' sorts after 'r', so these
   * entries begin at 0x117 (279).
   */
  public static final int kt_icon_favorite = 0x7f020117;
  public static final int kt_icon_favorite_large = 0x7f020118;
  public static final int kt_icon_like = 0x7f020119;
  /**
   * The five elmetia_ entries occupy 0x11a to 0x11e, after the kt_ block, and myicon follows at
   * 0x11f. myicon and icon (entry 0) are distinct resources with distinct ids.
   */
  public static final int elmetia_plugin_sns_button_close = 0x7f02011a;
  public static final int elmetia_plugin_sns_button_close_normal = 0x7f02011b;
  public static final int elmetia_plugin_sns_button_close_pressed = 0x7f02011c;
  public static final int elmetia_plugin_sns_null = 0x7f02011d;
  public static final int elmetia_roundbg_dark = 0x7f02011e;
  public static final int myicon = 0x7f02011f;
  /**
   * The last block has 24 entries, from 0x120 to 0x137. Its check drawables come in six states,
   * off and on, each with a focused, plain and pressed form (0x123 to 0x128). The cancel and ok
   * buttons each have focused, normal and tap entries plus a selector entry, and the close button
   * has a selector, normal and tap entry. Code that sets one state directly must pick the matching
   * field, because none of these ids is derived from another.
   */
  public static final int umeng_common_gradient_green = 0x7f020120;
  public static final int umeng_common_gradient_orange = 0x7f020121;
  public static final int umeng_common_gradient_red = 0x7f020122;
  public static final int umeng_update_btn_check_off_focused_holo_light = 0x7f020123;
  public static final int umeng_update_btn_check_off_holo_light = 0x7f020124;
  public static final int umeng_update_btn_check_off_pressed_holo_light = 0x7f020125;
  public static final int umeng_update_btn_check_on_focused_holo_light = 0x7f020126;
  public static final int umeng_update_btn_check_on_holo_light = 0x7f020127;
  public static final int umeng_update_btn_check_on_pressed_holo_light = 0x7f020128;
  public static final int umeng_update_button_cancel_bg_focused = 0x7f020129;
  public static final int umeng_update_button_cancel_bg_normal = 0x7f02012a;
  public static final int umeng_update_button_cancel_bg_selector = 0x7f02012b;
  public static final int umeng_update_button_cancel_bg_tap = 0x7f02012c;
  public static final int umeng_update_button_check_selector = 0x7f02012d;
  public static final int umeng_update_button_close_bg_selector = 0x7f02012e;
  public static final int umeng_update_button_ok_bg_focused = 0x7f02012f;
  public static final int umeng_update_button_ok_bg_normal = 0x7f020130;
  public static final int umeng_update_button_ok_bg_selector = 0x7f020131;
  public static final int umeng_update_button_ok_bg_tap = 0x7f020132;
  public static final int umeng_update_close_bg_normal = 0x7f020133;
  public static final int umeng_update_close_bg_tap = 0x7f020134;
  public static final int umeng_update_dialog_bg = 0x7f020135;
  public static final int umeng_update_title_bg = 0x7f020136;
  /**
   * This is the highest entry, 0x137 (311), so the class defines 312 drawables. A drawable-type id
   * above 0x7f020137 refers to no resource listed here.
   */
  public static final int umeng_update_wifi_disable = 0x7f020137;
}
