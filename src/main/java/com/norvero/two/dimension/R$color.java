/*
 * Declares 80 int constants whose values cover every integer from 2131165184 to 2131165263 exactly
 * once, so no two names share a value. Declaration order follows value order only in stretches.
 * Between those stretches, entries are swapped, run downward or sit far from their numeric
 * neighbours, so adjacent lines do not reliably hold adjacent values.
 */
package com.norvero.two.dimension;

public final class R$color {
	public static final int lanvotec_white = 2131165187;
	public static final int lanvotec_solid_white = 2131165188;
	public static final int lanvotec_black_alpha = 2131165190;
	public static final int lanvotec_black_alpha_cancel = 2131165191;
	public static final int lanvotec_transparent_bg = 2131165192;
	/**
	 * Numerically this lies between lanvotec_solid_white (2131165188) and lanvotec_black_alpha
	 * (2131165190), even though it is listed after lanvotec_transparent_bg (2131165192).
	 */
	public static final int lanvotec_text_dark = 2131165189;
	public static final int lanvotec_title_bg = 2131165193;
	/**
	 * These two and lanvotec_selected_bg_grey run downward: 2131165186, 2131165185, then
	 * 2131165184, the lowest value in the class. The list then resumes upward at 2131165194.
	 */
	public static final int lanvotec_white_bg_alpha = 2131165186;
	public static final int lanvotec_white_alpha = 2131165185;
	
	public static final int lanvotec_selected_bg_grey = 2131165184;
	  
	public static final int lanvotec_base_color_black = 2131165194;
	public static final int lanvotec_base_color_transparent_black = 2131165195;
	public static final int lanvotec_base_color_red = 2131165196;

	/**
	 * Blue at 2131165199 is declared before lanvotec_base_bg_color_yellow at 2131165198, so these
	 * two are swapped relative to their values; white at 2131165200 resumes the ascent.
	 */
	public static final int		lanvotec_base_color_yellow	=2131165197;
	public static final int lanvotec_base_color_blue = 2131165199;
	public static final int 		lanvotec_base_bg_color_yellow		=2131165198 ;
	public static final int lanvotec_base_color_white = 2131165200;
	public static final int lanvotec_base_color_green = 2131165201;
	/**
	 * By value this belongs after lanvotec_topicreply_layout_color (2131165231), not among the
	 * base colors around it.
	 */
	public static final int 		lanvotec_user_profile_game_list_color		=2131165232 ;
	/**
	 * Near-white takes 2131165203 and classify-gray takes 2131165202, again declared in reverse;
	 * lanvotec_hot_topic_color then continues at 2131165204.
	 */
	public static final int lanvotec_base_color_near_white = 2131165203;
	public static final int lanvotec_base_color_classify_gray = 2131165202;
	
	public static final int lanvotec_hot_topic_color = 2131165204;


	/**
	 * From here through lanvotec_topicreply_layout_color every line adds one, running from
	 * 2131165205 to 2131165231 without a gap.
	 */
	public static final int lanvotec_base_color_gray = 2131165205;
	public static final int 		lanvotec_base_color_gray_1		=2131165206 ;
	public static final int 		lanvotec_base_color_gray_2		=2131165207 ;
	public static final int 		lanvotec_base_color_gray_light		=2131165208 ;
	public static final int		lanvotec_base_color_light_gray	=2131165209 ;
	public static final int		lanvotec_base_color_hight_light_gray	=2131165210 ;
	public static final int 		lanvotec_user_profile_other		=2131165211 ;
	public static final int 		lanvotec_hot_player_top5		=2131165212 ;

	public static final int 		lanvotec_common_background		=2131165213 ;

	public static final int 		lanvotec_image_creator_comment_background		=2131165214 ;

	public static final int 		lanvotec_hot_topic_background		=2131165215 ;

	public static final int 		lanvotec_add_friend_background		=2131165216 ;
	public static final int 		lanvotec_text_white		=2131165217 ;

	public static final int 		lanvotec_text_register		=2131165218 ;
	public static final int		lanvotec_text_light_gray	=2131165219 ;

	public static final int		lanvotec_text_dark_gray	=2131165220 ;

	public static final int		lanvotec_text_black	=2131165221 ;

	public static final int		lanvotec_text_black_little	=2131165222 ;

	public static final int		lanvotec_text_dar_black	=2131165223 ;
	public static final int 		lanvotec_text_black_top5		=2131165224 ;

	public static final int 		lanvotec_text_blackish_green		=2131165225 ;

	public static final int 		lanvotec_text_green		=2131165226 ;
	
	public static final int 		lanvotec_topic_text_yellow		=2131165227 ;
	public static final int		lanvotec_topic_yellow_little			=2131165228 ;

	public static final int 		lanvotec_barline_color		=2131165229 ;
	
	public static final int 		lanvotec_text_blue		=2131165230 ;
	
	public static final int		lanvotec_topicreply_layout_color	=2131165231 ;
	
	/**
	 * These two take 2131165233 and 2131165234, just past the value held by
	 * lanvotec_user_profile_game_list_color.
	 */
	public static final int 		lanvotec_user_profile_username_color		=2131165233 ;
	
	public static final int		lanvotec_strong_new_msg_text_color	=2131165234 ;
	/**
	 * kt_frame_bg is declared ahead of the four default_material colors even though its 2131165240
	 * is above their 2131165236 to 2131165239.
	 */
	public static final int		kt_frame_bg	=2131165240 ;
	
	public static final int	kt_primary_text_default_material_dark=2131165236 ;
	public static final int	kt_secondary_text_default_material_dark=2131165237 ;
	/**
	 * The two non-default kt_primary_text_material colors, here and three lines below, hold
	 * 2131165262 and 2131165263, the two highest values in the class.
	 */
	public static final int	kt_primary_text_material_dark=2131165262 ;
	public static final int	kt_primary_text_default_material_light=2131165238 ;
	public static final int	kt_secondary_text_default_material_light=2131165239 ;
	public static final int	kt_primary_text_material_light=2131165263 ;
	
	/**
	 * From kt_theme_color to lanvotec_standalone_login_label_text the values climb by one, from
	 * 2131165241 to 2131165256, picking up directly after kt_frame_bg.
	 */
	public static final int	kt_theme_color=2131165241 ;
	public static final int	kt_theme_color_disabled=2131165242 ;
	
	public static final int	kt_action_text_color=2131165243 ;
	
	public static final int	kt_imagepreview_blue=2131165244 ;
	
	public static final int	lanvotec_tab_background=2131165245 ;
	public static final int	lanvotec_head_tab_bg=2131165246 ;
	
	public static final int	lanvotec_frame=2131165247 ;
	
	public static final int	lanvotec_standalone_login_frame_bg=2131165248 ;
	public static final int	lanvotec_standalone_login_frame_border=2131165249 ;
	public static final int	lanvotec_standalone_login_button_bg=2131165250 ;
	public static final int	lanvotec_standalone_login_button_text=2131165251 ;
	public static final int	lanvotec_standalone_login_link_text=2131165252 ;
	public static final int	lanvotec_standalone_login_input_bg=2131165253 ;
	public static final int	lanvotec_standalone_login_input_border=2131165254 ;
	public static final int	lanvotec_standalone_login_input_text=2131165255 ;
	public static final int	lanvotec_standalone_login_label_text=2131165256 ;
	
	/**
	 * Its value 2131165235 sits directly after lanvotec_strong_new_msg_text_color (2131165234).
	 */
	public static final int lanvotec_chat_background_color = 2131165235;
	
	/**
	 * This and kt_menu_text take 2131165260 and 2131165261, just above the three elmetia_plugin
	 * values and just below the two kt_primary_text_material colors.
	 */
	public static final int lanvotec_titlebar_tabtext = 2131165260;
	
	public static final int kt_menu_text = 2131165261;
	
	/**
	 * These three elmetia_plugin IDs are declared in descending order, from 2131165259 down to
	 * 2131165257.
	 */
	public static final int elmetia_plugin_sns_dialog_loading_text_color = 2131165259;
	public static final int elmetia_plugin_dialog_button_color = 2131165258;
	public static final int elmetia_plugin_sns_message_color = 2131165257;
}
